/*
 * Keeps the messenger's local SQLite store in eight tables: messages, chats, contacts, the device
 * phone book, downloaded files, pending seen reports, and cached channel and bot info. The tables
 * are created from the SQL strings at the top and named by the enum constants at the bottom.
 * Callers share one helper from getInstance, and each method gets the database through
 * SQLiteOpenHelper, builds a SQL string, then writes rows or maps cursor rows back to model
 * objects. Five tables hold a Gson JSON copy of the whole object beside a few separate columns;
 * the contact, chat and message list readers deserialize the JSON and then overwrite fields from
 * those columns, which targeted updates keep current. Batch writes each run in one transaction,
 * and several reads depend on other tables, such as the chat row's delete_to_id limiting which
 * messages are returned.
 */
package ir.velsavan.iptv.messanger.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.PhoneBookObject;
import ir.velsavan.iptv.model.SeenChatObject;
import ir.velsavan.iptv.model.UserObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.Rubika.messenger.ApplicationLoader;

/**
 * Extends SQLiteOpenHelper so the framework calls onCreate for a new database file and onUpgrade
 * when the stored version is below the one passed to the constructor.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Messages are keyed by messageId alone, so saving the same id again touches the one existing
     * row whatever chat it is saved under; chatId is an ordinary column used for filtering. mime
     * holds 'none' for messages without an inline file, as set in saveMessages.
     */
    private static final String MESSAGE_TABLE_SQL = "CREATE TABLE " + TableName.messageTable + "(" + MessageColumn.messageId + " INTEGER PRIMARY KEY," + MessageColumn.chatId + " INTEGER ," + MessageColumn.countSeen + " INTEGER ,"
            + MessageColumn.isVisible + " INTEGER ,"+ MessageColumn.mime + " VARCHAR(60) ," + MessageColumn.json + " TEXT," + MessageColumn.createdTime + " INTEGER )";
    /**
     * Phone book rows are keyed by the full phone string as given; the contact code elsewhere
     * matches them by their trailing characters with LIKE, not by this key.
     */
    private static final String PHONE_BOOK_TABLE_SQL = "CREATE TABLE " + TableName.phoneBookTable + "(" + PhoneBookColumn.phone + " VARCHAR(20) PRIMARY KEY," + PhoneBookColumn.firstName + " TEXT ,"
            + PhoneBookColumn.lastName + " TEXT)";

    /**
     * Contacts are keyed by user id. isMyContact 1 marks the user's own contacts, and 0 marks
     * other users cached by insertOrUpdateContacts or demoted by removeContact. The name, phone,
     * userName and lastOnline columns sit beside the JSON so they can be updated and searched
     * without rewriting it.
     */
    private static final String CONTACT_TABLE_SQL = "CREATE TABLE " + TableName.contactTable + "(" + ContactColumn.id + " INTEGER PRIMARY KEY," + ContactColumn.isMyContact + " INTEGER ," + ContactColumn.lastOnline + " INTEGER ,"
            + ContactColumn.userName + " VARCHAR(60) ," + ContactColumn.firstName + " VARCHAR(60) ," + ContactColumn.lastName + " VARCHAR(60) ,"
            + ContactColumn.phone + " VARCHAR(60) ," + ContactColumn.json + " TEXT," + MessageColumn.createdTime + " INTEGER)";

    /**
     * Chats are keyed by a text chat id. The id columns lastMessageId, lastSeenMessageID,
     * lastSeenPeerMessageID and deletToId are compared with each other in getVisibleChats and
     * getUnreadChatCount, so they must hold numbers from the same message-id sequence.
     */
    private static final String CHAT_TABLE_SQL = "CREATE TABLE " + TableName.chatTable + "(" + ChatColumn.chatId + " VARCHAR(60) PRIMARY KEY," + ChatColumn.lastMessage + " TEXT ," + ChatColumn.json + " TEXT,"
            + ChatColumn.lastMessageId + " INTEGER ," + ChatColumn.lastSeenMessageID + " INTEGER ," + ChatColumn.lastSeenPeerMessageID + " INTEGER ," + ChatColumn.lastMessageUserId + " INTEGER ,"
            + ChatColumn.deletToId + " INTEGER ," + ChatColumn.time + " INTEGER )";

    /**
     * Maps a downloaded file id to its local path and mime type; written by saveFile and read by
     * getFileLocalLocation.
     */
    private static final String FILE_TABLE_SQL = "CREATE TABLE " + TableName.fileTable + "(" + FileColumn.fileId + " INTEGER PRIMARY KEY," + FileColumn.localLocation + " TEXT ," + FileColumn.mime + " VARCHAR(60))";

    /**
     * One row per chat for seen reports: lastSendId is the last id reported, lastUnSendId the
     * newest id still waiting, and isSent is 0 while a report is pending.
     */
    private static final String SEND_SEEN_TABLE_SQL = "CREATE TABLE " + TableName.sendSeen + "(" + SendSeenColumn.chat_id + " VARCHAR(60) PRIMARY KEY," + SendSeenColumn.lastSendId + " INTEGER ,"
            + SendSeenColumn.lastUnSendId + " INTEGER ," + SendSeenColumn.isSent + " INTEGER )";

    /**
     * Channel info cache: one JSON blob per chat id plus the time it was written, in milliseconds.
     */
    private static final String CHANNEL_INFO_TABLE_SQL = "CREATE TABLE " + TableName.channelInfo + "(" + ChannelInfoColumn.chatId + " VARCHAR(60) PRIMARY KEY," + ChannelInfoColumn.addedTime + " INTEGER ,"
            + ChannelInfoColumn.json + " TEXT )";

    /**
     * Bot info cache with the same shape as the channel table; because they are kept apart,
     * getBotInfo and getChannelInfo can stamp the chat type from the table a row came from.
     */
    private static final String BOT_INFO_TABLE_SQL = "CREATE TABLE " + TableName.botInfo + "(" + BotInfoColumn.chatId + " VARCHAR(60) PRIMARY KEY," + BotInfoColumn.addedTime + " INTEGER ,"
            + BotInfoColumn.json + " TEXT )";

    /**
     * Shared instance handed out by getInstance; it stays null until the first call.
     */
    static DatabaseHelper instance = null;

    /**
     * Creates the helper on the first call and returns that same object afterwards, so callers
     * share the connection that SQLiteOpenHelper opens and caches.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null)
            instance = new DatabaseHelper();
        return instance;
    }

    /**
     * Uses the application-wide context so the helper holds no shorter-lived context; 46 is the
     * schema version, and raising it is what makes the framework call onUpgrade on existing
     * installs.
     */
    public DatabaseHelper() {
        super(ApplicationLoader.applicationContext, "Rubika1", null, 46);
    }

    /**
     * Runs when the database file does not exist yet, and again from onUpgrade after the old
     * tables are dropped; it creates all eight tables, since every method below assumes they all
     * exist.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        AppLogger.log("DatabaseHelper",MESSAGE_TABLE_SQL);
        sqLiteDatabase.execSQL(MESSAGE_TABLE_SQL);
        sqLiteDatabase.execSQL(PHONE_BOOK_TABLE_SQL);
        sqLiteDatabase.execSQL(CONTACT_TABLE_SQL);
        sqLiteDatabase.execSQL(CHAT_TABLE_SQL);
        sqLiteDatabase.execSQL(FILE_TABLE_SQL);
        sqLiteDatabase.execSQL(SEND_SEEN_TABLE_SQL);
        sqLiteDatabase.execSQL(CHANNEL_INFO_TABLE_SQL);
        sqLiteDatabase.execSQL(BOT_INFO_TABLE_SQL);
    }

    /**
     * Chooses the upgrade path by the old version: below 44 every table is dropped and rebuilt,
     * losing all cached data; 44 adds the channel and bot tables; 45 adds only the bot table. For
     * example, a device at 44 moving to 46 keeps its messages and gains both new tables, while one
     * at 43 starts empty. A later schema change needs its own branch here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 44) {
            db.execSQL("DROP TABLE IF EXISTS " + TableName.messageTable);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.phoneBookTable);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.contactTable);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.chatTable);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.fileTable);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.sendSeen);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.channelInfo);
            db.execSQL("DROP TABLE IF EXISTS " + TableName.botInfo);
            // Recreates all eight tables, the channel and bot ones included, so the branches below
            // are not needed on this path; they cannot run as well, since oldVersion is below 44
            // here.
            onCreate(db);
        }

        // Version 44 had neither info table, so both are created; the CREATE statements have no IF
        // NOT EXISTS, so each branch must create only tables that version lacked.
        if (oldVersion == 44) {
            createChannelInfoTable(db);
            createBotInfoTable(db);
        }
        // Version 45 already had the channel table, so only the bot table is added.
        if (oldVersion == 45) {
            createBotInfoTable(db);

        }
    }

    private void createBotInfoTable(SQLiteDatabase db) {
        db.execSQL(BOT_INFO_TABLE_SQL);
    }

    /**
     * Runs the same CREATE string as onCreate, so an upgraded database gets the same channel table
     * as a new one.
     */
    void createChannelInfoTable(SQLiteDatabase db) {
        db.execSQL(CHANNEL_INFO_TABLE_SQL);
    }

    /**
     * Caches a bot's info as JSON keyed by chat id and replaces any earlier row; addedTime is the
     * current time in milliseconds, written into the SQL text, while the chat id and JSON are
     * bound.
     */
    public void saveBotInfo(ChatUserObject chatUserObject) {
        SQLiteDatabase db = getWritableDatabase();

        Gson gson = new Gson();
        String sql = "INSERT or Replace INTO " + TableName.botInfo + "(" + BotInfoColumn.chatId + "," + BotInfoColumn.addedTime + ","
                + BotInfoColumn.json + ") VALUES(" + "?," + System.currentTimeMillis() + ",?)";
        AppLogger.log("DatabaseHelper",sql);
        // The empty-string prefix turns the chat id into a String for binding; the JSON is the
        // whole object, so the fields it holds now are exactly what getBotInfo returns later.
        db.execSQL(sql, new String[]{"" + chatUserObject.chat_id, gson.toJson(chatUserObject)});
    }

    /**
     * Same as saveBotInfo but into the channel table; getChannelInfo reads the row back with the
     * type forced to Channel.
     */
    public void saveChannelInfo(ChatUserObject chatUserObject) {
        SQLiteDatabase db = getWritableDatabase();

        Gson gson = new Gson();
        String sql = "INSERT or Replace INTO " + TableName.channelInfo + "(" + ChannelInfoColumn.chatId + "," + ChannelInfoColumn.addedTime + ","
                + ChannelInfoColumn.json + ") VALUES(" + "?," + System.currentTimeMillis() + ",?)";
        AppLogger.log("DatabaseHelper",sql);
        db.execSQL(sql, new String[]{"" + chatUserObject.chat_id, gson.toJson(chatUserObject)});
    }


    /**
     * Looks up the cached bot row for the chat id and returns null when there is none.
     */
    public ChatUserObject getBotInfo(String channelId) {
        String selectQuery = "SELECT  * FROM " + TableName.botInfo + " WHERE " + BotInfoColumn.chatId + "='" + channelId + "'";
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            String json = c.getString(c.getColumnIndex("" + BotInfoColumn.json));


            Gson gson = new Gson();
            ChatUserObject chatUserObject = gson.fromJson(json, ChatUserObject.class);
            // The type from the stored JSON is overwritten, so an object read from this table
            // always reports Bot, whatever type it had when saved.
            chatUserObject.type = ChatUserObject.ChatType.Bot;

            // The cursor is closed on both branches before returning, because each call opens a
            // new one.
            c.close();
            return chatUserObject;
        } else {
            c.close();
            return null;
        }
    }


    /**
     * Mirror of getBotInfo over the channel table; returns null when no row matches.
     */
    public ChatUserObject getChannelInfo(String channelId) {
        String selectQuery = "SELECT  * FROM " + TableName.channelInfo + " WHERE " + ChannelInfoColumn.chatId + "='" + channelId + "'";
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            String json = c.getString(c.getColumnIndex("" + ChannelInfoColumn.json));


            Gson gson = new Gson();
            ChatUserObject chatUserObject = gson.fromJson(json, ChatUserObject.class);
            // Forces the Channel type after deserializing, as getBotInfo does for bots.
            chatUserObject.type = ChatUserObject.ChatType.Channel;

            c.close();
            return chatUserObject;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * Empties every table but keeps the schema and version, so no onCreate runs on next use. Each
     * DELETE runs as its own statement with no shared transaction, so an exception partway through
     * leaves the tables before it already empty.
     */
    public void clearAll() {
        String sql = "DELETE  FROM " + TableName.contactTable;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.sendSeen;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.fileTable;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.chatTable;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.messageTable;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.contactTable;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.phoneBookTable;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.channelInfo;
        getWritableDatabase().execSQL(sql);

        sql = "DELETE  FROM " + TableName.botInfo;
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Debug helper that logs the ids of all own contacts in id order, one per entry and then as
     * one newline-joined string; it writes nothing to the database.
     */
    public void logMyContactIds() {
        String selectQuery = "SELECT * FROM " + TableName.contactTable + " WHERE " + ContactColumn.isMyContact + "=1 ORDER BY "
                + ContactColumn.id;

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        String contactStr = "";
        if (c.moveToFirst()) {
            do {
                String json = c.getString(c.getColumnIndex("" + ContactColumn.json));
                String firstName = c.getString(c.getColumnIndex("" + ContactColumn.firstName));
                String lastName = c.getString(c.getColumnIndex("" + ContactColumn.lastName));
                String phone = c.getString(c.getColumnIndex("" + ContactColumn.phone));
                String userName = c.getString(c.getColumnIndex("" + ContactColumn.userName));
                String id = c.getString(c.getColumnIndex("" + ContactColumn.id));
                Long lastOnline = c.getLong(c.getColumnIndex("" + ContactColumn.lastOnline));
                contactStr += ("\n" + id);
                AppLogger.log("contact", "id=" + id);
            } while (c.moveToNext());
        }
        AppLogger.log("contactIds", contactStr);
        c.close();
    }

    /**
     * Returns the sum of the ids of all rows with isMyContact 1, after logging those ids; for
     * example, own contacts 5, 12 and 30 give 47. Any exception is logged and gives 0, and 0 is
     * also returned when the cursor has no row.
     */
    public long sumMyContactIds() {
        logMyContactIds();
        try {
            String selectQuery = "SELECT " + "SUM(" + ContactColumn.id + ")" + " FROM " + TableName.contactTable + " WHERE " + ContactColumn.isMyContact + "=1";

            SQLiteDatabase db = getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                long result = cursor.getLong(0);
                cursor.close();
                return result;
            } else {
                cursor.close();

            }
        } catch (Exception e) {
            AppLogger.log("excpttt", "" + e.getMessage());
        }
        return 0;
    }

    /**
     * Counts own contacts. The '1' is bound as text, and SQLite applies the column's INTEGER
     * affinity to it when comparing, so it still matches rows stored as the number 1. An empty
     * cursor gives 0.
     */
    public int getContactCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TableName.contactTable + " WHERE " + ContactColumn.isMyContact + "=?", new String[]{"1"});
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    /**
     * Stores each user as an own contact (isMyContact 1) and replaces any row with the same id in
     * full, so a name set earlier by updateContactNamesFromPhoneBook is overwritten by the
     * object's own names. All rows go into one transaction and are committed together at the end.
     */
    public void saveContacts(Collection<UserObject> userObjects) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();


        Gson gson = new Gson();
        for (UserObject userObject : userObjects) {
            // id and last_online go into the SQL text as quoted literals, which the INTEGER
            // columns convert back to numbers; phone, username, first name, last name and JSON are
            // bound in that order.
            String sql = "INSERT  or Replace INTO " + TableName.contactTable + "(" + ContactColumn.id + "," + ContactColumn.isMyContact + "," + ContactColumn.phone + "," + ContactColumn.userName + "," + ContactColumn.firstName + "," + ContactColumn.lastName
                    + "," + ContactColumn.lastOnline + "," + ContactColumn.json + ") VALUES(" + "'" + userObject.id + "','1',?,?"
                    + ",?,?,'" + userObject.last_online + "',?)";


            AppLogger.log("DatabaseHelper",sql);
            sqLiteDatabase.execSQL(sql, new String[]{userObject.phone, "" + userObject.username, userObject.first_name, userObject.last_name, gson.toJson(userObject)});
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * Copies phone book names onto stored contacts. For each entry, every contact whose phone ends
     * with the entry's shortPhone gets firstName set to first plus space plus last, and lastName
     * set to empty. Readers prefer non-empty name columns over the JSON names, so this is how
     * phone book names come to be shown. All updates share one transaction.
     */
    public void updateContactNamesFromPhoneBook(Collection<PhoneBookObject> phoneBookObjects) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        Gson gson = new Gson();
        for (PhoneBookObject phoneBookObject : phoneBookObjects) {
            // Skips entries whose shortPhone has fewer than 10 characters, so short values never
            // reach the suffix match, and entries with an apostrophe after the first character.
            if (phoneBookObject.shortPhone.length() < 10 || phoneBookObject.shortPhone.indexOf("'") > 0)
                continue;

            // The pattern '%' plus shortPhone matches any stored phone ending in it: shortPhone
            // 1234567890 updates a contact stored as 001234567890 and one stored as 1234567890
            // alike.
            String sql = "Update " + TableName.contactTable + " SET " + ContactColumn.firstName + "=? , " + ContactColumn.lastName + "=''" + " WHERE " + ContactColumn.phone + " Like " + "'%" + phoneBookObject.shortPhone + "'";
            AppLogger.log("DatabaseHelper",sql);

            // The full name is bound as one string; lastName is cleared because readers replace
            // both names together, so only this combined name is shown.
            sqLiteDatabase.execSQL(sql, new String[]{phoneBookObject.first_name + " " + phoneBookObject.last_name});
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * Adds users not yet stored as non-contacts (isMyContact 0) and, for users already stored,
     * refreshes only lastOnline, JSON and userName, leaving their flag and name columns alone. For
     * example, an own contact whose firstName came from the phone book keeps that name but gets
     * the new JSON and last-online time. Everything runs in one transaction.
     */
    public void insertOrUpdateContacts(Collection<UserObject> userObjects) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();


        Gson gson = new Gson();
        for (UserObject userObject : userObjects) {
            String jsonStr = gson.toJson(userObject);
            // INSERT OR IGNORE does nothing when the id already exists, so the 0 here never
            // demotes an existing own contact.
            String sql = "INSERT  or Ignore INTO " + TableName.contactTable + "(" + ContactColumn.id + "," + ContactColumn.isMyContact + "," + ContactColumn.phone + "," + ContactColumn.userName + "," + ContactColumn.firstName + "," + ContactColumn.lastName
                    + "," + ContactColumn.lastOnline + "," + ContactColumn.json + ") VALUES(" + "'" + userObject.id + "','0',?,?,?,?,'" + userObject.last_online + "',?)";

            AppLogger.log("DatabaseHelper",sql);
            sqLiteDatabase.execSQL(sql, new String[]{userObject.phone, userObject.username, userObject.first_name, userObject.last_name, jsonStr});

            // The UPDATE runs for new and existing rows alike; for a row just inserted it writes
            // the same values again.
            sql = "Update " + TableName.contactTable + " SET ";
            sql += ContactColumn.lastOnline + " =" + "'" + userObject.last_online + "' ,";
            sql += ContactColumn.json + " =" + "? ,";
            sql += ContactColumn.userName + " =" + "? ";

            sql += " WHERE " + ContactColumn.id + "=" + userObject.id;
            AppLogger.log("DatabaseHelper",sql);

            sqLiteDatabase.execSQL(sql, new String[]{jsonStr, "" + userObject.username});
        }

        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * Changes only the lastOnline column. The JSON copy keeps its old value, but every contact
     * reader copies last_online from the column, so callers see the new time. An id with no row
     * updates nothing.
     */
    public void updateLastOnline(int contactId, long last_online) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();


        Gson gson = new Gson();

        String sql = "Update " + TableName.contactTable + " SET ";
        sql += ContactColumn.lastOnline + " =" + "'" + last_online + "' ";

        sql += " WHERE " + ContactColumn.id + "=" + contactId;
        AppLogger.log("DatabaseHelper",sql);

        sqLiteDatabase.execSQL(sql);
    }


    /**
     * Returns one stored user, own contact or not, or null when the id has no row. The JSON is the
     * base, then columns override it: phone only when the JSON has none, both names only when
     * either name column is non-empty, and last_online and username always.
     */
    public UserObject getContact(int contactId) {
        UserObject userObject = null;
        String selectQuery = "SELECT  * FROM " + TableName.contactTable + " WHERE " + ContactColumn.id + "=" + contactId;
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            String json = cursor.getString(cursor.getColumnIndex("" + ContactColumn.json));
            String firstName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.firstName));
            String lastName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.lastName));
            String phone = cursor.getString(cursor.getColumnIndex("" + ContactColumn.phone));
            String userName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.userName));
            String id = cursor.getString(cursor.getColumnIndex("" + ContactColumn.id));
            Long lastOnline = cursor.getLong(cursor.getColumnIndex("" + ContactColumn.lastOnline));

            Gson gson = new Gson();
            userObject = gson.fromJson(json, UserObject.class);
            // The phone column fills a gap here but never replaces a phone already in the JSON;
            // the list readers below replace it every time.
            if (phone != null && phone.length() > 0 && (userObject.phone == null || userObject.phone.isEmpty()))
                userObject.phone = phone;

            if (firstName == null) firstName = "";
            if (lastName == null) lastName = "";
            // Both names are set as a pair, so a phone book name stored in firstName with an empty
            // lastName also clears the JSON's last name; when both columns are empty the JSON
            // names are kept.
            if (firstName.length() > 0 || lastName.length() > 0) {
                userObject.first_name = firstName;
                userObject.last_name = lastName;
            }
            userObject.last_online = lastOnline;
            userObject.username = userName;

            cursor.close();
        } else {
            cursor.close();
        }

        return userObject;
    }

    /**
     * Returns the requested ids that have no contact row, minus the current user's id. For
     * example, asking for {3, 7, 9} when rows 3 and 9 exist gives {7}, and gives an empty set if
     * the current user is 7. The input set is copied into a new set, so it is not changed.
     */
    public Set<Integer> getMissingContactIds(Set<Integer> contactIds) {
        Set<Integer> missinContacts = new HashSet<>();
        missinContacts.addAll(contactIds);
        // Set.toString gives text such as [3, 7, 9]; swapping the brackets for parentheses turns
        // it into the SQL list (3, 7, 9).
        String selectQuery = "SELECT " + ContactColumn.id + " FROM " + TableName.contactTable + " WHERE " + ContactColumn.id + " in  "
                + (contactIds.toString().replace("[", "(")).replace("]", ")");
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("" + ContactColumn.id));
                missinContacts.remove(id);
            } while (cursor.moveToNext());
        }
        // The current user's id is removed whether or not a row for it exists; this needs a
        // current user in AppPreferences.
        missinContacts.remove(AppPreferences.getInstance().getCurrentUser().id);
        cursor.close();
        return missinContacts;
    }


    /**
     * Returns stored users for the given ids in no set order, since the query has no ORDER BY; ids
     * with no row are simply absent. Rows are mapped as in getContact, except that phone always
     * comes from the column.
     */
    public ArrayList<UserObject> getContacts(Set<Integer> contactIds) {
        ArrayList<UserObject> contacts = new ArrayList<>();
        Gson gson = new Gson();
        // Builds the IN list from Set.toString the same way getMissingContactIds does.
        String selectQuery = "SELECT * FROM " + TableName.contactTable + " WHERE " + ContactColumn.id + " in  "
                + (contactIds.toString().replace("[", "(")).replace("]", ")");
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + ContactColumn.json));
                String firstName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.firstName));
                String lastName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.lastName));
                String phone = cursor.getString(cursor.getColumnIndex("" + ContactColumn.phone));
                String userName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.userName));
                String id = cursor.getString(cursor.getColumnIndex("" + ContactColumn.id));
                Long lastOnline = cursor.getLong(cursor.getColumnIndex("" + ContactColumn.lastOnline));

                UserObject userObject = gson.fromJson(json, UserObject.class);
                userObject.last_online = lastOnline;
                if (firstName == null) firstName = "";
                if (lastName == null) lastName = "";

                if (firstName.length() > 0 || lastName.length() > 0) {
                    userObject.first_name = firstName;
                    userObject.last_name = lastName;
                }
                // The phone column replaces the JSON phone even when the column is null.
                userObject.phone = phone;
                AppLogger.log("contact", firstName + " " + lastName + " " + json);
                contacts.add(userObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contacts;
    }


    /**
     * Returns only own contacts, most recently online first, each mapped as in getContacts.
     */
    public ArrayList<UserObject> getMyContacts() {
        ArrayList<UserObject> contacts = new ArrayList<>();
        Gson gson = new Gson();
        String selectQuery = "SELECT  * FROM " + TableName.contactTable + " WHERE " + ContactColumn.isMyContact + "=1 ORDER BY "
                + ContactColumn.lastOnline + " DESC";


        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + ContactColumn.json));
                String firstName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.firstName));
                String lastName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.lastName));
                String phone = cursor.getString(cursor.getColumnIndex("" + ContactColumn.phone));
                String userName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.userName));
                String id = cursor.getString(cursor.getColumnIndex("" + ContactColumn.id));
                Long lastOnline = cursor.getLong(cursor.getColumnIndex("" + ContactColumn.lastOnline));

                UserObject userObject = gson.fromJson(json, UserObject.class);
                userObject.last_online = lastOnline;
                if (firstName == null) firstName = "";
                if (lastName == null) lastName = "";

                if (firstName.length() > 0 || lastName.length() > 0) {
                    userObject.first_name = firstName;
                    userObject.last_name = lastName;
                }
                userObject.phone = phone;
                AppLogger.log("contact", firstName + " " + lastName + " " + json);
                contacts.add(userObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contacts;
    }


    /**
     * Searches all stored users, own contacts or not, for the input in the JSON, first name, last
     * name or phone, and returns at most 1000 matches in no set order. The JSON and names are
     * upper-cased on both sides so case is ignored; phone is compared with the input as typed.
     */
    public ArrayList<UserObject> searchContacts(String input) {
        String selectQuery = "SELECT  * FROM " + TableName.contactTable + " WHERE";

        // Apostrophes are dropped before the input is placed inside the quoted LIKE patterns, so a
        // search for O'Neil looks for ONeil.
        input = input.replace("'", "");
        // The JSON match covers every serialized field, so a numeric input can match ids or
        // timestamps inside the JSON as well as names.
        selectQuery += "  UPPER(" + ContactColumn.json + ") LIKE " + "'%" + input.toUpperCase() + "%' OR  UPPER(" + ContactColumn.firstName + ") LIKE " + "'%" + input.toUpperCase() + "%' OR "
                + " UPPER(" + ContactColumn.lastName + ") LIKE " + "'%" + input.toUpperCase() + "%'" + " OR " + ContactColumn.phone + " LIKE " + "'%" + input + "%'" + " limit 1000";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<UserObject> contacts = new ArrayList<>();
        Gson gson = new Gson();
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + ContactColumn.json));
                String firstName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.firstName));
                String lastName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.lastName));
                String phone = cursor.getString(cursor.getColumnIndex("" + ContactColumn.phone));
                String userName = cursor.getString(cursor.getColumnIndex("" + ContactColumn.userName));
                String id = cursor.getString(cursor.getColumnIndex("" + ContactColumn.id));
                Long lastOnline = cursor.getLong(cursor.getColumnIndex("" + ContactColumn.lastOnline));

                UserObject userObject = gson.fromJson(json, UserObject.class);
                userObject.last_online = lastOnline;
                if (firstName == null) firstName = "";
                if (lastName == null) lastName = "";

                if (firstName.length() > 0 || lastName.length() > 0) {
                    userObject.first_name = firstName;
                    userObject.last_name = lastName;
                }
                userObject.phone = phone;
                AppLogger.log("contact", firstName + " " + lastName + " " + json + " " + userName + " " + phone + " ");
                contacts.add(userObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return contacts;
    }


    /**
     * Returns at most 1000 stored chats whose JSON contains the input, ignoring case, and whose id
     * fits one of three patterns. In LIKE an underscore stands for any one character, so '%c_%'
     * accepts any id holding a c followed by at least one more character. Rows are mapped to
     * objects the same way as in getVisibleChats.
     */
    public ArrayList<ChatUserObject> searchChats(String input) {
        String selectQuery = "SELECT  * FROM " + TableName.chatTable + " WHERE";

        input = input.replace("'", "");
        ArrayList<ChatMessageObject> messages = new ArrayList<>();
        Gson gson = new Gson();
        selectQuery += " UPPER(" + ChatColumn.json + ") LIKE" + " '%" + input.toUpperCase() + "%' AND (" + ChatColumn.chatId + " LIKE" + " '%c_%' OR "
                + ChatColumn.chatId + " LIKE" + " '%g_%' OR " + ChatColumn.chatId + " LIKE" + " '%b_%') limit 1000";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<ChatUserObject> chats = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + ChatColumn.json));
                String mess = cursor.getString(cursor.getColumnIndex("" + ChatColumn.lastMessage));
                Long lastMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastMessageId));
                Long lastSeenMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastSeenMessageID));
                Long lastSeenPeerMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastSeenPeerMessageID));
                Long deleteToId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.deletToId));
                int lastMessageUserId = cursor.getInt(cursor.getColumnIndex("" + ChatColumn.lastMessageUserId));
                long time = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.time));


                // The JSON supplies the rest of the chat, and the column values then replace the
                // message, seen and delete fields, because targeted updates keep those columns
                // current while insertOrUpdateChat never rewrites the JSON of an existing chat.
                ChatUserObject chatUserObject = gson.fromJson(json, ChatUserObject.class);
                chatUserObject.lastMessage = mess;
                chatUserObject.last_seen_message_id = lastSeenMessageId;
                chatUserObject.last_seen_peer_mid = lastSeenMessageId;
                chatUserObject.last_message_id = lastMessageId;
                chatUserObject.last_message_user_id = lastMessageUserId;
                chatUserObject.last_seen_peer_mid = lastSeenPeerMessageId;
                chatUserObject.delete_to_id = deleteToId;
                chatUserObject.time = time;

                AppLogger.log("get All Chats", json);
                chats.add(chatUserObject);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return chats;
    }

    /**
     * Stores phone book entries with every value bound, replacing any entry with the same phone,
     * all in one transaction.
     */
    public void savePhoneBook(Collection<PhoneBookObject> phoneBookObjects) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        for (PhoneBookObject phoneBookObject : phoneBookObjects) {
            String sql = "INSERT  or Replace INTO " + TableName.phoneBookTable + "(" + PhoneBookColumn.phone + "," + PhoneBookColumn.firstName + "," + PhoneBookColumn.lastName + ") VALUES(" + "?,?,?)";

            sqLiteDatabase.execSQL(sql, new String[]{phoneBookObject.phone, phoneBookObject.first_name, phoneBookObject.last_name});
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * Returns every phone book entry keyed by its stored phone string; phone is the table's key,
     * so no entry is lost to a duplicate map key. An empty table gives an empty map.
     */
    public Map<String, PhoneBookObject> getPhoneBookMap() {
        Map<String, PhoneBookObject> IdToUserMap = new HashMap<>();
        String selectQuery = "SELECT * FROM " + TableName.phoneBookTable;
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String phone = cursor.getString(cursor.getColumnIndex("" + PhoneBookColumn.phone));
                String firstName = cursor.getString(cursor.getColumnIndex("" + PhoneBookColumn.firstName));
                String lastName = cursor.getString(cursor.getColumnIndex("" + PhoneBookColumn.lastName));

                PhoneBookObject phoneBookObject = new PhoneBookObject();
                phoneBookObject.phone = phone;
                phoneBookObject.first_name = firstName;
                phoneBookObject.last_name = lastName;
                IdToUserMap.put(phone, phoneBookObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return IdToUserMap;
    }


    /**
     * Wraps one chat in a list so it goes through saveChats and its full-row replace.
     */
    public void saveChat(ChatUserObject chatUserObject) {
        ArrayList<ChatUserObject> chatUserObjects = new ArrayList<>();
        chatUserObjects.add(chatUserObject);
        saveChats(chatUserObjects);
    }

    /**
     * Removes only the chat row; the chat's messages stay in the message table until
     * deleteMessagesOfChat is called.
     */
    public void deleteChat(String chatId) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String sql = "DELETE  FROM " + TableName.chatTable + " WHERE " + ChatColumn.chatId + "='" + chatId + "'";
        getWritableDatabase().execSQL(sql);

        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Turns an own contact into a non-contact by setting isMyContact to 0 and keeps the row, so
     * the user can still be read by id. If the phone has at least 10 characters, phone book
     * entries ending in its last 10 are removed; 001234567890 removes those ending in 1234567890.
     * phone must not be null, since its length is read.
     */
    public void removeContact(UserObject userObject) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String sql = "Update " + TableName.contactTable + " SET " + ContactColumn.isMyContact + "='0'" + " WHERE " + ContactColumn.id + "=" + userObject.id + " ";
        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql);

        if (userObject.phone.length() >= 10) {
            String phone = userObject.phone.substring(userObject.phone.length() - 10);
            sql = "DELETE  FROM " + TableName.phoneBookTable + " WHERE " + PhoneBookColumn.phone + " Like " + "'%" + phone + "'";
            getWritableDatabase().execSQL(sql);

        }

    }

    /**
     * Writes each chat as a complete row, replacing any row with the same id, so every column,
     * lastSeenMessageID included, is set from the object; insertOrUpdateChat is the method that
     * changes only some columns. All rows share one transaction.
     */
    public void saveChats(Collection<ChatUserObject> chatUserObjects) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();

        Gson gson = new Gson();
        for (ChatUserObject userObject : chatUserObjects) {
            // The numeric fields go into the SQL as quoted literals that the INTEGER columns
            // convert back; chat id, last message and JSON are bound in that order.
            String sql = "INSERT or Replace INTO " + TableName.chatTable + "(" + ChatColumn.chatId + "," + ChatColumn.lastMessage + "," + ChatColumn.lastMessageId + "," + ChatColumn.lastMessageUserId + "," +
                    ChatColumn.lastSeenMessageID + "," + ChatColumn.lastSeenPeerMessageID + "," + ChatColumn.deletToId + "," + ChatColumn.time + "," + ChatColumn.json + ") VALUES(" + "?,"
                    + "?,'" + userObject.last_message_id + "','" + userObject.last_message_user_id + "','" + userObject.last_seen_message_id + "','" + userObject.last_seen_peer_mid + "','" + userObject.delete_to_id + "','" + userObject.time + "',?)";

            AppLogger.log("DatabaseHelper",sql);
            sqLiteDatabase.execSQL(sql, new String[]{"" + userObject.chat_id, userObject.lastMessage, gson.toJson(userObject)});
        }
        sqLiteDatabase.setTransactionSuccessful();
        sqLiteDatabase.endTransaction();
    }

    /**
     * Moves lastSeenMessageID forward only, since the WHERE clause skips the update unless the new
     * id is larger: with 50 stored, passing 40 changes nothing and passing 60 stores 60. A chat
     * with no row is not created.
     */
    public void updateLastSeenMessageId(String chatId, Long lastSeenMessageId) {

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String sql = "Update " + TableName.chatTable + " SET " + ChatColumn.lastSeenMessageID + "=" + "'" + lastSeenMessageId + "' WHERE " + ChatColumn.lastSeenMessageID + "<" + lastSeenMessageId + " AND " + ChatColumn.chatId + "=" + "'" + chatId + "'";
        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql);
    }


    /**
     * Saves the chat as insertOrUpdateChat does, but only where a row for it is stored already:
     * a chat one is not in gets no row.
     */
    public void saveChatUser(ChatUserObject chatUserObject) {
        if (getChat(chatUserObject.chat_id) != null) {
            insertOrUpdateChat(chatUserObject);
        }
    }

    /**
     * Creates the chat row if it is missing, then updates an existing row column by column. Null
     * fields on the object leave their columns as stored, except lastMessage, which is written as
     * empty. lastSeenMessageID and the JSON column are not in the update, so for an existing chat
     * they change only through saveChats or updateLastSeenMessageId.
     */
    public void insertOrUpdateChat(ChatUserObject chatUserObject) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        //insert
        Gson gson = new Gson();
        // INSERT OR IGNORE writes the full object only when no row has this chat id; otherwise it
        // does nothing and the UPDATE below carries the changes.
        String sql = "INSERT or Ignore INTO " + TableName.chatTable + "(" + ChatColumn.chatId + "," + ChatColumn.lastMessage + "," + ChatColumn.lastMessageId + "," + ChatColumn.lastMessageUserId + "," +
                ChatColumn.lastSeenMessageID + "," + ChatColumn.lastSeenPeerMessageID + "," + ChatColumn.deletToId + "," + ChatColumn.time + "," + ChatColumn.json + ") VALUES(" + "?,"
                + "?,'" + chatUserObject.last_message_id + "','" + chatUserObject.last_message_user_id + "','" + chatUserObject.last_seen_message_id + "','"
                + chatUserObject.last_seen_peer_mid + "','" + chatUserObject.delete_to_id + "','" + chatUserObject.time + "',"
                + "?)";

        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql, new String[]{"" + chatUserObject.chat_id, chatUserObject.lastMessage, gson.toJson(chatUserObject)});

        //update
        sql = "UPDATE " + TableName.chatTable + " SET ";
        sql += ChatColumn.lastMessageUserId + " =" + "'" + chatUserObject.last_message_user_id + "' ";

        // A null lastMessage becomes empty on the caller's own object, which is then bound, so the
        // stored last message is cleared rather than kept.
        if (chatUserObject.lastMessage == null)
            chatUserObject.lastMessage = "";
        sql += " , ";
        sql += ChatColumn.lastMessage + " =" + "?" + " ";


        // Each of these columns is added only when the field is non-null. For example, with
        // lastMessageId 10 stored and an object with last_message_id null and time 500,
        // lastMessageId stays 10 and time becomes 500.
        if (chatUserObject.last_message_id != null) {
            sql += " , ";
            sql += ChatColumn.lastMessageId + " =" + "'" + chatUserObject.last_message_id + "' ";
        }
        if (chatUserObject.last_seen_peer_mid != null) {
            sql += " , ";
            sql += ChatColumn.lastSeenPeerMessageID + " =" + "'" + chatUserObject.last_seen_peer_mid + "' ";
        }
        if (chatUserObject.delete_to_id != null) {
            sql += " , ";
            sql += ChatColumn.deletToId + " =" + "'" + chatUserObject.delete_to_id + "' ";
        }
        if (chatUserObject.time != null) {
            sql += " , ";
            sql += ChatColumn.time + " =" + "'" + chatUserObject.time + "' ";
        }

        // The bound values must follow the placeholder order: lastMessage first, then the chat id
        // for this WHERE.
        sql += " WHERE " + ChatColumn.chatId + "=" + "?";
        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql, new String[]{chatUserObject.lastMessage, "" + chatUserObject.chat_id});

        //test
        ChatUserObject storedChat = getChat(chatUserObject.chat_id);
        // Logs the ids read back through getChat; after the insert above a row with this id
        // exists, so storedChat is not null.
        AppLogger.log("Update2", storedChat.last_message_id + " " + storedChat.last_seen_message_id);
    }

    /**
     * Returns the chats to list, latest time first: those with a message after their delete point,
     * and those never cleared (deletToId 0). For example, a chat cleared up to 20 with
     * lastMessageId 20 is hidden, and shows again once a message with id 21 is stored as its last.
     */
    public ArrayList<ChatUserObject> getVisibleChats() {
        Gson gson = new Gson();
        String selectQuery = "SELECT  * FROM " + TableName.chatTable + " WHERE " + ChatColumn.deletToId + " < " + ChatColumn.lastMessageId + " OR " + ChatColumn.deletToId + "= 0 ORDER BY " + ChatColumn.time + " DESC";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<ChatUserObject> chats = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + ChatColumn.json));
                String mess = cursor.getString(cursor.getColumnIndex("" + ChatColumn.lastMessage));
                Long lastMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastMessageId));
                Long lastSeenMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastSeenMessageID));
                Long lastSeenPeerMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastSeenPeerMessageID));
                Long deleteToId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.deletToId));

                int lastMessageUserId = cursor.getInt(cursor.getColumnIndex("" + ChatColumn.lastMessageUserId));
                long time = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.time));


                ChatUserObject chatUserObject = gson.fromJson(json, ChatUserObject.class);
                chatUserObject.lastMessage = mess;
                chatUserObject.last_seen_message_id = lastSeenMessageId;
                chatUserObject.last_seen_peer_mid = lastSeenMessageId;
                chatUserObject.last_message_id = lastMessageId;
                chatUserObject.last_message_user_id = lastMessageUserId;
                chatUserObject.last_seen_peer_mid = lastSeenPeerMessageId;
                chatUserObject.delete_to_id = deleteToId;

                chatUserObject.time = time;

                AppLogger.log("get All Chats", lastMessageId + " " + mess);
                chats.add(chatUserObject);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return chats;
    }

    /**
     * Returns the stored chat for the id, or null when none exists; the JSON is overlaid with the
     * column values as in getVisibleChats. The message readers call this to get delete_to_id.
     */
    public ChatUserObject getChat(String chatId) {
        ChatUserObject chatUserObject = null;
        Gson gson = new Gson();
        String selectQuery = "SELECT  * FROM " + TableName.chatTable + " WHERE " + " " + ChatColumn.chatId + " ='" + chatId + "'";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<ChatMessageObject> messages = new ArrayList<>();
        if (cursor.moveToFirst()) {
            String json = cursor.getString(cursor.getColumnIndex("" + ChatColumn.json));
            String mess = cursor.getString(cursor.getColumnIndex("" + ChatColumn.lastMessage));
            Long lastMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastMessageId));
            Long lastSeenMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastSeenMessageID));
            Long lastSeenPeerMessageId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.lastSeenPeerMessageID));

            Long deleteToId = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.deletToId));
            int lastMessageUserId = cursor.getInt(cursor.getColumnIndex("" + ChatColumn.lastMessageUserId));
            long time = cursor.getLong(cursor.getColumnIndex("" + ChatColumn.time));


            chatUserObject = gson.fromJson(json, ChatUserObject.class);
            chatUserObject.lastMessage = mess;
            chatUserObject.last_seen_message_id = lastSeenMessageId;
            chatUserObject.last_seen_peer_mid = lastSeenPeerMessageId;
            chatUserObject.last_message_id = lastMessageId;
            chatUserObject.last_message_user_id = lastMessageUserId;
            chatUserObject.delete_to_id = deleteToId;

            chatUserObject.time = time;

            AppLogger.log("get All Chats", lastMessageId + " " + mess);
            cursor.close();
        } else {
            cursor.close();
        }

        return chatUserObject;

    }


    /**
     * Records where a downloaded file is stored, replacing any earlier path for the same id; the
     * file id is written into the SQL text, mime and path are bound.
     */
    public void saveFile(long file_id, String path, String mime) {
        SQLiteDatabase db = getWritableDatabase();

        String sql = "INSERT or Replace INTO " + TableName.fileTable + "(" + FileColumn.fileId + "," + FileColumn.mime + "," + FileColumn.localLocation + ") VALUES(" + "'" + file_id + "',"
                + "?,?)";
        AppLogger.log("DatabaseHelper",sql);
        db.execSQL(sql, new String[]{"" + mime, "" + path});
    }


    /**
     * Returns the stored path for the file id, or an empty string when the file is unknown, so
     * callers test for emptiness rather than null.
     */
    public String getFileLocalLocation(long fileId) {
        String selectQuery = "SELECT  * FROM " + TableName.fileTable + " WHERE " + FileColumn.fileId + "='" + fileId + "'";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        String localLocation = "";
        if (cursor.moveToFirst()) {
            localLocation = cursor.getString(cursor.getColumnIndex("" + FileColumn.localLocation));

            AppLogger.log("dataBase LocalLocation", "lll" + localLocation);
            cursor.close();
        } else {
            cursor.close();
        }
        return localLocation;
    }

    /**
     * Returns true only when a row with this message id exists and is stored with isVisible 0; a
     * missing message, a visible one or any exception gives false.
     */
    public boolean hasInvisibleMessage(Long messageId) {
        boolean state = false;

        try {
            String query = "SELECT COUNT (*) FROM " + TableName.messageTable + " WHERE " + MessageColumn.messageId + "='" + messageId + "' AND " + MessageColumn.isVisible + "='0'";

            AppLogger.log("query", query);

            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                cursor.close();
                if (count > 0) {
                    state = true;
                }
            } else {
                cursor.close();
                AppLogger.log("query", "done");


            }
        } catch (Exception e) {

            AppLogger.log("excpttt", "" + e.getMessage());
        }
        return state;

    }

    /**
     * Counts chats with unread messages: the last message was sent by someone other than the
     * current user, is newer than the last seen id, and lies after the delete point. For example,
     * a chat with lastMessageId 30, lastSeenMessageID 25, deletToId 0 and a peer as sender counts;
     * after updateLastSeenMessageId with 30 it does not.
     */
    public int getUnreadChatCount() {
        int count = 0;
        // The query is built before the try, so a failure while reading the current user is not
        // caught here and reaches the caller.
        String query = "SELECT COUNT (*) FROM " + TableName.chatTable + " WHERE " + ChatColumn.lastMessageUserId + "!='" + AppPreferences.getInstance().getCurrentUser().id + "'AND " + ChatColumn.lastMessageId + ">" + ChatColumn.lastSeenMessageID + " AND " + ChatColumn.deletToId + "<" + ChatColumn.lastMessageId + " ";
        try {
            AppLogger.log("query", query);

            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
                cursor.close();

            } else {
                cursor.close();
                AppLogger.log("query", "done");

            }
        } catch (Exception e) {
            AppLogger.log("excpttt", "" + e.getMessage());
        }

        return count;
    }


    /**
     * Sets countSeen for each message id in the map in one transaction; an UPDATE on an id with no
     * row changes nothing. Only the column changes, and getMessages and searchMessages copy
     * count_seen from it over the JSON.
     */
    public void updateCountSeen(Map<Long, Integer> map) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        for (Long message_id : map.keySet()) {
            String sql = "Update " + TableName.messageTable + " SET " + MessageColumn.countSeen + "=?" + " WHERE " + MessageColumn.messageId + "='" + message_id + "'";
            AppLogger.log("DatabaseHelper",sql);
            // The count is bound as text and stored as a number through the column's INTEGER
            // affinity.
            db.execSQL(sql, new String[]{"" + String.valueOf(map.get(message_id))});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Saves one message, replacing any stored row with the same id.
     */
    public void saveMessage(String chatId, ChatMessageObject messageObject) {
        saveMessage(chatId, messageObject, true);
    }


    /**
     * Returns without writing when the message id or chat id is null; saveMessages itself does not
     * check this for the objects it is given.
     */
    public void saveMessage(String chatId, ChatMessageObject messageObject, boolean replace) {
        if (messageObject.message_id == null || chatId == null)
            return;
        ArrayList<ChatMessageObject> messageObjects = new ArrayList<>();
        messageObjects.add(messageObject);
        saveMessages(messageObjects, chatId, replace);
    }

    /**
     * Batch save that replaces existing rows.
     */
    public void saveMessages(Collection<ChatMessageObject> messageObjects, String chatId) {
        saveMessages(messageObjects, chatId, true);
    }


    /**
     * Writes each message in one transaction. With replace true, an existing row with the same id
     * is overwritten, isVisible and countSeen included; with replace false it is kept untouched,
     * so a stored message with countSeen 5 keeps 5 even if the new object says 0.
     */
    public void saveMessages(Collection<ChatMessageObject> messageObjects, String chatId, boolean replace) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();


        Gson gson = new Gson();
        for (ChatMessageObject chatMessageObject : messageObjects) {
            // 'none' marks a message without an inline file; getVisibleMediaMessages excludes that
            // value, so this default decides which messages count as media.
            String mimeTxt = "none";
            if (chatMessageObject.file_inline != null) {
                mimeTxt = "" + chatMessageObject.file_inline.mime;
            }
            // isVisible is stored as 1 or 0, and readers turn it back into a boolean with greater
            // than 0.
            int isVisibleInt = 1;
            if (chatMessageObject.isVisible == false) {
                isVisibleInt = 0;
            }

            String query = "INSERT or Replace INTO ";
            if (replace == false) {
                query = "INSERT or Ignore INTO ";
            }
            // createdTime is the time of this save, not of the message, so a replacing save
            // refreshes it.
            String sql = query + TableName.messageTable + "(" + MessageColumn.messageId + "," + MessageColumn.chatId + "," + MessageColumn.mime + "," + MessageColumn.isVisible + "," + MessageColumn.countSeen + "," + MessageColumn.json + "," + MessageColumn.createdTime + ") VALUES(" + "'" + chatMessageObject.message_id + "',?,?,'" + isVisibleInt + "','" + chatMessageObject.count_seen + "'," + "?,'" + System.currentTimeMillis() + "'" + ")";
            AppLogger.log("DatabaseHelper",sql);
            db.execSQL(sql, new String[]{"" + chatId, mimeTxt, gson.toJson(chatMessageObject)});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Debug helper that logs every stored message row; it writes nothing to the database.
     */
    public void logAllMessages() {
        String selectQuery = "SELECT  * FROM " + TableName.messageTable;

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Long messageId = cursor.getLong(cursor.getColumnIndex("" + MessageColumn.messageId));
                Long chatId = cursor.getLong(cursor.getColumnIndex("" + MessageColumn.chatId));
                String json = cursor.getString(cursor.getColumnIndex("" + MessageColumn.json));
                String createdTime = cursor.getString(cursor.getColumnIndex("" + MessageColumn.createdTime));
                AppLogger.log("DatabaseHelper","row "+messageId+" "+chatId+" "+json+" "+createdTime);

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    /**
     * Returns up to 1000 messages of the chat whose stored JSON contains the input, highest id
     * first. Messages at or below the chat's delete_to_id are left out: with delete_to_id 40 the
     * lower bound is 41, and with no chat row or no delete point it is 0. The match runs over the
     * whole JSON text, field names included, not only the message body.
     */
    public ArrayList<ChatMessageObject> searchMessages(String chatId, String input) {
        ChatUserObject chatUserObject = getChat(chatId);
        long currentUserDeleteMessageId = 0;
        if (chatUserObject != null && chatUserObject.delete_to_id != null) {
            currentUserDeleteMessageId = chatUserObject.delete_to_id + 1;
        }
        String selectQuery = "SELECT  * FROM " + TableName.messageTable + " WHERE " + MessageColumn.chatId + "='" + chatId + "'";

        selectQuery += "  And  " + MessageColumn.messageId + " >=" + currentUserDeleteMessageId;


        // the search text is bound as an argument instead of being spliced into the SQL
        selectQuery += ("  And  " + MessageColumn.json + " LIKE ?");

        selectQuery += (" ORDER BY " + MessageColumn.messageId + " DESC ");


        selectQuery += "  LIMIT  1000";
        AppLogger.log("DatabaseHelper", selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + input + "%"});

        ArrayList<ChatMessageObject> messages = new ArrayList<>();
        Gson gson = new Gson();
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + MessageColumn.json));
                int isVisibleInt = cursor.getInt(cursor.getColumnIndex("" + MessageColumn.isVisible));
                final int count_seen = cursor.getInt(cursor.getColumnIndex("" + MessageColumn.countSeen));
                AppLogger.log("json", json);
                ChatMessageObject chatMessageObject = gson.fromJson(json, ChatMessageObject.class);
                // isVisible and count_seen come from their columns, which saveMessages and
                // updateCountSeen keep, rather than from the JSON.
                chatMessageObject.isVisible = isVisibleInt > 0;
                chatMessageObject.count_seen = count_seen;
                messages.add(chatMessageObject);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return messages;
    }

    /**
     * Returns the chat's messages with ids in [min_id, max_id], highest first, at most input.limit
     * of them. The chat's delete point raises min_id: with delete_to_id 50, a null min_id and a
     * min_id of 30 both become 51, while 80 stays 80. This writes to the caller's input object.
     */
    public ArrayList<ChatMessageObject> getMessages(GetMessagesInput input) {
        ChatUserObject chatUserObject = getChat(input.chat_id);
        if (chatUserObject != null && chatUserObject.delete_to_id != null) {
            if (input.min_id == null) {
                input.min_id = 0L;
            }
            // min_id is only ever raised, never lowered, so a caller's narrower window is kept.
            if (chatUserObject.delete_to_id >= input.min_id)
                input.min_id = chatUserObject.delete_to_id + 1;

        }
        String selectQuery = "SELECT  * FROM " + TableName.messageTable + " WHERE " + MessageColumn.chatId + "='" + input.chat_id + "'";

        // Both bounds are inclusive, and either is left out when null.
        if (input.min_id != null)
            selectQuery += "  And  " + MessageColumn.messageId + " >=" + input.min_id;

        if (input.max_id != null)
            selectQuery += "  And  " + MessageColumn.messageId + " <=" + input.max_id;


        selectQuery += (" ORDER BY " + MessageColumn.messageId + " DESC ");


        // Because of the DESC order, the rows kept within the limit are those with the highest
        // matching ids.
        selectQuery += "  LIMIT  " + input.limit;
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<ChatMessageObject> messages = new ArrayList<>();
        Gson gson = new Gson();
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + MessageColumn.json));
                int isVisibleInt = cursor.getInt(cursor.getColumnIndex("" + MessageColumn.isVisible));
                final int count_seen = cursor.getInt(cursor.getColumnIndex("" + MessageColumn.countSeen));
                AppLogger.log("json", json);
                ChatMessageObject chatMessageObject = gson.fromJson(json, ChatMessageObject.class);
                chatMessageObject.isVisible = isVisibleInt > 0;
                chatMessageObject.count_seen = count_seen;
                messages.add(chatMessageObject);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return messages;
    }

    /**
     * returns null if message id does not exist
     */
    public ChatMessageObject getMessage(Long message_id) {
        ChatMessageObject chatMessageObject = null;

        String selectQuery = "SELECT  * FROM " + TableName.messageTable + " WHERE " + MessageColumn.messageId + "='" + message_id + "'";
        selectQuery += "  LIMIT  1";
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<ChatMessageObject> messages = new ArrayList<>();
        Gson gson = new Gson();
        if (cursor.moveToFirst()) {
            // Only the JSON is read, so isVisible and count_seen are as they were in the object
            // when last saved, not the later column values.
            String json = cursor.getString(cursor.getColumnIndex("" + MessageColumn.json));

            AppLogger.log("json", json);
            cursor.close();
            chatMessageObject = gson.fromJson(json, ChatMessageObject.class);
        } else {
            cursor.close();
        }
        return chatMessageObject;
    }

    /**
     * Works like getMessages, raising the caller's min_id past delete_to_id as well, but keeps
     * only visible messages whose mime is neither 'none' nor 'ogg'. Objects come from the JSON
     * alone, so count_seen and isVisible are not refreshed from the columns.
     */
    public ArrayList<ChatMessageObject> getVisibleMediaMessages(GetMessagesInput input) {
        ChatUserObject chatUserObject = getChat(input.chat_id);
        if (chatUserObject != null && chatUserObject.delete_to_id != null) {
            if (input.min_id == null) {
                input.min_id = 0L;
            }
            if (chatUserObject.delete_to_id >= input.min_id)
                input.min_id = chatUserObject.delete_to_id + 1;

        }
        String selectQuery = "SELECT  * FROM " + TableName.messageTable + " WHERE " + MessageColumn.chatId + "='" + input.chat_id + "' AND "
                + MessageColumn.mime + "!='none'  " + " AND " + MessageColumn.mime + "!='ogg'";

        if (input.min_id != null)
            selectQuery += "  And  " + MessageColumn.messageId + " >=" + input.min_id;

        if (input.max_id != null)
            selectQuery += "  And  " + MessageColumn.messageId + " <=" + input.max_id;

        selectQuery += "  And  " + MessageColumn.isVisible + " =1";

        selectQuery += (" ORDER BY " + MessageColumn.messageId + " DESC ");


        selectQuery += "  LIMIT  " + input.limit;
        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        ArrayList<ChatMessageObject> messages = new ArrayList<>();
        Gson gson = new Gson();
        if (cursor.moveToFirst()) {
            do {
                String json = cursor.getString(cursor.getColumnIndex("" + MessageColumn.json));

                AppLogger.log("json", json);
                ChatMessageObject chatMessageObject = gson.fromJson(json, ChatMessageObject.class);
                messages.add(chatMessageObject);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return messages;
    }


    /**
     * Returns the highest stored message id for the chat. MAX yields one row even for a chat with
     * no messages, so the value comes from getLong; the result stays null only when the query
     * throws.
     */
    public Long getMaxMessageId(String chatId) {
        Long count = null;
        String query = "SELECT MAX(" + MessageColumn.messageId + ") FROM " + TableName.messageTable + " WHERE " + MessageColumn.chatId + "='" + chatId + "'";


        try {
            AppLogger.log("query", query);
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                count = cursor.getLong(0);
            } else {
                count = null;
            }
            cursor.close();
            AppLogger.log("query", "done");
        } catch (Exception e) {
            AppLogger.log("excpttt", "" + e.getMessage());
        }

        AppLogger.log("maxIdInDataBase", "" + count);
        return count;
    }

    /**
     * Removes one message by id; a chat row that lists it as the last message keeps those values.
     */
    public void deleteMessage(Long messageId) {
        String sql = "DELETE  FROM " + TableName.messageTable + " WHERE " + MessageColumn.messageId + "='" + messageId + "'";
        getWritableDatabase().execSQL(sql);

    }

    /**
     * Rewrites only the JSON of the stored message with this id; mime, isVisible, countSeen and
     * createdTime stay. A null object is ignored, and an id with no row updates nothing.
     */
    public void updateMessage(ChatMessageObject messageObject) {
        if (messageObject != null) {
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            sqLiteDatabase.beginTransaction();

            String sql = "Update " + TableName.messageTable + " SET " + MessageColumn.json + "=?" + " WHERE " + MessageColumn.messageId + "='" + messageObject.message_id + "'";
            AppLogger.log("DatabaseHelper",sql);
            Gson gson = new Gson();
            sqLiteDatabase.execSQL(sql, new String[]{"" + gson.toJson(messageObject)});
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Removes every stored message of the chat but keeps the chat row, which deleteChat removes
     * separately.
     */
    public void deleteMessagesOfChat(String chat_id) {
        String sql = "DELETE  FROM " + TableName.messageTable + " WHERE " + MessageColumn.chatId + "='" + chat_id + "'";
        getWritableDatabase().execSQL(sql);

    }

    /**
     * Returns one object per chat whose seen report is pending (isSent 0), carrying the newest
     * unsent id. The expected order is saveUnsentSeenChat, then this read, then markSeenChatsSent
     * once the reports are delivered.
     */
    public ArrayList<SeenChatObject> getUnsentSeenChats() {
        ArrayList<SeenChatObject> seenChatObjects = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TableName.sendSeen + " WHERE " + SendSeenColumn.isSent + "='0'";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String chat_id = cursor.getString(cursor.getColumnIndex("" + SendSeenColumn.chat_id));
                long last_seen_message_id = cursor.getLong(cursor.getColumnIndex("" + SendSeenColumn.lastUnSendId));

                SeenChatObject seenChatObject = new SeenChatObject();
                seenChatObject.chat_id = chat_id;
                seenChatObject.message_id = last_seen_message_id;
                seenChatObjects.add(seenChatObject);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return seenChatObjects;
    }

    /**
     * Marks every pending row as sent and copies lastUnSendId into lastSendId. It covers all rows
     * with isSent 0 when it runs, including any saved after getUnsentSeenChats, so no save should
     * come between that read and this call.
     */
    public void markSeenChatsSent() {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        // For example, a row with lastSendId 40, lastUnSendId 55 and isSent 0 becomes lastSendId
        // 55 and isSent 1.
        String sql = "Update " + TableName.sendSeen + " SET " + SendSeenColumn.isSent + "='1' ," + SendSeenColumn.lastSendId + "=" + SendSeenColumn.lastUnSendId + " WHERE " + SendSeenColumn.isSent + "='0'";
        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Records a report already delivered: isSent 1, lastSendId set to the message id and
     * lastUnSendId 0, replacing the chat's previous row.
     */
    public void saveSentSeenChat(SeenChatObject seenChatObject) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        String sql = "INSERT or Replace INTO " + TableName.sendSeen + "(" + SendSeenColumn.chat_id + "," + SendSeenColumn.isSent + "," + SendSeenColumn.lastUnSendId + "," + SendSeenColumn.lastSendId + ") VALUES(" + "'" + seenChatObject.chat_id + "','1','0','" + seenChatObject.message_id + "')";
        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Records a pending report: isSent 0 with the new id as lastUnSendId. lastSendId is passed in
     * because the replace rewrites the whole row and would otherwise drop the last delivered id.
     */
    public void saveUnsentSeenChat(long lastSendId, SeenChatObject seenChatObject) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        String sql = "INSERT or Replace INTO " + TableName.sendSeen + "(" + SendSeenColumn.chat_id + "," + SendSeenColumn.isSent + "," + SendSeenColumn.lastUnSendId + "," + SendSeenColumn.lastSendId + ") VALUES(" + "'" + seenChatObject.chat_id + "','0','" + seenChatObject.message_id + "','" + lastSendId + "')";
        AppLogger.log("DatabaseHelper",sql);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Returns the last delivered seen id for the chat, or 0 when the chat has no row.
     */
    public long getLastSendId(String chat_id) {
        long lastSeendId = 0;
        String selectQuery = "SELECT " + " * FROM " + TableName.sendSeen + " WHERE " + SendSeenColumn.chat_id + "='" + chat_id + "'";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            lastSeendId = cursor.getLong(cursor.getColumnIndex("" + SendSeenColumn.lastSendId));
            cursor.close();
        } else {
            cursor.close();
        }
        return lastSeendId;
    }


    /**
     * Returns the larger of the delivered and pending seen ids, or 0 with no row. With lastSendId
     * 40 and lastUnSendId 55 it gives 55; after saveSentSeenChat sets lastUnSendId to 0, it gives
     * the delivered id.
     */
    public long getMaxSeenId(String chat_id) {
        long maxId = 0;
        String selectQuery = "SELECT " + " * FROM " + TableName.sendSeen + " WHERE " + SendSeenColumn.chat_id + "='" + chat_id + "'";

        AppLogger.log("DatabaseHelper",selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            long lastsendId = cursor.getLong(cursor.getColumnIndex("" + SendSeenColumn.lastSendId));
            long lastunsendId = cursor.getLong(cursor.getColumnIndex("" + SendSeenColumn.lastUnSendId));

            cursor.close();
            maxId = Math.max(lastsendId, lastunsendId);
        } else {
            cursor.close();
        }
        return maxId;
    }

    /**
     * Closes the shared connection when open; getReadableDatabase may open it first. Any later
     * method call here opens it again through SQLiteOpenHelper.
     */
    public void closeDatabase() {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Constant names are used as written for table names in every SQL string, so renaming one
     * renames the table and needs an onUpgrade step for existing databases.
     */
    enum TableName {
        messageTable, chatTable, contactTable, phoneBookTable, fileTable, channelInfo, sendSeen,botInfo
    }

    /**
     * Message table column names; the constant name is the SQL column name, and the order of
     * constants plays no part in the schema.
     */
    enum MessageColumn {
        messageId, chatId, json, createdTime, mime, countSeen, isVisible
    }

    /**
     * Contact table column names; the contact CREATE string also names its last column from
     * MessageColumn.createdTime.
     */
    enum ContactColumn {
        id, isMyContact, phone, phoneShort, lastOnline, userName, firstName, lastName, json
    }

    enum PhoneBookColumn {
        phoneShort, phone, firstName, lastName
    }

    /**
     * Chat table column names, spelled exactly as the stored columns, so deletToId and
     * lastSeenMessageID must keep these spellings for existing databases.
     */
    enum ChatColumn {
        chatId, lastMessage, lastMessageUserId, lastMessageId, lastSeenMessageID, deletToId, time, json, lastSeenPeerMessageID
    }

    /**
     * File table column names, matching FILE_TABLE_SQL.
     */
    enum FileColumn {
        fileId, localLocation, mime
    }

    /**
     * Channel info column names; BotInfoColumn has the same names because both tables share one
     * shape.
     */
    enum ChannelInfoColumn {
        chatId, addedTime, json
    }

    enum BotInfoColumn {
        chatId, addedTime, json
    }

    /**
     * Seen report columns; chat_id has an underscore, unlike chatId in the other tables, so
     * queries on this table must use this constant.
     */
    enum SendSeenColumn {
        chat_id, lastSendId, lastUnSendId, isSent
    }
}
