package ir.velsavan.iptv.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ir.rubika.sina.R;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.fragment.ChatListFragment;
import ir.velsavan.iptv.fragment.EpgFragment;
import ir.velsavan.iptv.fragment.InstaHomeFragment;
import ir.velsavan.iptv.fragment.MatchDatesFragment;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.messanger.ChatManager;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * The root screen, in slot 0 of MainActivity's fragment stack: the top-level screens (chats, the
 * photo feed, the TV guide, the matches) as tabs, each a PresenterFragment hosted inside it.
 */
public class ChatActivity2 extends BaseFragment {
    private static final int[] tabIds = {R.id.tabChats, R.id.tabFeed, R.id.tabTv, R.id.tabSport};
    private final PresenterFragment[] tabs = new PresenterFragment[tabIds.length];
    private FrameLayout container;
    private int currentTab = -1;

    @Override
    public View createView(Context context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_chat2, null, false);
        container = fragmentView.findViewById(R.id.container);
        for (int i = 0; i < tabIds.length; i++) {
            final int index = i;
            fragmentView.findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        showTab(0);
        return fragmentView;
    }

    private PresenterFragment createTab(int index) {
        switch (index) {
            case 0:
                return new ChatListFragment();
            case 1:
                return new InstaHomeFragment();
            case 2:
                return new EpgFragment(null);
            default:
                return new MatchDatesFragment();
        }
    }

    public void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        if (currentTab >= 0) {
            tabs[currentTab].onPause();
            tabs[currentTab].fragmentView.setVisibility(View.GONE);
            fragmentView.findViewById(tabIds[currentTab]).setSelected(false);
        }
        currentTab = index;
        fragmentView.findViewById(tabIds[index]).setSelected(true);
        PresenterFragment tab = tabs[index];
        if (tab == null) {
            tab = createTab(index);
            tab.parentFragment = this;
            tab.setParentLayout(parentLayout);
            tabs[index] = tab;
            tab.onFragmentCreate();
            container.addView(tab.createView(getParentActivity()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            tab.fragmentView.setVisibility(View.VISIBLE);
        }
        tab.onResume();
    }

    public PresenterFragment getCurrentTab() {
        return tabs[currentTab];
    }

    /**
     * Called when the chats changed: the chat list is read again from the local database.
     */
    public void refresh() {
        final ChatListFragment chatList = (ChatListFragment) tabs[0];
        if (chatList == null) {
            return;
        }
        ChatManager.getInstance().loadChats(true, new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput getListOutput) {
                chatList.addItems(items);
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    @Override
    public void onResume() {
        if (currentTab >= 0) {
            tabs[currentTab].onResume();
        }
    }

    @Override
    public void onPause() {
        if (currentTab >= 0) {
            tabs[currentTab].onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        return currentTab < 0 || tabs[currentTab].onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (currentTab >= 0) {
            tabs[currentTab].onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onFragmentDestroy() {
        for (PresenterFragment tab : tabs) {
            if (tab != null) {
                tab.onFragmentDestroy();
            }
        }
        super.onFragmentDestroy();
    }
}
