/*
 * Shows the members of a chat, or only its admins, ordered creator first, then admins, then
 * everyone else. Ids come from the server. Users already in the local database are listed at once,
 * then users fetched through UserManager are appended and the list is re-sorted. A search box
 * filters the adapter. With showCheckboxes, each contact row gets an admin toggle that promotes or
 * demotes by its current isAdmin flag, and a remove action run by MemberRemoveListener. That
 * listener shares this fragment's items, adapter, progress overlay and chatId. Tapping a row saves
 * the user locally and opens its profile.
 */
package ir.velsavan.iptv.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.ContactPresenter2;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatAdminsInput;
import ir.velsavan.iptv.model.GetChatAdminsInput;
import ir.velsavan.iptv.model.GetChatAdminsOutput;
import ir.velsavan.iptv.model.GetChatUsersInput;
import ir.velsavan.iptv.model.GetChatUsersOutput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import retrofit2.Call;

public class ChatMembersFragment extends PresenterFragment {
    /**
     * Picks channel or group removal in MemberRemoveListener and is passed to ContactPresenter2;
     * public so the caller sets it before the views are built.
     */
    public boolean isChannel = false;
    String chatId;
    String title;
    /**
     * When true, contact rows are built with the admin toggle and remove listeners; otherwise a
     * plain ContactPresenter2 is used.
     */
    public boolean showCheckboxes = false;
    /**
     * Read once in initViews to choose loadAdmins over loadMembers, so it has to be set before the
     * views are initialised.
     */
    public boolean showAdmins = false;

    public ChatMembersFragment(String chatId, String title) {
        this.chatId = chatId;
        this.title = title;
    }

    public ChatMembersFragment(String chatId, String title, boolean showCheckboxes) {
        this.chatId = chatId;
        this.title = title;
        this.showCheckboxes = showCheckboxes;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }


