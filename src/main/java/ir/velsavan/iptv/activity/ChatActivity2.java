/*
 * Lays out five tab buttons and a container, and swaps tab screens in that container on each
 * click. Each tab screen is created the first time it is shown and after that is only hidden and
 * shown again, so it keeps its state; reloadTab is the only way to rebuild one. Only the tab in
 * currentTab gets resume, pause, back and configuration events, and destroying this fragment
 * destroys every tab made so far. The nested HomeFragment builds the home tab from the server's
 * page.
 */
package ir.velsavan.iptv.activity;

import android.app.Activity;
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
import ir.velsavan.iptv.fragment.ListItemsFragment;
import ir.velsavan.iptv.fragment.MatchDatesFragment;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.messanger.ChatManager;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetPageInput;
import ir.velsavan.iptv.model.GetPageOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;

import org.Rubika.ui.ActionBar.BaseFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The root screen, in slot 0 of MainActivity's fragment stack: the top-level screens (chats, the
 * photo feed, the TV guide, the matches, the home page) as tabs, each a PresenterFragment hosted
 * inside it.
 */
public class ChatActivity2 extends BaseFragment {
    /**
     * Order matters: index i is the button for the screen that createTab(i) builds, and tabs uses
     * the same indexes.
     */
    private static final int[] tabIds = {R.id.tabChats, R.id.tabFeed, R.id.tabTv, R.id.tabSport, R.id.tabHome};
    /**
     * A slot stays null until its tab is first shown; this array belongs to each instance, unlike
     * tabIds.
     */
    private final PresenterFragment[] tabs = new PresenterFragment[tabIds.length];
    private FrameLayout container;
    /**
     * -1 means no tab is shown yet; reloadTab also sets it back to -1 for a moment.
     */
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
        // Tab 0, the chat list, is shown as soon as the view is created.
        showTab(0);
        return fragmentView;
    }

    /**
     * Any index outside 0 to 3 builds the home screen.
     */
    private PresenterFragment createTab(int index) {
        switch (index) {
            case 0:
                return new ChatListFragment();
            case 1:
                return new InstaHomeFragment();
            case 2:
                return new EpgFragment(null);
            case 3:
                return new MatchDatesFragment();
            default:
                return new HomeFragment();
        }
    }

    /**
     * The home page as the server answers it (getPage), in its order: its banners, then one row
     * per tag with the tag's first items and a "more" that opens the whole list.
     */
    public static class HomeFragment extends PresenterFragment {

        @Override
        public int getLayoutResId() {
            return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
        }

        @Override
        protected void initViews() {
            super.initViews();
            actionBarHelper.setupGreyTitle((Activity) context, context.getString(R.string.tab_home));
            setVerticalLayout();
            adapter = new PresenterAdapter(context, items, DefaultPresenterFactory.getInstance(context), null, null);
            recyclerView.setAdapter(adapter);
            loadPage();
        }

        /**
         * The response body is read as a GetPageOutput. Each call clears items and rebuilds every
         * row, so a reload never duplicates rows.
         */
        void loadPage() {
            ApiClient.getInstance().getPage(new GetPageInput(), new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    GetPageOutput page = (GetPageOutput) response.body();
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    items.clear();
                    // Banners become a row only when there is at least one, with title, more text
                    // and load-more turned off; a null or empty list adds no banner row.
                    if (page.banners != null && page.banners.size() > 0) {
                        RecyclerViewListObject banners = row(new ListInput(page.banners));
                        banners.hastTitle = false;
                        banners.hasMoreText = false;
                        banners.hasLoadMore = false;
                    }
                    if (page.tags != null) {
                        for (TagObject tag : page.tags) {
                            // One row per tag, titled with the tag's title, in the server's order
                            // after the banners.
                            ListInput input = new ListInput(tag);
                            input.title = tag.title;
                            row(input);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // A failed load shows the retry view, and items keep whatever they held.
                    showRetry();
                }
            });
        }

        /**
         * row adds itself to items, so rows appear in the order of the calls. The click handler
         * reads row.listInput only when tapped, so the full list opens with the row's input at
         * that moment.
         */
        private RecyclerViewListObject row(ListInput input) {
            final RecyclerViewListObject row = new RecyclerViewListObject(input, DefaultPresenterFactory.getInstance(context), this);
            row.onMoreTextClickListener = new ItemEventHandler() {
                @Override
                public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                    presentFragment(new ListItemsFragment(row.listInput));
                }
            };
            items.add(row);
            return row;
        }

        @Override
        public void hideRetry() {
            super.hideRetry();
            loadPage();
        }
    }

    /**
     * Clicking the current tab does nothing. Otherwise the old tab is paused, hidden and its
     * button deselected, then the new tab is created or made visible and resumed, so only one tab
     * is resumed at a time.
     */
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
            // The tab gets its parent and its layout before onFragmentCreate and createView run,
            // so both already see them; its view fills the container.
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

    /**
     * Shows the tab as a new screen, its data read again.
     */
    public void reloadTab(int index) {
        // If this is the shown tab, it is paused and currentTab is reset to -1. That way showTab
        // does not return early for the same index and does not pause the tab being destroyed.
        if (tabs[index] != null) {
            if (index == currentTab) {
                tabs[index].onPause();
                currentTab = -1;
            }
            tabs[index].onFragmentDestroy();
            container.removeView(tabs[index].fragmentView);
            tabs[index] = null;
        }
        showTab(index);
    }

    /**
     * Reads tabs[currentTab], so a tab must be shown; createView shows tab 0.
     */
    public PresenterFragment getCurrentTab() {
        return tabs[currentTab];
    }

    /**
     * Called when the chats changed: the chat list is read again from the local database.
     */
    public void refresh() {
        // Nothing is refreshed until the chat tab has been created; slot 0 is only ever filled by
        // createTab(0), a ChatListFragment, so the cast holds.
        final ChatListFragment chatList = (ChatListFragment) tabs[0];
        if (chatList == null) {
            return;
        }
        // Loaded chats are added to the tab's list, and errors are dropped without any message.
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
        // Returns true while no tab is shown; otherwise the current tab decides.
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
        // Hidden tabs are destroyed as well, not only the current one.
        for (PresenterFragment tab : tabs) {
            if (tab != null) {
                tab.onFragmentDestroy();
            }
        }
        super.onFragmentDestroy();
    }
}
