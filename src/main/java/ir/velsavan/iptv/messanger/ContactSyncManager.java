/*
 * Keeps the local contact list in step with the device address book and the server. syncContacts
 * reads the phone book and passes entries that differ from the stored copy to uploadNewContacts.
 * uploadPhoneBookItems sends them in batches, and uploadContacts then fetches the server's contact
 * list, saves it and posts myUpdateContact for the UI. The isImporting flag stops a second import
 * from starting while one is running. hasNewContacts records whether any server reply in the run
 * carried users, which decides whether phone-book names are copied onto stored contacts. Single
 * additions and deletions also update the local database, and deletion also removes matching
 * device contacts.
 */
package ir.velsavan.iptv.messanger;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.callback.SimpleCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ListItemLoader.ListLoadCallback;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AddedContactObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.DeleteContactInput;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ImportPhoneBookInput;
import ir.velsavan.iptv.model.ImportPhoneBookOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.PhoneBookObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.Utilities;

import retrofit2.Call;

public class ContactSyncManager {

    private static ContactSyncManager instance;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards, so the
     * two flags below are shared by every caller.
     */
    public static ContactSyncManager getInstance() {
        if (instance == null) {
            instance = new ContactSyncManager();
        }
        return instance;
    }

    /**
     * Set when any server reply in the current sync carries at least one user; uploadContacts then
     * copies phone-book names onto stored contacts.
     */
    boolean hasNewContacts = false;
    /**
     * True from the start of an import until uploadContacts saves, fails or errors. While it is
     * set, syncContacts only posts the cached-contact notification and starts no new import.
     */
    boolean isImporting = false;

