/*
 * Shows posts related to one post by embedding a PostListFragment in feed mode, with no grid and
 * no empty state, inside the layout's linearLayout under a centered toolbar title.
 * loadRelatedPosts builds the child only once, guarded by isLoaded, and hideRetry clears that flag
 * to rebuild it. Back presses go first to the media player, then scroll the child list to the top
 * while isScrolledDown is set. The player is released when this fragment is destroyed.
 */
package ir.velsavan.iptv.fragment;

import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.LoaderHelper;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.ListInput;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class RelatedPostsFragment
        extends PresenterFragment {

    /**
     * Guards loadRelatedPosts so that only one child list is added; hideRetry resets it.
     */
    public boolean isLoaded = false;
    public InstaPostObject post;
    /**
     * Set from outside; while it is true, the next back press scrolls the list to the top instead
     * of leaving.
     */
    public boolean isScrolledDown = false;
    InstaPostPresenter2 listAdapter;
    public PostListFragment listFragment;
    LoaderHelper videoPlayer = new LoaderHelper(ApplicationLoader.applicationActivity);


    public RelatedPostsFragment(InstaPostObject post) {
        this.post = post;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout_matchparent;
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.listAdapter = new InstaPostPresenter2(context);
        progressBarContainer.setVisibility(View.INVISIBLE);

        setupToolbar();

        loadRelatedPosts();

    }

    private void loadRelatedPosts() {
        // A null post leaves isLoaded false, so a later hideRetry tries again.
        if (!isLoaded) {
            if (post != null) {
                linearLayout.removeAllViews();
                isLoaded = true;
                final ListInput listInput = new ListInput(ListInput.ItemType.instaRelatedPost);
                listInput.post_id = post.id;
                listInput.post_profile_id = post.profile_id;
                // Related posts are requested for this post and its profile, 20 per page.
                listInput.limit = 20;
                listFragment = new PostListFragment(listInput,false, false);
                // The child's view is created here and attached to linearLayout below, and its
                // parentFragment becomes this fragment's baseFragment.
                listFragment.createView(getContext());
                listFragment.parentFragment = baseFragment;
                linearLayout.addView(listFragment.getFragmentView());

            }
        }
    }

    private void setupToolbar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setupCenterTitle("مرتبط ها");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Releasing the player stops any video that the child list started.
        PlayerManager.release(context);
    }

    @Override
    public boolean onBackPressed() {
        if (PlayerManager.instance != null && PlayerManager.instance.player != null
                && PlayerManager.instance.player != null && PlayerManager.instance.player.handleBackPressed()) {
            return false;
        }
        if (isScrolledDown) {
            isScrolledDown = false;
            // Halting any fling first keeps it from carrying the list away from position 0 after
            // the jump.
            listFragment.recyclerView.stopScroll();
            ((LinearLayoutManager) listFragment.recyclerView.getLayoutManager()).scrollToPositionWithOffset(0,0);
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        isLoaded = false;
        loadRelatedPosts();
    }
}
