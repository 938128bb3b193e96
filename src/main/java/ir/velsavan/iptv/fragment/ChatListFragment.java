/*
 * Chat list screen that fills its adapter from ChatManager and keeps rows current by observing
 * three NotificationCenter events. initViews loads chats with a true flag, then loadItems asks
 * again with false unless the socket is open and the last fetch is under 20 hours old. Row taps go
 * to LinkPresenter and long presses to ChatItemEventHandler. Its delete and leave actions end in a
 * myUpdateUserChat post, which this fragment answers by refreshing or removing the row. A new chat
 * is placed before the first listed chat that is not newer, and the list jumps to the top when
 * that row lands first while the top was visible or the screen was paused.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.selrerel.asemannotificationlibrary.AsemanNotificationService;
import ir.velsavan.iptv.ChatUserPresenter;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.activity.SearchFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.ChatManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.SeenMessageOutput;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.toolbar.ToolbarImageButton;
import ir.velsavan.iptv.toolbar.ToolbarImageView;
import ir.velsavan.iptv.toolbar.ToolbarLoader;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.ui.ActionBar.Theme;

public class ChatListFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate{

    String searchQuery = "";
    private boolean isInitialLoad = true;
    private boolean isRefreshing = false;

    /**
     * Toolbar spinner created in setupToolbar; loadItems shows it during a fetch, so setupToolbar
     * must run before loadItems.
     */
    View loadingView;

    /**
     * Set by onPause and cleared by onResume; a new chat arriving first while paused scrolls the
     * list to the top.
     */
    private boolean isPaused= false;

    public ChatListFragment() {
        super();
        isPaused=false;
    }

    @Override
    public boolean onFragmentCreate() {
        // Each observer added here is removed in onFragmentDestroy with the same id, so the two
        // lists must change together.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.mySeenChat);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myNewChatUser);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myUpdateUserChat);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.mySeenChat);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myNewChatUser);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myUpdateUserChat);
        super.onFragmentDestroy();
    }

    @Override
    public int getLayoutResId() {
        AppLogger.log("getFragment","getFragment");
        return R.layout.activity_presenter_base_with_recyclerview;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isPaused = false;
        // Starts or resumes the notification service whose socket loadItems checks to decide
        // whether to fetch.
        AsemanNotificationService.startOrResume(ApplicationLoader.applicationContext);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Theme.createChatResources(getContext(),false);
        progressBarContainer.setVisibility(View.INVISIBLE);

        setupToolbar();

        // The list is emptied before the adapter is built around it, so rebuilding the views
        // starts from no rows.
        items.clear();
        adapter = new PresenterAdapter(context, items, DefaultPresenterFactory.getInstance(context), new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                // Row taps are handed to LinkPresenter together with this fragment.
                new LinkPresenter().handleClick(baseFragment, viewHolder);
            }
        }, new LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
            }
        });

        // Long presses open the delete or leave menu for the pressed chat.
        adapter.setLongClickHandler(new ChatItemEventHandler(this));
        // There is no paging. hasMore and loadMoreEnabled are off and the load-more listener does
        // nothing, so every row comes from loadChats and each load replaces the list.
        adapter.hasMore = false;
        adapter.loadMoreEnabled = false;
        recyclerView.setAdapter(adapter);

        // Its rows go through addItems just like those of the load in loadItems.
        ChatManager.getInstance().loadChats(true, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput getListOutput) {
                addItems(items);
            }

            @Override
            public void onError(Throwable t) {

            }
        });

        // May start a second fetch, depending on connection state and fetch age.
        loadItems();

    }

    @Override
    protected void showNotFound()
    {
        super.showNotFound();
        // notFoundLayout may be null, so the empty state is set up only when the layout exists.
        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            TextView button = notFoundLayout.findViewById(R.id.button);
            imageView.setImageResource(R.drawable.no_chat);
            textView.setText("تا کنون هیچ پیامی ارسال و یا دریافت  نشده است");
            button.setVisibility(View.VISIBLE);
            button.setText("ارسال پیام جدید");
            // The empty-state button opens the contacts screen, the same action as the toolbar
            // new-chat button.
            button.setOnClickListener(newChatClickListener);
        }
    }

    @Override
    protected void loadItems() {
        // the chats are up to date only while the socket is open and the last fetch is recent
        boolean hasConnection;
        // A stored fetch time below 1000 counts as never fetched, since the default is 0; a
        // missing service also means no connection.
        if (AsemanNotificationService.instance != null && AppPreferences.getInstance().getLong(AppPreferences.Key.lastGetChatsTime, 0L) >= 1000L) {
            if (AsemanNotificationService.instance != null && AsemanNotificationService.instance.socket == null) {
                hasConnection = false;
            } else if (AsemanNotificationService.instance != null && AsemanNotificationService.instance.socket != null && !AsemanNotificationService.instance.socket.isOpen()) {
                hasConnection = false;
            }  else {
                // 72,000,000 ms is 20 hours. A last fetch 21 hours ago gives 75,600,000, above the
                // limit, so the chats are fetched again.
                if ((System.currentTimeMillis() - AppPreferences.getInstance().getLong(AppPreferences.Key.lastGetChatsTime, 0L)) > 72000000L) {
                    hasConnection = false;
                } else {
                    hasConnection=true;
                }
            }
        } else {
            hasConnection=false;
        }

        // The flag equals hasConnection, and the fetch below runs only when it is false.
        boolean isRateLimited = hasConnection;

        if (!isRateLimited) {
            // The spinner is hidden again in both onLoaded and onError.
            loadingView.setVisibility(View.VISIBLE);
            ChatManager.getInstance().loadChats(false, new ListItemLoader.ListLoadCallback() {
                @Override
                public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput getListOutput) {
                    addItems(items);
                    loadingView.setVisibility(View.GONE);

                    // The empty state depends on the whole list, so rows from the initViews load
                    // keep it hidden even if this load returns nothing.
                    if (ChatListFragment.this.items.size() == 0) {
                        showNotFound();

                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (ChatListFragment.this.items.size() == 0) {
                        showNotFound();
                    }
                    loadingView.setVisibility(View.GONE);

                }
            });
        }
    }

    View.OnClickListener newChatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContactsFragment contactsFragment = new ContactsFragment();
            presentFragment(contactsFragment);
        }
    };

    private void setupToolbar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setMainBackgroundColor(R.color.grey_100);
        // The centre logo drawable is chosen by the alternate-logo preference.
        if (!AppPreferences.getInstance().useAlternateLogo()) {
            ToolbarImageView rubLogo = new ToolbarImageView();
            View logoView = rubLogo.createView((Activity) context, R.drawable.rubika_logo_grey_700);
            actionBarHelper.setCenterView(logoView);
        } else {
            ToolbarImageView rubLogo = new ToolbarImageView();
            View logoView = rubLogo.createView(((Activity) context), R.drawable.sina_rubik_toolbar);
            actionBarHelper.setCenterView(logoView);
        }

        ToolbarLoader toolbarLoader = new ToolbarLoader();
        // The loader view is built with the application's activity rather than this fragment's
        // context.
        toolbarLoader.createView(ApplicationLoader.applicationActivity);
        loadingView = toolbarLoader.rootView;
        loadingView.setVisibility(View.GONE);
        actionBarHelper.setCenterView(toolbarLoader.rootView);

        ToolbarImageButton rubLogo = new ToolbarImageButton();
        View logoView = rubLogo.createView(((Activity) context), R.drawable.new_chat);
        actionBarHelper.addLeftView(logoView);

        // The click listener goes on the inner image view, not on the returned container view.
        rubLogo.imageView.setOnClickListener(newChatClickListener);

        ToolbarImageButton imageButton = new ToolbarImageButton();
        View searchButtonView = imageButton.createView(((Activity) context), R.drawable.ic_search_small_grey);
        actionBarHelper.addMainView(searchButtonView);

        imageButton.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new SearchFragment());
            }
        });

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        int index;
        AppLogger.log("new Chat","newChat3");
        // The matching row is refreshed from the database, or removed when the stored chat is gone
        // or has no message past its delete mark. For example, last_message_id 40 with
        // delete_to_id 40 removes the row, while 41 keeps it.
        if (id == NotificationCenter.myUpdateUserChat) {
            String chat_id = (String) args[0];
            for (index = 0; index < items.size(); index++) {
                AppLogger.log("new Chat","newChat4.5  "+index);

                if (items.get(index) instanceof ChatUserObject) {
                    if (chat_id.equals(((ChatUserObject)items.get(index)).chat_id)) {
                        // refresh the chat, or remove it when it has nothing left to show
                        ChatUserObject chat_user = DatabaseHelper.getInstance().getChat(chat_id);
                        if (chat_user != null && chat_user.last_message_id > chat_user.delete_to_id) {
                            items.set(index, chat_user);
                            adapter.notifyItemChanged(index);
                        } else {
                            items.remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                        // Only the first row with this chat id is handled.
                        break;
                    }
                }
            }
        }
        else if (id == NotificationCenter.mySeenChat) {
            SeenMessageOutput msg = (SeenMessageOutput)args[0];
            for (index = 0; index < items.size(); index++) {
                AppLogger.log("new Chat","newChat4.5  "+index);

                if (items.get(index) instanceof ChatUserObject) {
                    ChatUserObject chatUserObject = (ChatUserObject) items.get(index);
                    if (chatUserObject.chat_id.equals(msg.chat_id)) {
                        // A seen event from another user moves the peer's read mark, and one from
                        // the current user moves the user's own read mark.
                        if (msg.user_seen != AppPreferences.getInstance().getCurrentUser().id) {
                            chatUserObject.last_seen_peer_mid = msg.seen_message_id;
                            adapter.notifyItemChanged(index);
                        } else {
                            chatUserObject.last_seen_message_id = msg.seen_message_id;
                            adapter.notifyItemChanged(index);
                        }
                        break;
                    }
                }
            }
        }
        else if (id == NotificationCenter.myNewChatUser) {
            AppLogger.log("new Chat","newChat4");
            ChatUserObject chat_user = (ChatUserObject)args[0];
            // If the list or adapter is not set yet, the event is dropped.
            if (items == null || adapter==null) {
                return;
            }
            // An existing row for the same chat is removed first, so the chat appears once, at the
            // position chosen by its time.
            for (index = 0; index < items.size(); index++) {
                AppLogger.log("new Chat","newChat4.5  "+index);
                if (items.get(index) instanceof ChatUserObject) {
                    ChatUserObject c = (ChatUserObject) items.get(index);
                    if (c.chat_id.equals(chat_user.chat_id)) {
                        items.remove(c);
                        adapter.notifyItemRemoved(index);
                        break;
                    }
                }
            }

            // Measured after the old row is removed but before the insert, so it tells whether the
            // user was at the top.
            boolean scrollToTop = isFirstItemVisible();

            boolean found = false;
            AppLogger.log("new Chat","newChat5 " + found);
            for (int i = 0; i < items.size(); i++) {
                AppLogger.log("new Chat","newChat6 " +i);
                if (items.get(i) instanceof ChatUserObject) {
                    ChatUserObject chat_user_temp = (ChatUserObject) items.get(i);

                    AppLogger.log("new Chat",
                            "newChat7 "+ chat_user.time+
                                    " "+chat_user_temp.time);
                    // With times [50, 30, 10] and a new time of 30, the chat goes in at index 1,
                    // before the old 30, giving [50, 30, 30, 10].
                    if (chat_user.time >= chat_user_temp.time) {
                        found = true;
                        items.add(i, chat_user);
                        adapter.notifyItemInserted(i);
                        notFoundLayout.setVisibility(View.INVISIBLE);
                        if (i == 0) {

                            // Only an insert at index 0 can scroll, and only when the top was
                            // visible or the screen is paused.
                            if (scrollToTop || isPaused) {
                                recyclerView.scrollToPosition(0);
                            }

                        }
                        break;
                    }
                }
            }
            // If no listed chat is older or equal (including an empty list), the chat goes to
            // the end of the list.
            if (!found) {
                items.add(chat_user);
                adapter.notifyItemInserted(items.size() - 1);
                notFoundLayout.setVisibility(View.INVISIBLE);
            }


        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Compares, by reference, the item bound to each attached child against items.get(0). Only
     * children tagged with a ChatUserViewHolder count, and any exception during the scan is
     * reported as not visible.
     */
    public boolean isFirstItemVisible() {
        if (items.size() == 0) {
            return false;
        }
        try {
            final int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                final View child = recyclerView.getChildAt(i);
                if (child.getTag() instanceof ChatUserPresenter.ChatUserViewHolder && ((ChatUserPresenter.ChatUserViewHolder) child.getTag()).item == items.get(0)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void scrollToTop() {
        // Stops any fling first, so remaining momentum does not carry the list away from the top.
        recyclerView.stopScroll();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

}
