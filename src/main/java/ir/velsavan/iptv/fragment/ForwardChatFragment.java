/*
 * Lists the user's chats and contacts from local storage so one can be picked as the destination
 * for a forwarded message, or for shared URIs with their captions. Picking an entry opens a
 * ChatActivity that carries that payload. initViews sets the title and search box, builds the
 * adapter with its presenter factory and tap handler, then calls loadItems. loadItems rebuilds the
 * shared items list from visible chats first, then adds saved contacts not already shown. Typing
 * in the search box filters the adapter.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.ContactPresenter;
import ir.velsavan.iptv.ContactPresenter2;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.ForwardMessageObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.Rubika.ui.ChatActivity;

public class ForwardChatFragment extends PresenterFragment {

    ChatMessageObject forwardMessage;
    String fromChatId;

    ArrayList<Uri> uris;
    private final ArrayList<String> captions;

    /**
     * A non-null message means forwarding, with fromChatidL as its source chat; a null message
     * means sharing, where only uris and captions travel on. This choice drives both the title and
     * whether a ForwardMessageObject is built.
     */
    public ForwardChatFragment(ChatMessageObject message, String fromChatidL, ArrayList<Uri> uris, ArrayList<String> captions) {
        listInput = new ListInput(ListInput.ItemType.chatUser);
        listInput.isForceLoadLoacly = true;
        this.forwardMessage = message;
        this.fromChatId = fromChatidL;
        this.uris = uris;
        this.captions = captions;
    }


    @Override
    public int getLayoutResId() {
        AppLogger.log("getFragment", "getFragment");
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        updateTitle();
        setupSearch();
        setVerticalLayout();

        items.clear();

        // Contact items (UserObject) are drawn by ContactPresenter2 and ChatUser items by
        // ContactPresenter; every other type falls back to the shared default factory.
        adapter = new PresenterAdapter(context, items, new PresenterFactory() {
            DefaultPresenterFactory defaultFactory = DefaultPresenterFactory.getInstance(context);

            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                if (presenterItemType == PresenterItemType.Contact)
                    return new ContactPresenter2(context);
                if (presenterItemType == PresenterItemType.ChatUser)
                    return new ContactPresenter(context);
                else
                    return defaultFactory.getPresenter(presenterItemType);
            }


        }, new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder itemViewHolder) {
                // The forward payload is rebuilt on each tap and wraps the single message with its
                // source chat id; in sharing mode it stays null.
                ForwardMessageObject forwardMessageObject = null;
                if (forwardMessage != null) {
                    forwardMessageObject = new ForwardMessageObject();
                    forwardMessageObject.chatMessageObjects.add(forwardMessage);
                    forwardMessageObject.fromChatId = fromChatId;
                }
                // An item has one presenter type, so at most one ChatActivity opens per tap, and
                // items of other types do nothing.
                if (itemViewHolder.item.getPresenterType() == PresenterItemType.ChatUser) {
                    ChatUserObject chatUserObject = (ChatUserObject) itemViewHolder.item;
                    presentFragment(new ChatActivity(new Bundle(), chatUserObject, forwardMessageObject, uris, captions));
                }
                if (itemViewHolder.item.getPresenterType() == PresenterItemType.Contact) {
                    presentFragment(new ChatActivity(new Bundle(), (UserObject) itemViewHolder.item, forwardMessageObject, uris, captions));
                }
            }

        }, new LoadMoreListener() {
            @Override
            public void onLoadMore(int nextPage) {
                AppLogger.log("ChatUserFragment", "loadMore: ");
            }
        });
        // The whole list comes from the database in one pass, so paging is off and onLoadMore only
        // logs.
        adapter.hasMore = false;

        recyclerView.setAdapter(adapter);
        loadItems();
    }

    private void setupSearch() {
        // The search view is created outside the recycler list, bound to an empty PresenterItem,
        // and added to the fixed linearLayout above it; if linearLayout is null the listener is
        // still attached but the box never shows.
        SearchPresenter.SearchHolder holder = (SearchPresenter.SearchHolder) new SearchPresenter(context).
                createAndBind(new PresenterItem());
        holder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query is lowercased before filtering; how it is matched against items is up
                // to the adapter's filter.
                String filterString = charSequence.toString().toLowerCase();
                adapter.getFilter().filter(filterString);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (linearLayout != null)
            linearLayout.addView(holder.itemView);
    }

    @Override
    protected void loadItems() {

        // Holds the user ids already added from private chats, so the contact pass does not list
        // the same person twice; a chat with user 7 plus contact 7 yields one entry.
        Set<Integer> addedUsers = new HashSet<>();
        // Loading is synchronous, so the progress indicator is hidden at once.
        progressBarContainer.setVisibility(View.INVISIBLE);
        // Clearing first makes repeated calls rebuild the list rather than append to it.
        items.clear();
        List<ChatUserObject> chatUserObjects = DatabaseHelper.getInstance().getVisibleChats();
        for (ChatUserObject chatUserObject : chatUserObjects) {
            // Channels are kept only when the user is an admin. Groups, bots and admin channels go
            // in as chat entries, while a private chat is replaced by the other user's UserObject
            // and dropped if UserManager has no such user.
            if (!chatUserObject.isChannel() || chatUserObject.isAdmin) {
                if (chatUserObject.isChannel() || chatUserObject.isGroup() || chatUserObject.isBot()) {
                    items.add(chatUserObject);
                } else {
                    UserObject contactObject = UserManager.getInstance().getUser(chatUserObject.user_id);
                    if (contactObject != null) {
                        items.add(contactObject);
                        addedUsers.add(contactObject.id);
                    }

                }
            }
        }

        // Remaining contacts follow all chat entries, so the order is chats in getVisibleChats
        // order, then contacts without a private chat.
        List<UserObject> contact = DatabaseHelper.getInstance().getMyContacts();
        for (UserObject contactObject : contact) {
            if (!addedUsers.contains(contactObject.id))
                items.add(contactObject);
        }

        adapter.notifyDataSetChanged();
    }


    private void updateTitle() {
        // Shows one of two fixed titles: the first when forwarding a message, the second when
        // sharing.
        if (forwardMessage != null)
            actionBarHelper.setupGreyTitle((Activity) context, "\u0627\u0631\u0633\u0627\u0644 \u0628\u0647");
        else
            actionBarHelper.setupGreyTitle((Activity) context, "\u0627\u0634\u062a\u0631\u0627\u06a9 \u06af\u0630\u0627\u0631\u06cc \u0628\u0627 ...");
    }
}
