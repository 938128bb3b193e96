/*
 * Shows the posts tagged with one hashtag as a single embedded post list under a "#tag" title.
 * initViews sets the title and calls loadPosts, which builds a PostListFragment for hashtag posts
 * sorted FromMax and puts its view into the linear layout. Pause, resume and configuration changes
 * are passed on to that list. A back press keeps the page while a video plays, and when the page
 * is expanded it scrolls the list to the top instead of leaving. hideRetry clears the loading flag
 * and builds the list again.
 */
package ir.velsavan.iptv.fragment;

import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.LoaderHelper;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class HashTagFragment extends PresenterFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout_matchparent;
    }

    InstaPostPresenter2 headerPresenter;
    LoaderHelper loader = new LoaderHelper(ApplicationLoader.applicationActivity);
    public boolean postsLoading = false;
    public boolean expanded = false;
    public PostListFragment postsFragment;
    public String hashTag = "";
    /**
     * setupActionBar prefixes the tag with "#" for the title, and loadPosts sends it unchanged as
     * the list's content.
     */
    public HashTagFragment(String hashTag) {
        this.hashTag = hashTag;
    }


    @Override
    protected void initViews() {
        super.initViews();

        headerPresenter = new InstaPostPresenter2(context);

        swipeBackEnabled = false;

        progressBarContainer.setVisibility(View.INVISIBLE);
        setupActionBar();
        loadPosts();

    }


    private void loadPosts() {
        // postsLoading blocks a second build until hideRetry clears it. A null hashTag leaves the
        // page empty and postsFragment null.
        if (postsLoading == false && hashTag!=null) {
            // Clearing first means a rebuild after a retry replaces the old list view instead of
            // stacking a second one under it.
            linearLayout.removeAllViews();
            postsLoading = true;

            ListInput listInput = new ListInput(ListInput.ItemType.instaHashTagPost);
            listInput.sort = InstaGetListInput.SortEnum.FromMax;
            listInput.content = hashTag;
            postsFragment = new PostListFragment(listInput, true,false);
            postsFragment.createView(getContext());
            postsFragment.parentFragment= baseFragment;

            linearLayout.addView(postsFragment.getFragmentView());
        }

    }

    private void setupActionBar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setupCenterTitle("#"+hashTag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The embedded list learns of configuration changes, pause and resume only through these
        // forwards, so they rely on loadPosts having created postsFragment.
        postsFragment.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
        postsFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        postsFragment.onResume();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        PlayerManager.release(context);
    }

    @Override
    public boolean onBackPressed() {
        // Stay on the page while a video is playing
        if (PlayerManager.instance != null && PlayerManager.instance.player != null)
            if (PlayerManager.instance.player != null && PlayerManager.instance.player.isPlaying()) {
                return false;
            }
        // While expanded, the back press is consumed: the flag is cleared and the list jumps to
        // position 0 with no offset, so the next back press leaves the page. Returning false keeps
        // the page, as in the video case above.
        if (expanded) {
            expanded=false;
            postsFragment.recyclerView.stopScroll();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) postsFragment.recyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(0, 0);
            return false;
        } else {
            return super.onBackPressed();
        }

    }


    @Override
    public void hideRetry() {
        super.hideRetry();
        // The flag must be reset before loadPosts, because loadPosts does nothing while
        // postsLoading is true.
        postsLoading = false;
        loadPosts();
    }

}
