/*
 * A screen that stacks a search bar, a two-tab selector and a frame holding three overlapping
 * child fragments in one vertical layout. Each edit of the field is trimmed and handed to both
 * search children, and then showContent runs again. showContent alone decides which child is
 * visible and whether the grid runs, and it records that in gridFragment.resumed, which onResume
 * reads later. initViews must run before showContent, onPause or onConfigurationChanged, because
 * they all use the views and children it creates.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.cells.TabSelector;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * The feed's search, opened by the feed home's search icon. While the field is empty it shows the
 * explore grid; once it holds text, the pages or the hashtags that match it, chosen by two tabs.
 * Both searches get every change of the text, so switching tabs shows results at once.
 */
public class SearchFragment extends PresenterFragment {

    public EditText searchEditText;
    public InstaGridFragment gridFragment;
    public InstaSearchFragment pagesFragment;
    public InstaSearchFragment hashTagsFragment;
    public TabListObject tabList;
    private View tabsView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout_matchparent;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBarHelper.setupGreyTitle((Activity) context, "جستجو");
        progressBarContainer.setVisibility(View.INVISIBLE);

        // The presenter is bound to an empty item only to get a holder whose search field and view
        // are reused here.
        SearchPresenter.SearchHolder searchHolder = (SearchPresenter.SearchHolder) new SearchPresenter(context).createAndBind(new PresenterItem());
        searchEditText = searchHolder.searchEditText;
        searchEditText.setHint("جستجوی صفحه یا هشتگ");
        linearLayout.addView(searchHolder.itemView);

        tabList = new TabListObject();
        tabList.tabNames.add("صفحه ها");
        tabList.tabNames.add("هشتگ ها");
        // Index 0 is pages and index 1 is hashtags; showContent maps selectedPosision to the child
        // fragments by these indices.
        tabList.selectedPosision = 0;
        tabList.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showContent reads tabList.selectedPosision, so a tab choice only takes effect
                // through this call.
                showContent();
            }
        };
        tabsView = new TabSelector(context).createAndBind(tabList).itemView;
        linearLayout.addView(tabsView);

        FrameLayout container = new FrameLayout(context);
        // A height of 0 with weight 1 makes the frame fill whatever height is left below the
        // search bar and the tabs.
        linearLayout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // All three children share one frame and fill it, so they lie on top of each other;
        // showContent hides all but one.
        gridFragment = (InstaGridFragment) addChild(container, new InstaGridFragment());
        pagesFragment = (InstaSearchFragment) addChild(container, new InstaSearchFragment(InstaSearchFragment.TypeEnum.profile));
        hashTagsFragment = (InstaSearchFragment) addChild(container, new InstaSearchFragment(InstaSearchFragment.TypeEnum.hashTag));

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of spaces alone count as empty, which keeps the explore grid
                // on screen.
                search(s.toString().trim());
            }
        });
        // Sets the first visibility for the empty field before anything is typed.
        showContent();
    }

    private PresenterFragment addChild(FrameLayout container, PresenterFragment fragment) {
        // The parent link is set before the child's view is created.
        fragment.parentFragment = this;
        container.addView(fragment.createView(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return fragment;
    }

    private void search(String text) {
        // Both children get every text, even the one whose tab is hidden.
        for (InstaSearchFragment fragment : new InstaSearchFragment[]{pagesFragment, hashTagsFragment}) {
            fragment.searchText = text;
            fragment.cancelScheduledSearch();
            fragment.scheduleSearch();
        }
        showContent();
    }

    /** The grid while the field is empty, else the chosen tab's results. */
    private void showContent() {
        // For example, "  " trims to "" and shows the grid, while " ab " shows the chosen tab's
        // results.
        boolean explore = searchEditText.getText().toString().trim().isEmpty();
        // Acts only when the state flips. Typing "a" pauses the grid and releases the player,
        // while typing "ab" next finds resumed already false and does nothing.
        if (explore != gridFragment.resumed) {
            gridFragment.resumed = explore;
            if (explore) {
                // The grid is scrolled back to its start each time the field is cleared.
                gridFragment.scrollToTop();
                gridFragment.onResume();
            } else {
                gridFragment.onPause();
                PlayerManager.release(context);
            }
        }
        gridFragment.getFragmentView().setVisibility(explore ? View.VISIBLE : View.GONE);
        tabsView.setVisibility(explore ? View.GONE : View.VISIBLE);
        // At most one of the two result views is visible, and neither is visible while the grid is
        // shown.
        pagesFragment.getFragmentView().setVisibility(!explore && tabList.selectedPosision == 0 ? View.VISIBLE : View.GONE);
        hashTagsFragment.getFragmentView().setVisibility(!explore && tabList.selectedPosision == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // gridFragment is null until initViews has run. The grid resumes only if showContent last
        // left it in explore mode.
        if (gridFragment != null && gridFragment.resumed) {
            gridFragment.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three children are paused whatever is on screen, but onResume brings back only the
        // grid.
        if (gridFragment != null) {
            gridFragment.onPause();
            pagesFragment.onPause();
            hashTagsFragment.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the grid is told of the configuration change.
        gridFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The player is released again on destroy, in case the grid was still playing.
        PlayerManager.release(context);
    }
}