    @Override
    protected void initViews() {
        super.initViews();

        progressBarContainer.setVisibility(View.INVISIBLE);

        setTitle(title);

        onSetupComplete();

        setupSearch();

        setVerticalLayout();

        // Paging is not used: this listener only logs and hasMore is set false below, so one load
        // fills the whole list.
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int totalItemsCount) {
                AppLogger.debug("ContactFragment", "loadMore: ");

            }
        };

        PresenterFactory presenterFactory = new PresenterFactory() {
            public ContactPresenter2 contactPresenter;

            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterType) {
                // Each Contact request builds a new ContactPresenter2; every other type comes from
                // the shared default factory.
                if (presenterType == PresenterItemType.Contact) {
                    if (showCheckboxes == true) {
                        contactPresenter = new ContactPresenter2(getContext(), true, isChannel, adminToggleListener, memberRemoveListener);
                    } else
                        contactPresenter = new ContactPresenter2(getContext());
                    contactPresenter.showAdminStars = true;
                    return contactPresenter;
                } else return DefaultPresenterFactory.getInstance(context).getPresenter(presenterType);

            }
        };
        adapter = new PresenterAdapter(context, items, presenterFactory, new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                if (viewHolder.item.getPresenterType() == PresenterItemType.Contact) {
                    UserObject user = (UserObject) viewHolder.item;
                    ArrayList<UserObject> users = new ArrayList<>();
                    users.add(user);
                    // The tapped user is stored in the local contacts first, then its
                    // ProfileFragment is pushed.
                    DatabaseHelper.getInstance().insertOrUpdateContacts(users);
                    presentFragment(new ProfileFragment(user));
                }
            }
        }, loadMoreListener);
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);

        if (showAdmins)
            loadAdmins();
        else
            loadMembers();
    }


    void loadAdmins() {
        GetChatAdminsInput chatAdminsInput = new GetChatAdminsInput(chatId);
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getChatAdmins(chatAdminsInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                final GetChatAdminsOutput output = (GetChatAdminsOutput) response;
                // Cached admins are shown straight away; each gets isAdmin, and isCreator is set
                // true or false against creator_id.
                final ArrayList<UserObject> roomUsers = DatabaseHelper.getInstance().getContacts(output.admin_ids);
                if (roomUsers != null && roomUsers.size() > 0) {
                    for (UserObject user : roomUsers) {
                        user.isAdmin = true;
                        if (output.creator_id == user.id)
                            user.isCreator = true;
                        else
                            user.isCreator = false;
                    }
                }
                Collections.sort(roomUsers, new AdminFirstComparator());
                items.addAll(roomUsers);
                // Notifies positions 0 to size minus one, which matches a list that was empty
                // before this load.
                adapter.notifyItemRangeInserted(0, roomUsers.size());

                // The same ids are then fetched through UserManager, and the progress overlay
                // stays up until that finishes or fails.
                UserManager.getInstance().fetchUsersWithCallback(output.admin_ids, new ListItemLoader.ListLoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<? extends PresenterItem> itemPresenters, GetListOutput getListOutput) {
                        progressBarContainer.setVisibility(View.INVISIBLE);

                        if (itemPresenters != null && itemPresenters.size() > 0) {
                            for (PresenterItem presenterItem : itemPresenters) {
                                ((UserObject) presenterItem).isAdmin = true;
                                // Only true is ever set here, so a fetched user who is not the
                                // creator keeps the isCreator value it arrived with.
                                if (output.creator_id == ((UserObject) presenterItem).id)
                                    ((UserObject) presenterItem).isCreator = true;
                            }
                        }
                        items.addAll(itemPresenters);
                        // Sorting the whole list after appending moves fetched admins ahead of any
                        // plain entries already present.
                        Collections.sort(items, new AdminFirstComparator());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    void loadMembers() {
        GetChatUsersInput getChatUsersInput = new GetChatUsersInput();
        getChatUsersInput.chat_id = chatId;
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getChatUsers(getChatUsersInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                final GetChatUsersOutput output = (GetChatUsersOutput) response;
                final ArrayList<UserObject> userObjects = DatabaseHelper.getInstance().getContacts(output.user_ids);
                if (userObjects != null && userObjects.size() > 0) {
                    for (UserObject user : userObjects) {
                        // Both flags are set either way for cached users: with admin_ids {5} and
                        // creator_id 7, user 5 becomes admin only and user 7 creator only.
                        if (output.admin_ids.contains(user.id))
                            user.isAdmin = true;
                        else
                            user.isAdmin = false;

                        if (output.creator_id == user.id)
                            user.isCreator = true;
                        else
                            user.isCreator = false;
                    }
                }
                Collections.sort(userObjects, new AdminFirstComparator());
                items.addAll(userObjects);
                adapter.notifyItemRangeInserted(0, userObjects.size());

                UserManager.getInstance().fetchUsersWithCallback(output.user_ids, new ListItemLoader.ListLoadCallback() {
                    @Override
                    public void onLoaded(ArrayList<? extends PresenterItem> itemPresenters, GetListOutput getListOutput) {
                        progressBarContainer.setVisibility(View.INVISIBLE);

                        if (itemPresenters != null && itemPresenters.size() > 0) {
                            for (PresenterItem presenterItem : itemPresenters) {
                                // Fetched users only have flags raised, never cleared; their
                                // existing values stand otherwise.
                                if (output.admin_ids.contains(((UserObject) presenterItem).id))
                                    ((UserObject) presenterItem).isAdmin = true;

                                if (output.creator_id == ((UserObject) presenterItem).id)
                                    ((UserObject) presenterItem).isCreator = true;
                            }
                        }
                        items.addAll(itemPresenters);
                        // Re-sorting after the append puts fetched creators and admins before
                        // earlier members, then the full refresh redraws every row.
                        Collections.sort(items, new AdminFirstComparator());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void onSetupComplete() {
    }


    private void setTitle(String title) {
        actionBarHelper.setupWithTitle(title);
    }

    /**
     * The toggle flips the role: an admin row sends a demote request, any other contact row a
     * promote request.
     */
    ViewHolderBinder adminToggleListener = new ViewHolderBinder() {
        @Override
        public void onBind(ItemPresenter.ItemViewHolder viewHolder) {
            if (viewHolder instanceof ContactPresenter2.ContactHolder) {
                boolean isAdmin = ((UserObject) (viewHolder.item)).isAdmin;
                if (isAdmin)
                    demoteAdmin(viewHolder);
                else
                    promoteAdmin(viewHolder);
            }
        }
    };
    final ViewHolderBinder memberRemoveListener = new MemberRemoveListener(this);

    /**
     * Removes admin rights from one user. The local isAdmin flag is cleared and the list redrawn
     * only after a successful reply; failure or error just hides the overlay.
     */
    private void demoteAdmin(ItemPresenter.ItemViewHolder viewHolder) {
        progressBarContainer.setVisibility(View.VISIBLE);
        UserObject userObject = (UserObject) (viewHolder.item);
        HashSet<Integer> admins = new HashSet<>();
        admins.add(userObject.id);
        ChatAdminsInput chatAdminsInput = new ChatAdminsInput(this.chatId, admins);
        ApiClient.getInstance().removeChatAdmins(chatAdminsInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                userObject.isAdmin = false;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Grants admin rights to one user. It mirrors demoteAdmin and sets isAdmin true only once the
     * server accepts.
     */
    private void promoteAdmin(ItemPresenter.ItemViewHolder viewHolder) {
        progressBarContainer.setVisibility(View.VISIBLE);
        UserObject userObject = (UserObject) (viewHolder.item);
        HashSet<Integer> admins = new HashSet<>();
        admins.add(userObject.id);
        ChatAdminsInput chatAdminsInput = new ChatAdminsInput(this.chatId, admins);
        ApiClient.getInstance().setChatAdmins(chatAdminsInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                userObject.isAdmin = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);

            }
        });
    }

    private void setupSearch() {
        SearchPresenter.SearchHolder searchHolder = (SearchPresenter.SearchHolder) new SearchPresenter(context).createAndBind(new PresenterItem());
        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters the adapter with the lowercased full text.
                String query = s.toString().toLowerCase();
                adapter.getFilter().filter(query);
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // The search box sits in the fixed layout above the list and is left out when that layout
        // is missing.
        if (linearLayout != null)
            linearLayout.addView(searchHolder.itemView);
    }

    /**
     * Ranks items as creator, then admin, then the rest, and returns 0 within a rank.
     * Collections.sort is stable, so [member A, admin B, member C, creator D] becomes [D, B, A,
     * C]. Any pair where one side is not a UserObject compares equal.
     */
    public class AdminFirstComparator implements Comparator {
        @Override
        public int compare(Object firstPresenter, Object secondPresenter) {
            return compareUsers((PresenterItem) firstPresenter, (PresenterItem) secondPresenter);
        }

        public int compareUsers(PresenterItem firstPresenter, PresenterItem secondPresenter) {
            int compare = 0;
            if (firstPresenter instanceof UserObject && secondPresenter instanceof UserObject) {
                UserObject first = (UserObject) firstPresenter;
                UserObject second = (UserObject) secondPresenter;
                // Creator is checked before admin, so a creator who is also an admin ranks only as
                // creator, and two creators compare 0.
                if (first.isCreator) {
                    if (!second.isCreator)
                        compare = -1;
                } else if (second.isCreator) {
                    if (!first.isCreator)
                        compare = 1;
                } else if (first.isAdmin) {
                    if (!second.isAdmin)
                        compare = -1;
                } else if (second.isAdmin) {
                    if (!first.isAdmin)
                        compare = 1;
                }
            }
            return compare;
        }
    }

}
