/*
 * Shows a TabLayout over a ViewPager whose pages are the views of the item's fragments, with each
 * tab drawn as a custom view styled by selection. bindTabs stores the item's tab names in the
 * shared tabNames field and then rebuilds the tabs. The pager gets a new adapter, each tab gets a
 * custom view from MatchTabCell, and the item's selectedName picks the starting page. A selection
 * listener then restyles tabs as they are selected or unselected. styleTabAt reads tabNames, so it
 * works only after a bind and uses the names from the most recent bind across all holders.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.velsavan.iptv.MatchTabCell;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.ui.ActionBar.BaseFragment;

public class MatchTabPresenter extends ItemPresenter {
    Context mContext;
    /**
     * Set on each bind, so it holds the tab names of the last item bound by this presenter, not
     * one list per holder.
     */
    ArrayList<String> tabNames;

    public class MatchTabHolder extends ItemViewHolder<TabListObject> {
        public TabLayout tabLayout;
        public ViewPager viewPager;

        public MatchTabHolder(View view) {
            super(view);
            tabLayout = view.findViewById(R.id.tabLayout);
            viewPager = view.findViewById(R.id.viewpager);
        }
    }


    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createTabHolder(parent);
    }

    public MatchTabHolder createTabHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.match_tab_viewpager, parent, false);
        return new MatchTabHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindTabs((MatchTabHolder) holder, (TabListObject) item);
    }

    public void bindTabs(MatchTabHolder holder, TabListObject item) {
        super.bindViewHolder(holder, item);
        this.tabNames = item.tabNames;
        setupTabs(holder);
    }

    public MatchTabPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * true gives a black label and false gives grey_500; context is cast to Activity for
     * MatchTabCell.
     */
    public View createTabView(String tabName, boolean unselectedINot) {
        MatchTabCell matchTabCell = new MatchTabCell();
        int color;
        if (unselectedINot) {
            color = context.getResources().getColor(R.color.black);
        } else {
            color = context.getResources().getColor(R.color.grey_500);
        }

        return matchTabCell.createTabView((Activity) context, tabName, color);
    }

    /**
     * Restyles an existing custom view in place with the same color rule as createTabView instead
     * of building a new view.
     */
    public View styleTabView(View view, String tabName, boolean unselectedINot) {
        MatchTabCell matchTabCell = new MatchTabCell();
        int color;
        if (unselectedINot) {
            color = context.getResources().getColor(R.color.black);
        } else {
            color = context.getResources().getColor(R.color.grey_500);
        }

        View root = matchTabCell.bindTabView(view,tabName,color);

        return root;
    }

    public View styleTabAt(View view, int index, boolean unselectedINot) {
        return styleTabView(view, tabNames.get(index), unselectedINot);
    }

    private void setupTabs(MatchTabHolder holder) {
        final TabListObject tabListObject = holder.item;
        // Listeners from an earlier bind of this recycled holder are removed first;
        // setupWithViewPager then adds its own pager-sync listener after the clear.
        holder.tabLayout.clearOnTabSelectedListeners();
        holder.tabLayout.setupWithViewPager(holder.viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(this.context, tabListObject.fragments);
        // setupWithViewPager was called first, so the TabLayout fills its tabs from this adapter;
        // getTabAt(i) below therefore needs at least as many fragments as tab names.
        holder.viewPager.setAdapter(adapter);

        for (int i = 0; i < tabListObject.tabNames.size(); i++) {
            // Only a name equal to selectedName gets the black style and moves the pager; if none
            // matches, every tab is grey and setCurrentItem is never called.
            if (tabListObject.tabNames.get(i).equals(tabListObject.selectedName)) {
                holder.tabLayout.getTabAt(i).setCustomView(createTabView(holder.item.tabNames.get(i), true));
                holder.viewPager.setCurrentItem(i);
            } else {
                holder.tabLayout.getTabAt(i).setCustomView(createTabView(holder.item.tabNames.get(i), false));
            }
        }

        holder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Tab positions match tabNames indexes, so the name at the tab's position is
                // reused when restyling.
                styleTabView(tab.getCustomView(), tabListObject.tabNames.get(index), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                styleTabView(tab.getCustomView(), tabListObject.tabNames.get(index), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    //region pagerAdapter
    class TabPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * The constructor replaces this with the caller's list as is, without copying it.
         */
        private ArrayList<BaseFragment> fragments = new ArrayList<>();

        public TabPagerAdapter(Context context, ArrayList<BaseFragment> fragments) {
            this.context = context;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison matches a
            // page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = fragments.get(position);
            // Each page is the fragment's already-built view; destroyItem only detaches it from
            // the container.
            View view = fragment.getFragmentView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because the tabs show the custom views built in setupTabs instead.
            return "";
        }
    }
    //endregion
}