    /**
     * readPhoneBook reads these columns by position: index 0 is the lookup key and index 1 the
     * number.
     */
    private String[] phoneProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL
    };

    /**
     * Read by position in readPhoneBook: 0 lookup key, 1 given name, 2 family name, 3 display
     * name, 4 middle name.
     */
    private String[] dataProjection = new String[]{
            "lookup", ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
    };

    public void syncContacts() {
        AppLogger.log("contactRead", "1");

        // first load last contact and post it to show in ui
        if (DatabaseHelper.getInstance().getContactCount() > 0 || isImporting) {
            {
                // Stored contacts are loaded on the calling thread, and the notification is posted
                // about 100 ms later, only if at least one contact is stored.
                final ArrayList<UserObject> contacts = DatabaseHelper.getInstance().getMyContacts();
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contacts.size() > 0)
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateContact);
                    }
                }, 100);
            }

        }

        if (!isImporting) {
            isImporting = true;
            // Reset so that only replies from this run decide whether names get refreshed.
            hasNewContacts = false;

            final HashMap<String, PhoneBookObject> phoneBook = readPhoneBook();

            // uploadContacts runs after both success and failure, so the server list is still
            // fetched when the phone-book upload fails.
            uploadNewContacts(phoneBook, new ListLoadCallback() {
                @Override
                public void onLoaded(ArrayList<? extends PresenterItem> list, GetListOutput output) {
                    uploadContacts(phoneBook);
                }

                @Override
                public void onError(Throwable t) {
                    uploadContacts(phoneBook);
                }
            });
        }
    }

    public void uploadContacts(final HashMap<String, PhoneBookObject> phoneBook) {

        GetContactInput getContactInput = new GetContactInput();
        // The hash is the count of stored contacts as a decimal string; for example, 42 stored
        // contacts give "42".
        getContactInput.hash = "" + DatabaseHelper.getInstance().getContactCount();

        ApiClient.getInstance().send(getContactInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, final Object o) {
                // Saving runs on the import queue instead of the network callback; the UI
                // notification is posted back on the UI thread.
                Utilities.myPhoneImportQueue.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GetContactOutput getContactOutput = (GetContactOutput) o;
                        // hasNewContacts may already be true from a phone-book batch earlier in
                        // the same run.
                        if (getContactOutput.users.size() > 0)
                            hasNewContacts = true;

                        DatabaseHelper.getInstance().saveContacts(getContactOutput.users);
                        // Names from the device phone book are applied only when this run produced
                        // users, either here or in an earlier batch.
                        if (hasNewContacts)
                            DatabaseHelper.getInstance().updateContactNamesFromPhoneBook(phoneBook.values());
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateContact);
                            }
                        });
                        // Cleared only after saving, so a new syncContacts does not begin another
                        // import until this one is stored.
                        isImporting = false;
                    }

                });
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myContactSyncError);
                    }
                });

                // Failure and error both report myContactSyncError and clear the guard, so the
                // next syncContacts can import again.
                isImporting = false;
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myContactSyncError);
                    }
                });

                isImporting = false;
            }
        });

    }

    /**
     * Handles a single newly added server contact. Nothing happens without the contacts permission
     * on Android 6 and later, or when the user is missing.
     */
    public void addContactUser(final AddedContactObject addedContactObject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (addedContactObject.user == null)
            return;
        // A user id that is already stored is ignored, so repeated events add nothing.
        if (DatabaseHelper.getInstance().getContact(addedContactObject.user.id) == null) {
            Utilities.myPhoneImportQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    ArrayList<UserObject> users = new ArrayList<>();
                    users.add(addedContactObject.user);
                    DatabaseHelper.getInstance().saveContacts(users);

                    // The whole phone book is read again to find the device entry for this user's
                    // number.
                    HashMap<String, PhoneBookObject> phoneBook = readPhoneBook();
                    String userPhone = "" + addedContactObject.user.phone;
                    // Numbers shorter than 10 characters skip both name matching and the join
                    // message. For example, phone 989121234567 is cut to its last 10 digits,
                    // 9121234567, and compared with each entry's shortPhone.
                    if (userPhone.length() >= 10) {
                        String normalizePhone = userPhone;
                        normalizePhone = normalizePhone.substring(normalizePhone.length() - 10, normalizePhone.length());
                        for (PhoneBookObject book : phoneBook.values()) {
                            // Every matching entry has its names applied, with one call per match.
                            if (book.shortPhone.equals(normalizePhone)) {
                                ArrayList<PhoneBookObject> books = new ArrayList<>();
                                books.add(book);
                                DatabaseHelper.getInstance().updateContactNamesFromPhoneBook(books);
                            }
                        }

                        // A generated message with id 0, stamped with the registration time,
                        // announces the join in this user's chat and raises a notification.
                        ChatMessageObject messageObject = new ChatMessageObject();
                        messageObject.user_id = addedContactObject.user.id;
                        messageObject.message_id = 0L;
                        messageObject.text = "به آلفا پیوست";
                        // The message text depends on the brand setting.
                        if (AppPreferences.getInstance().isAlternateBrand()) {
                            messageObject.text = "به بتا پیوست";
                        }
                        messageObject.time = addedContactObject.reg_time;
                        ChatManager.getInstance().addNewChat(addedContactObject.user.getChatId(), messageObject);
                        MessageNotifier.getInstance().notifyNewMessage(messageObject, addedContactObject.user.getChatId());
                    }
                }
            });
        }

    }

    /**
     * Deletes on the server first. The device contact and the stored contact are removed only
     * after a successful reply, and then the callback is told. A phone shorter than 12 characters
     * returns at once without calling the callback.
     */
    public void deleteContact(final UserObject contact, final SimpleCallback callback) {
        if (contact.phone == null || contact.phone.length() < 12)
            return;
        DeleteContactInput deleteContactInput = new DeleteContactInput();
        deleteContactInput.userids = new HashSet<>();
        deleteContactInput.userids.add("" + contact.id);
        ApiClient.getInstance().send(deleteContactInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                deleteContactByPhone(contact.phone);
                DatabaseHelper.getInstance().removeContact(contact);
                callback.onSuccess();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onFailure();
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                callback.onFailure();
            }
        });
    }

    /**
     * Removes device contacts that match the number. The first two characters are dropped before
     * lookup, so 989121234567 is looked up as 9121234567.
     */
    public void deleteContactByPhone(String phone) {
        if (phone.length() >= 12) {

            phone = phone.substring(2);
            Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));

            ContentResolver contentResolver = ApplicationLoader.applicationContext.getContentResolver();
            Cursor cursor = contentResolver.query(contactUri, null, null, null, null);
            try {
                int countRemove = 0;
                if (cursor.moveToFirst()) {
                    do {
                        // Each match is deleted through its contact lookup URI, which removes the
                        // whole contact and not only the phone row.
                        String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);

                        ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
                        cr.delete(uri, null, null);
                        // countRemove reaches 5 after the fifth delete, so at most five contacts
                        // are removed.
                        if (++countRemove > 4)
                            break;
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                System.out.println(e.getStackTrace());
            } finally {
                cursor.close();
            }
        }


    }


    /**
     * Per-contact record used while reading the phone book; the serialized names map phones,
     * family name and given name to the short JSON keys num, f and n.
     */
    public static class PhoneEntry {

        @SerializedName("num")
        public ArrayList<String> phones = new ArrayList<>();
        @SerializedName("f")
        public String lastName;
        @SerializedName("n")
        public String firstName;
    }

    /**
     * Removes every character that is not a digit (or '+', when allowPlus is set). The scan runs
     * from the end, so a deletion never shifts indexes still to be checked. For example, "+98
     * (912) 123-4567" becomes "989121234567" without plus and "+989121234567" with it. Null input
     * returns null.
     */
    public static String normalizePhone(String phone, boolean allowPlus) {
        if (phone == null) {
            return null;
        }
        StringBuilder str = new StringBuilder(phone);
        String charsToAllow = "0123456789";
        if (allowPlus) {
            charsToAllow += "+";
        }
        int c = str.length() - 1;
        while (c >= 0) {
            String ch = str.substring(c, c + 1);
            if (!charsToAllow.contains(ch)) {
                str.deleteCharAt(c);
            }
            c--;
        }
        return str.toString();
    }


    /**
     * Builds a map from digits-only number to phone-book item in two queries. The first groups
     * phone rows by lookup key; the second fills names for those keys from structured-name rows.
     * Any exception clears the gathered entries, so the result is empty.
     */
    public HashMap<String, PhoneBookObject> readPhoneBook() {

        Cursor cursor = null;
        HashMap<String, PhoneEntry> contactsMap = new HashMap<>();

        try {
            ContentResolver cr = ApplicationLoader.applicationContext.getContentResolver();
            PhoneEntry contact;
            // Maps each number already seen to its entry, so a number listed twice is kept only
            // once.
            HashMap<String, PhoneEntry> pidCache = new HashMap<>();
            ArrayList<String> idsValues = new ArrayList<>();


            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, null, null, null);
            AppLogger.log("contactRead", "2");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(1);
                        if (!((number != null && !number.isEmpty()) || (!TextUtils.isEmpty(number))) || pidCache.containsKey(number)) {
                            continue;
                        }
                        String key = cursor.getString(0);
                        // Keys are wrapped in single quotes to build the IN list for the second
                        // query.
                        String lastId = "'" + key + "'";
                        if (!idsValues.contains(lastId)) {
                            idsValues.add(lastId);
                        }
                        cursor.getInt(2);

                        // Numbers with the same lookup key collect into one entry, which starts
                        // with empty names.
                        contact = contactsMap.get(key);
                        if (contact == null) {
                            contact = new PhoneEntry();
                            contact.firstName = "";
                            contact.lastName = "";
                            contactsMap.put(key, contact);
                        }
                        contact.phones.add(number);
                        pidCache.put(number, contact);

                    }
                }
            }
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception ignore) {
            }

            AppLogger.log("contactRead", "3");
            String query = TextUtils.join(",", idsValues);
            // Selects only name rows whose lookup key is in the list, for example lookup IN
            // ('a1','b2').
            cursor = cr.query(ContactsContract.Data.CONTENT_URI, dataProjection, "lookup IN (" + query + ") AND " + ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String lookup_key = cursor.getString(0);
                    String fname = cursor.getString(1);
                    String sname = cursor.getString(2);
                    String name = cursor.getString(3);
                    String mname = cursor.getString(4);

                    contact = contactsMap.get(lookup_key);
                    // Names are set only once per entry; later name rows for the same key are
                    // skipped once a first or last name is present.
                    if (contact != null && TextUtils.isEmpty(contact.firstName) && TextUtils.isEmpty(contact.lastName)) {

                        contact.firstName = fname;
                        contact.lastName = sname;
                        if (contact.firstName == null) {
                            contact.firstName = "";
                        }
                        // The middle name is appended to the given name after a space, or used
                        // alone when the given name is empty.
                        if (!TextUtils.isEmpty(mname)) {
                            if (contact.firstName.length() != 0) {
                                contact.firstName += " " + mname;
                            } else {
                                contact.firstName = mname;
                            }
                        }
                        if (contact.lastName == null) {
                            contact.lastName = "";
                        }
                        // The display name is used only when both the given and family names are
                        // empty.
                        if (TextUtils.isEmpty(contact.lastName) && TextUtils.isEmpty(contact.firstName) && !TextUtils.isEmpty(name)) {
                            contact.firstName = name;
                        }
                    }
                }
            }
            try {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            } catch (Exception ignore) {
            }
        } catch (Exception e) {
            // a failed read yields an empty phone book
            contactsMap.clear();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
            }
        }


        AppLogger.log("contactRead", "4");

        // Each number becomes its own item carrying its contact's names. The map key is the
        // digits-only form, so when two numbers normalize to the same digits, the later one
        // replaces the earlier.
        ArrayList<PhoneEntry> arrayList = new ArrayList<>(contactsMap.values());
        HashMap<String, PhoneBookObject> phoneBookObjects = new HashMap<>();
        for (PhoneEntry contact : arrayList) {
            for (String rawPhone : contact.phones) {
                PhoneBookObject phoneItem = new PhoneBookObject();
                phoneItem.first_name = contact.firstName;
                phoneItem.last_name = contact.lastName;

                // The raw number is kept as entered; uploadNewContacts looks up stored items by
                // this field.
                phoneItem.phone = rawPhone;

                String phone = normalizePhone(rawPhone, false);
                // the short form keeps the last 10 digits
                if (phone.length() >= 10)
                    phoneItem.shortPhone = phone.substring(phone.length() - 10, phone.length());
                else
                    phoneItem.shortPhone = phone;
                phoneBookObjects.put(phone, phoneItem);

            }

        }
        AppLogger.log("contactRead", "5");
        return phoneBookObjects;
    }

    /**
     * Largest number of phone-book items sent in one import request.
     */
    int importBatchSize = 300;

    /**
     * Uploads items in batches, sending the next batch from the import queue after each successful
     * one. For example, 650 items go as 300, 300 and 50. After the last batch,
     * isOnTimeImportAllContact is set and onLoaded runs. A failure on any batch stops the chain
     * and calls onError(null).
     */
    public void uploadPhoneBookItems(final List<PhoneBookObject> addressBookItems, final ListLoadCallback callback) {
        final ImportPhoneBookInput importPhoneBookInput = new ImportPhoneBookInput();

        final List<PhoneBookObject> remainingItems;
        if (addressBookItems.size() > importBatchSize) {
            // subList returns views of the caller's list, so later batches read from the original
            // list.
            importPhoneBookInput.address_book_items = addressBookItems.subList(0, importBatchSize);
            remainingItems = addressBookItems.subList(importBatchSize, addressBookItems.size());
        } else {
            importPhoneBookInput.address_book_items = addressBookItems;
            remainingItems = new ArrayList<>();
        }
        // An empty list completes at once with no request and still marks the full import as done.
        if (importPhoneBookInput.address_book_items.size() == 0) {
            AppPreferences.getInstance().putBoolean(AppPreferences.Key.isOnTimeImportAllContact, true);
            callback.onLoaded(new ArrayList<PresenterItem>(), null);
            return;
        }

        final List<PhoneBookObject> finalRemainingItems = remainingItems;
        ApiClient.getInstance().send(importPhoneBookInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                ImportPhoneBookOutput importPhoneBookOutput = (ImportPhoneBookOutput) o;
                // The sent batch is stored as the known phone book, so the next sync's comparison
                // skips these items.
                DatabaseHelper.getInstance().savePhoneBook(importPhoneBookInput.address_book_items);
                DatabaseHelper.getInstance().saveContacts(importPhoneBookOutput.users);
                if (importPhoneBookOutput.users.size() > 0){
                    hasNewContacts = true;
                }
                if (finalRemainingItems.size() > 0) {
                    Utilities.myPhoneImportQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Names from the batch just sent are applied before the next batch
                            // goes out, and the UI is told to refresh after each batch that is not
                            // the last.
                            DatabaseHelper.getInstance().updateContactNamesFromPhoneBook(importPhoneBookInput.address_book_items);
                            uploadPhoneBookItems(finalRemainingItems, callback);
                        }
                    });
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateContact);
                        }
                    });
                } else {
                    if (callback != null) {
                        AppPreferences.getInstance().putBoolean(AppPreferences.Key.isOnTimeImportAllContact, true);
                        callback.onLoaded(new ArrayList<PresenterItem>(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onError(null);
                }
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Marks isFirstTimeImportContact, then keeps only items whose stored copy, looked up by raw
     * phone, is missing or not equal under PhoneBookObject.equals, and uploads them.
     */
    public void uploadNewContacts(HashMap<String, PhoneBookObject> phoneBookObjects, ListLoadCallback callback) {
        AppPreferences.getInstance().commitBoolean(AppPreferences.Key.isFirstTimeImportContact, true);
        AppLogger.log("contactRead", "6");

        Map<String, PhoneBookObject> dbObjects = DatabaseHelper.getInstance().getPhoneBookMap();
        final List<PhoneBookObject> items = new ArrayList<>();
        for (PhoneBookObject phoneBookObject : phoneBookObjects.values()) {
            PhoneBookObject dbObject = dbObjects.get(phoneBookObject.phone);
            if (phoneBookObject.equals(dbObject)) {
                continue;
            } else {
                items.add(phoneBookObject);
            }
        }
        uploadPhoneBookItems(items, callback);
    }


}
