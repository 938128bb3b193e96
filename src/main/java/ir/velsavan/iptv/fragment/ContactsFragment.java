/*
 * Shows the user's contacts with a header for starting a group or channel, a search box that
 * filters the list, tap-to-chat and long-press-to-delete. Loading first goes through the Android
 * contacts permission. The fragment loads directly when the permission is already granted or not
 * needed. Otherwise initViews, onResume, onDialogDismiss and onRequestPermissionsResultFragment
 * pass the flow between them through the permissionPending and permissionRequested flags. The rows
 * themselves are not set from the loader callback. They are replaced from the local database
 * whenever a myUpdateContact notification arrives, and a myContactSyncError shows the retry view
 * only while the list is still empty.
 */
package ir.velsavan.iptv.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.ContactHeaderPresenter;
import ir.velsavan.iptv.ContactPresenter2;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.callback.SimpleCallback;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.ContactSyncManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.LocaleController;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.ui.ActionBar.AlertDialog;
import org.Rubika.ui.ChatActivity;

public class ContactsFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Kept so onDialogDismiss can tell this dialog apart from other dialogs the fragment shows.
     */
    private AlertDialog permissionDialog;

    /**
     * True means the next onResume should run the permission check. It starts true so the first
     * resume checks, and onResume clears it before checking so later resumes skip the check until
     * a dialog button or a permission result sets it again.
     */
    private boolean permissionPending = true;
    /**
     * Set once any permission result has come back. From then on, onResume explains with a dialog
     * instead of silently asking again. It is reset only when READ_CONTACTS is granted.
     */
    private boolean permissionRequested = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        AppLogger.log("ContactFragment", "init: " );

        actionBarHelper.setupWithTitle("لیست مخاطبان");

        setVerticalLayout();

        setupHeader();

        setupSearch();


        ItemEventHandler clickHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                AppLogger.log("ContactFragment", "onClick: ");
                if (holder instanceof ContactPresenter2.ContactHolder) {
                }

                ChatActivity chatActivity = new ChatActivity(new Bundle(),(UserObject) holder.item,null,null, null);
                ContactsFragment.this.presentFragment(chatActivity,true);

            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                AppLogger.log("ContactFragment", "loadMore: ");
            }
        };

        // The adapter is built over the fragment's own items list, so the deletion and
        // notification handlers below change the list and then only notify the adapter.
        adapter = new PresenterAdapter(context, items, DefaultPresenterFactory.getInstance(context), clickHandler, loadMoreListener);
        adapter.setLongClickHandler(new ItemEventHandler() {
            @Override
            public void onItemEvent(final ItemPresenter.ItemViewHolder holder) {
                if (holder instanceof ContactPresenter2.ContactHolder) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(context, "آیا می خواهید این مخاطب را پاک کنید؟");
                    confirmDialog.confirmButton.setText("بله");
                    confirmDialog.cancelButton.setText("انصراف");
                    confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            final UserObject deletedContact = (UserObject) holder.item;
                            // Deletion goes through the sync manager. The row stays on screen
                            // until the callback reports success, and a failure leaves the list
                            // untouched and shows a toast.
                            ContactSyncManager.getInstance().deleteContact((((ContactPresenter2.ContactHolder) holder).item), new SimpleCallback() {
                                @Override
                                public void onSuccess() {
                                    // The row is looked up again by id instead of using the
                                    // holder's position, so it is removed from wherever that
                                    // contact sits in items when the result arrives. The loop has
                                    // no break, so the last match wins, and if the contact is gone
                                    // (for example after a reload) index stays -1 and nothing
                                    // changes.
                                    int index = -1;
                                    for (int i = 0; i < items.size(); i++) {
                                        if (items.get(i) instanceof UserObject && ((UserObject) items.get(i)).id == deletedContact.id) {
                                            index = i;
                                        }
                                    }
                                    if (index >= 0) {
                                        items.remove(index);
                                        adapter.notifyItemRemoved(index);
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtils.showInternetErrorToast();
                                }
                            });

                        }
                    });
                    confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });

        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);

        // The progress view stays up until didReceivedNotification hides it on a contact update or
        // sync error.
        progressBarContainer.setVisibility(View.VISIBLE);

        // Below Android 6 (API 23) permissions are granted at install time, so loading starts at
        // once. On newer versions it starts only if READ_CONTACTS is already granted, and
        // otherwise the system permission request is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadItems();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getParentActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            loadItems();
        } else {
            requestContactsPermission();
        }

    }

    private void setupHeader() {

        ContactHeaderPresenter contactHeaderPresenter = new ContactHeaderPresenter(context);
        ContactHeaderPresenter.ContactHeaderViewHolder headerViewHolder = (ContactHeaderPresenter.ContactHeaderViewHolder) contactHeaderPresenter.createAndBind(new PresenterItem());

        headerViewHolder.createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsFragment.this.presentFragment(new CreateGroupFragment(false));
            }
        });

        headerViewHolder.createChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactsFragment.this.presentFragment(new CreateGroupFragment(true));
            }
        });

        // Because setupHeader runs before setupSearch, the header ends up above the search box in
        // linearLayout. Both are skipped silently when the layout has no such container.
        if (linearLayout != null)
            linearLayout.addView(headerViewHolder.itemView);
    }

    private void setupSearch() {
        SearchPresenter searchPresenter = new SearchPresenter(context);
        SearchPresenter.SearchHolder searchHolder = (SearchPresenter.SearchHolder) searchPresenter.createAndBind(new PresenterItem());

        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query is lowercased before being passed to the adapter's filter, so typed
                // case does not matter as long as the filter compares against lowercased text.
                String s = charSequence.toString().toLowerCase();
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (linearLayout != null)
            linearLayout.addView(searchHolder.itemView);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log("permission", "1");
        if (permissionPending && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            AppLogger.log("permission", "2");
            Activity activity = getParentActivity();
            if (activity != null) {

                AppLogger.log("permission", "3");
                // Cleared before the check so that repeated resumes do not open the dialog or the
                // request again until a button or a permission result sets the flag back to true.
                permissionPending = false;
                if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // The dialog is used when Android wants a rationale shown or when a request
                    // has already been made. A first visit with neither goes straight to the
                    // system request below.
                    if (activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) || permissionRequested) {
                        // On Android the rationale flag is false after a request once the user has
                        // chosen not to be asked again. So showAlert true means only the settings
                        // screen can grant access. Example: after a denial with "don't ask again",
                        // rationale is false and permissionRequested is true, so the dialog offers
                        // the settings button, and its positive button closes this fragment.
                        final boolean showAlert = !activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS);

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                        builder.setMessage(LocaleController.getString("PermissionContacts", R.string.PermissionContacts));
                        builder.setPositiveButton(!showAlert ? "باشه" : "انصراف", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Re-arms the check so the next onResume looks at the permission
                                // again.
                                permissionPending = true;
                                if (showAlert) {
                                    finishFragment();
                                }
                            }
                        });
                        if (showAlert) {
                            // Only the settings variant gets this second button, because there the
                            // system dialog can no longer grant the permission.
                            builder.setNegativeButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings), new DialogInterface.OnClickListener() {
                                @TargetApi(Build.VERSION_CODES.GINGERBREAD)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // A package: URI for this app's own package makes the
                                        // settings intent open this app's details screen.
                                        Uri uri = Uri.parse("package:" + ApplicationLoader.applicationContext.getPackageName());
                                        intent.setData(uri);
                                        getParentActivity().startActivity(intent);

                                        // Set after launching settings so that returning to the
                                        // fragment re-runs the check and loads if access was
                                        // granted there.
                                        permissionPending = true;
                                    } catch (Exception e) {
                                        FileLog.e(e);
                                    }
                                }
                            });
                        }
                        permissionDialog = builder.create();
                        showDialog(permissionDialog);
                        permissionPending = false;
                    } else {
                        // First refusal with no rationale requested: ask the system directly.
                        requestContactsPermission();
                    }
                } else if (items.size() == 0) {
                    // Permission is granted but nothing is shown yet, for example after it was
                    // turned on in settings, so loading starts here.
                    loadItems();
                }
            }
        }
    }

    @Override
    protected void onDialogDismiss(Dialog dialog) {
        super.onDialogDismiss(dialog);
        // The identity check limits this to the permission dialog. Dismissing it by any button
        // then asks the system again, and requestContactsPermission does nothing when access is
        // already granted or no activity is attached.
        if (permissionDialog != null && dialog == permissionDialog && getParentActivity() != null) {
            requestContactsPermission();
        }
    }

    /**
     * Asks for both READ_CONTACTS and WRITE_CONTACTS under request code 1, which is the code
     * onRequestPermissionsResultFragment checks. It does nothing when READ_CONTACTS is already
     * granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestContactsPermission() {
        Activity activity = getParentActivity();
        if (activity == null) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            ArrayList<String> permissons = new ArrayList<>();
            permissons.add(Manifest.permission.READ_CONTACTS);
            permissons.add(Manifest.permission.WRITE_CONTACTS);
            activity.requestPermissions(permissons.toArray(new String[permissons.size()]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result re-arms permissionPending, so the next onResume shows the
        // explanation dialog once. After that the flags change only on a grant.
        if (!permissionRequested) {
            permissionPending = true;
        }
        permissionRequested = true;
        if (requestCode == 1) {
            // Each name is paired with the result at the same index. The length check covers a
            // results array shorter than the names, which Android can deliver when the request is
            // interrupted. Only a READ_CONTACTS grant starts loading, so a WRITE_CONTACTS grant
            // alone does nothing.
            for (int a = 0; a < permissions.length; a++) {
                if (grantResults.length > a && grantResults[a] == PackageManager.PERMISSION_GRANTED) {
                    switch (permissions[a]) {
                        case Manifest.permission.READ_CONTACTS:
                            permissionPending = false;
                            permissionRequested = false;
                            loadItems();
                            break;
                    }
                }
            }
        }
    }


    @Override
    public void hideRetry() {
        // The retry action reloads the contacts.
        this.loadItems();
    }

    @Override
    protected void loadItems() {
        listInput = new ListInput(ListInput.ItemType.contact);

        progressBarContainer.setVisibility(View.VISIBLE);
        ListItemLoader listItemLoader = new ListItemLoader();
        // The loader's results are not used here. The rows appear when didReceivedNotification
        // handles myUpdateContact and reads them from DatabaseHelper.
        listItemLoader.loadItems(getContext(), listInput, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> itemList, GetListOutput st_getShareListOutput) {

            }

            @Override
            public void onError(Throwable t) {


            }
        });
    }

    @Override
    public boolean onFragmentCreate() {
        // Both observers must be removed in onFragmentDestroy with the same ids, which it does
        // after the base class teardown.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myUpdateContact);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myContactSyncError);

        return super.onFragmentCreate();

    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myUpdateContact);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myContactSyncError);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Every contact update replaces the whole list with the database contents and hides the
        // empty, progress and retry views, so an earlier error screen is cleared by a later
        // successful sync.
        if (id == NotificationCenter.myUpdateContact
                && ContactsFragment.this.items != null
                && adapter != null) {
            notFoundLayout.setVisibility(View.INVISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            retryLayout.setVisibility(View.INVISIBLE);
            items.clear();
            ArrayList<UserObject> userObjects = DatabaseHelper.getInstance().getMyContacts();
            items.addAll(userObjects);
            adapter.notifyDataSetChanged();

        }

        // A sync error shows retry only when nothing is displayed. With contacts already listed,
        // the error is ignored and the old list stays.
        if (id == NotificationCenter.myContactSyncError
                && ContactsFragment.this.items != null
                && adapter != null
                && items.size() == 0) {
            notFoundLayout.setVisibility(View.INVISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            showRetry();
            items.clear();
            adapter.notifyDataSetChanged();

        }
    }
}
