/*
 * Shows the user's contacts in a searchable list and sends the picked ones to the server to add
 * them to a chat, as a channel or a group, then optionally makes them admins. initViews builds the
 * toolbar, search bar and adapter and starts loading contacts. Tapping a Contact row toggles it in
 * selectedUsers. Tapping the check button, title or count runs the listener that setupToolbar
 * bound from isChannel. On success it refreshes the ProfileFragment one step back and the
 * ChatActivity two steps back, then closes. NotificationCenter observers added in onFragmentCreate
 * and removed in onFragmentDestroy refill the list from the local database.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.AddChannelUsersInput;
import ir.velsavan.iptv.model.AddGroupUsersInput;
import ir.velsavan.iptv.model.ChannelOutput;
import ir.velsavan.iptv.model.ChatAdminsInput;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarProgress;
import ir.velsavan.iptv.toolbar.ToolbarTextView;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.Rubika.messenger.NotificationCenter;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

public class AddMembersFragment extends PresenterFragment
        implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Picked users, holding the same UserObject instances as the rows in items, so remove() in the
     * tap handler finds the row's own object; both add listeners and promoteToAdmin read their ids
     * from here.
     */
    ArrayList<UserObject> selectedUsers = new ArrayList<>();

    ToolbarImageButton confirmButton;
    ToolbarImageButton closeButton;
    ToolbarTextView titleBar;
    ToolbarTextView membersCountBar;
    private ToolbarProgress progressHolder;
    String title;
    private String chatId;
    /**
     * Read only once, in setupToolbar, to choose which click listener is bound; it must be set
     * before initViews runs, because changing it later leaves the bound listener as it was.
     */
    boolean isChannel = false;
    /**
     * Read only by the channel flow: when true, a successful add is followed by promoteToAdmin
     * instead of closing.
     */
    boolean addAsAdmin = false;
    /**
     * Shared with channelAddListener so a new add request cannot start while the admin request
     * from promoteToAdmin is still running.
     */
    private boolean isPromoting = false;

    public AddMembersFragment(String chatId, String title) {
        this.chatId = chatId;
        this.title = title;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Each view setup starts with no picks, so the count shown by setupToolbar, which runs
        // next, begins at zero.
        selectedUsers.clear();
        setupToolbar();
        setupSearchBar();
        setVerticalLayout();

        // Setup adapter
        ItemEventHandler itemEventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                AppLogger.log("ContactFragment", "onClick: " + viewHolder.item.getPresenterType());
                if (viewHolder.item.getPresenterType() == PresenterItemType.Contact) {
                    // The selection flag lives on the item itself, so the presenter can draw it;
                    // notifyItemChanged redraws only that row.
                    viewHolder.item.presenterIsSelected = !viewHolder.item.presenterIsSelected;
                    adapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    if (viewHolder.item.presenterIsSelected)
                        selectedUsers.add((UserObject) viewHolder.item);
                    else selectedUsers.remove((UserObject) viewHolder.item);

                    // Recomputed from the list size on every tap, e.g. picking three rows then
                    // unpicking one leaves a size of 2, which PersianDigits.toPersianDigits
                    // formats for display.
                    membersCountBar.textView.setText(PersianDigits.toPersianDigits("" + selectedUsers.size()));
                }
            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int index) {
                AppLogger.log("ContactFragment", "loadMore: ");
                // Each call goes back through the overridden loadItems below, which builds a new
                // contact ListInput before the superclass loads.
                loadItems();
            }
        };
        adapter = new PresenterAdapter(context, this.items, DefaultPresenterFactory.getInstance(context), itemEventHandler, loadMoreListener);
        // Set right after the adapter is built and before it is attached to the RecyclerView.
        adapter.hasMore = false;

        recyclerView.setAdapter(adapter);


        // loading items
        loadItems();
    }

    private void setupSearchBar() {
        SearchPresenter searchPresenter = new SearchPresenter(context);
        // The presenter is bound to an empty PresenterItem only to get a holder whose edit text
        // and itemView can be reused as a standalone search bar.
        final SearchPresenter.SearchHolder searchHolder = (SearchPresenter.SearchHolder) searchPresenter.createAndBind(new PresenterItem());

        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke lowercases the whole text and hands it to the adapter's filter,
                // so the list narrows as the user types.
                String query = charSequence.toString().toLowerCase();
                adapter.getFilter().filter(query);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The search bar is attached only when the layout has a linearLayout; without one the list
        // works but cannot be searched.
        if (linearLayout != null)
            linearLayout.addView(searchHolder.itemView);
    }

    private void setupToolbar() {

        actionBarHelper.setupWithTitle(title);
        actionBarHelper.clearMainViews();

        confirmButton = new ToolbarImageButton();
        confirmButton.createView((Activity) context, R.drawable.check);

        closeButton = new ToolbarImageButton();
        closeButton.createView((Activity) context, R.drawable.close_blue);
        closeButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFragment();
            }
        });
        membersCountBar = new ToolbarTextView();
        membersCountBar.createColoredView((Activity) context, "", R.color.colorPrimary);

        titleBar = new ToolbarTextView();
        titleBar.createColoredView((Activity) context, title, R.color.colorPrimary);
        progressHolder = new ToolbarProgress();
        progressHolder.createView((Activity) context);
        // The spinner stays hidden until a request starts; the add and promote flows swap it with
        // the check button while they wait.
        progressHolder.rootView.setVisibility(View.GONE);
        // The same listener goes on the check button, the title and the count, so tapping any of
        // them sends the request.
        if (isChannel) {
            confirmButton.rootView.setOnClickListener(channelAddListener);
            titleBar.rootView.setOnClickListener(channelAddListener);
            membersCountBar.rootView.setOnClickListener(channelAddListener);
        } else {
            confirmButton.rootView.setOnClickListener(groupAddListener);
            titleBar.rootView.setOnClickListener(groupAddListener);
            membersCountBar.rootView.setOnClickListener(groupAddListener);
        }

        actionBarHelper.addLeftView(confirmButton.rootView);
        actionBarHelper.addLeftView(progressHolder.rootView);
        actionBarHelper.addLeftView(titleBar.rootView);
        actionBarHelper.addLeftView(membersCountBar.rootView);
        actionBarHelper.addMainView(closeButton.rootView);

        // Initial count text, written after all toolbar views exist; taps later replace it with
        // the bare number.
        membersCountBar.textView.setText(PersianDigits.toPersianDigits("(" + selectedUsers.size() + " نفر)"));

    }

    /**
     * isSending belongs to this listener alone, so it blocks repeat taps only in channel mode;
     * isPromoting also blocks taps while the admin request runs.
     */
    View.OnClickListener channelAddListener = new View.OnClickListener() {
        boolean isSending = false;

        @Override
        public void onClick(View view) {
            if (!isSending && !isPromoting) {
                AddChannelUsersInput addChannelUsersInput = new AddChannelUsersInput();
                addChannelUsersInput.chat_id = chatId;
                ArrayList<String> idsStr = new ArrayList<>();
                for (UserObject userObject : selectedUsers) {
                    // Channel ids are sent as strings, in the order the users were picked.
                    idsStr.add(userObject.id + "");
                }
                addChannelUsersInput.users = new ArrayList<>();
                addChannelUsersInput.users.addAll(idsStr);


                // With nothing picked, no request is made and the screen just closes.
                if (addChannelUsersInput.users.size() == 0) {
                    finishFragment();
                    return;
                }

                // The check button is hidden while the spinner shows, and every callback below
                // restores both.
                progressHolder.rootView.setVisibility(View.VISIBLE);
                confirmButton.rootView.setVisibility(View.INVISIBLE);
                isSending = true;
                ApiClient.getInstance().addChannelUsers(addChannelUsersInput, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        ChannelOutput success = (ChannelOutput) response;
                        progressHolder.rootView.setVisibility(View.INVISIBLE);
                        confirmButton.rootView.setVisibility(View.VISIBLE);
                        // Assumes the host context is MainActivity; the fragment one step back and
                        // the one two steps back are updated in place from the returned channel
                        // data before this one closes.
                        MainActivity mainActivity = (MainActivity) getContext();
                        if (mainActivity.getPreviousFragment() instanceof ProfileFragment) {
                            ((ProfileFragment) mainActivity.getPreviousFragment()).onChannelUpdated(success);
                        }
                        if (mainActivity.getFragmentBeforePrevious() instanceof ChatActivity) {
                            ((ChatActivity) mainActivity.getFragmentBeforePrevious()).chatUserObject.count_members = success.channel.count_members;
                            ((ChatActivity) mainActivity.getFragmentBeforePrevious()).setToolbar();
                        }
                        if (!addAsAdmin) {
                            ToastUtils.showLongToast(context, "افزودن اعضای جدید با موفقیت انجام شد");
                            finishFragment();
                        } else {
                            promoteToAdmin();
                        }
                        // promoteToAdmin runs its own request and blocks repeat taps with
                        // isPromoting until it ends, so isSending is cleared here.
                        isSending = false;
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Only the UI and the flag are reset; selectedUsers is kept, so another
                        // tap retries with the same picks.
                        progressHolder.rootView.setVisibility(View.INVISIBLE);
                        confirmButton.rootView.setVisibility(View.VISIBLE);
                        isSending = false;
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        progressHolder.rootView.setVisibility(View.INVISIBLE);
                        confirmButton.rootView.setVisibility(View.VISIBLE);
                        isSending = false;
                    }
                });
            }
        }
    };

    /**
     * Same flow as channelAddListener but with its own isSending, no isPromoting check and no
     * admin step.
     */
    View.OnClickListener groupAddListener = new View.OnClickListener() {
        boolean isSending = false;

        @Override
        public void onClick(View view) {
            if (!isSending) {
                AddGroupUsersInput addChannelUsersInput = new AddGroupUsersInput();
                addChannelUsersInput.chat_id = chatId;
                // Ids go into a Set of integers, so a user picked twice is sent once.
                Set<Integer> ids = new HashSet<>();
                for (UserObject userObject : selectedUsers) {
                    ids.add(userObject.id);
                }
                addChannelUsersInput.users = ids;
                if (addChannelUsersInput.users.size() == 0) {
                    finishFragment();
                    return;
                }

                progressHolder.rootView.setVisibility(View.VISIBLE);
                confirmButton.rootView.setVisibility(View.INVISIBLE);
                isSending = true;
                ApiClient.getInstance().addGroupUsers(addChannelUsersInput, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        GroupOutput success = (GroupOutput) response;
                        progressHolder.rootView.setVisibility(View.INVISIBLE);
                        confirmButton.rootView.setVisibility(View.VISIBLE);
                        // The toast is shown before the previous screens are refreshed and this
                        // fragment is closed.
                        ToastUtils.showLongToast(context, "افزودن اعضای جدید با موفقیت انجام شد");
                        MainActivity mainActivity = (MainActivity) getContext();
                        if (mainActivity.getPreviousFragment() instanceof ProfileFragment) {
                            ((ProfileFragment) mainActivity.getPreviousFragment()).onGroupUpdated(success);
                        }
                        if (mainActivity.getFragmentBeforePrevious() instanceof ChatActivity) {
                            ((ChatActivity) mainActivity.getFragmentBeforePrevious()).chatUserObject.count_members = success.group.count_members;
                            ((ChatActivity) mainActivity.getFragmentBeforePrevious()).setToolbar();
                        }
                        finishFragment();
                        isSending = false;
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        progressHolder.rootView.setVisibility(View.INVISIBLE);
                        confirmButton.rootView.setVisibility(View.VISIBLE);
                        isSending = false;
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        progressHolder.rootView.setVisibility(View.INVISIBLE);
                        confirmButton.rootView.setVisibility(View.VISIBLE);
                        isSending = false;
                    }
                });
            }
        }
    };

    /**
     * Runs only after a successful channel add, reusing selectedUsers to build the admin id set.
     * isPromoting is set before the call and cleared in each of the three callbacks, so
     * channelAddListener can accept taps again afterward.
     */
    private void promoteToAdmin() {
        {
            progressHolder.rootView.setVisibility(View.VISIBLE);
            confirmButton.rootView.setVisibility(View.INVISIBLE);

            HashSet<Integer> ids = new HashSet<>();
            for (UserObject userObject : selectedUsers)
                ids.add(userObject.id);

            ChatAdminsInput input = new ChatAdminsInput(chatId, ids);
            isPromoting = true;
            ApiClient.getInstance().setChatAdmins(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    isPromoting = false;

                    progressHolder.rootView.setVisibility(View.INVISIBLE);
                    confirmButton.rootView.setVisibility(View.VISIBLE);
                    ToastUtils.showLongToast(context, "افزودن مدیر جدید با موفقیت انجام شد");
                    // Closes only on success; on failure or error the spinner is hidden and the
                    // user stays on this screen.
                    finishFragment();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    isPromoting = false;

                    progressHolder.rootView.setVisibility(View.INVISIBLE);
                    confirmButton.rootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(MessangerOutput output) {
                    isPromoting = false;
                    progressHolder.rootView.setVisibility(View.INVISIBLE);
                    confirmButton.rootView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideRetry() {
        // Hiding the retry view restarts loading instead of only hiding it.
        loadItems();
    }

    @Override
    protected void loadItems() {
        // A new contact-list input is built on every load, and the progress view is shown before
        // the superclass starts loading.
        listInput = new ListInput(ListInput.ItemType.contact);
        progressBarContainer.setVisibility(View.VISIBLE);
        super.loadItems();
    }

    @Override
    public boolean onFragmentCreate() {
        // Both contact events are observed for the fragment's whole life; onFragmentDestroy
        // removes the same two.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myUpdateContact);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myContactSyncError);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removed after super.onFragmentDestroy, using the same two ids registered in
        // onFragmentCreate.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myUpdateContact);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myContactSyncError);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The whole list is replaced with contacts read from the database. Each pick moves to the
        // new row of the same user, so it stays shown and a later tap removes it.
        if (id == NotificationCenter.myUpdateContact) {
            // Nothing is refreshed until both items and adapter exist. When they do, the empty,
            // loading and retry views are hidden because a fresh list is about to be shown.
            if (items != null && adapter != null) {
                notFoundLayout.setVisibility(View.INVISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                retryLayout.setVisibility(View.INVISIBLE);

                items.clear();
                ArrayList<UserObject> contacts = DatabaseHelper.getInstance().getMyContacts();
                for (UserObject contact : contacts) {
                    // A pick whose id is missing from the new contacts keeps its old object, so it
                    // still counts and is still sent. For example, with picks of ids 4 and 9 and
                    // new contacts 4 and 5, pick 4 moves to the new row and pick 9 stays as it
                    // was.
                    for (int i = 0; i < selectedUsers.size(); i++) {
                        if (selectedUsers.get(i).id == contact.id) {
                            selectedUsers.set(i, contact);
                            contact.presenterIsSelected = true;
                        }
                    }
                }
                items.addAll(contacts);
                adapter.notifyDataSetChanged();

            }
        }

        if (id == NotificationCenter.myContactSyncError) {
            // A sync error is acted on only when the list is empty; if contacts are already shown,
            // they stay and no retry view appears.
            if (items != null && adapter != null && items.size() == 0) {
                notFoundLayout.setVisibility(View.INVISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
