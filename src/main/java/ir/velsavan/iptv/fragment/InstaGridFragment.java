/*
 * Fetches posts from the API and lays them out in a three-column grid of square cells inside a
 * frame layout, each post covering size×size cells. loadPosts runs each post through placeInGrid,
 * which uses findFreeSlot and the shared occupiedCells table to pick the first free top-left cell,
 * stored as percentage coordinates. layoutGrid then turns those percentages into pixel sizes and
 * margins and builds one view per post. The first video post larger than one cell gets an inline
 * player, started after a delay and only while the fragment is not paused. Pull to refresh reloads
 * through hideRetry, and rotation rebuilds the layout.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.InstaPostPresenter;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.InstaGetPostsOutput;
import ir.velsavan.iptv.model.InstaInput;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaReportInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.model.Position;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class InstaGridFragment extends PresenterFragment {
    public SwipeRefreshLayout refreshLayout;
    public NestedScrollView scrollView;
    public boolean resumed=true;
    boolean paused=false;
    /**
     * Orientation recorded at pause; onResume compares it with the current one to rebuild the grid
     * if the device was rotated meanwhile.
     */
    public boolean wasPortraitOnPause =true;
    public ArrayList<InstaPostObject> posts;
    public ArrayList<InstaPostObject> gridItems;
    private InstaPostPresenter.InstaPostHolder selectedVideoItem;
    int columns=3;
    int rows=100;
    /**
     * Indexed [column][row]; a cell holds 1 once a post covers it. With only 100 rows, posts that
     * find no room are dropped by placeInGrid.
     */
    int[][] occupiedCells = new int[columns][rows];
    public int itemPadding=2;
    public InstaGridFragment() {
    }
    @Override
    public int getLayoutResId() {
        return R.layout.just_scrollable_framelayout_fragment;
    }

    @Override
    protected void findViews() {
        super.findViews();
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
        scrollView = (NestedScrollView) findView(R.id.scrollView);
    }
    @Override
    protected void initViews() {
        super.initViews();

        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(refreshListener);
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));
        progressBarContainer.setVisibility(View.VISIBLE);
        loadPosts();
    }
    public void scrollToTop(){
        scrollView.stopNestedScroll();
        scrollView.scrollTo(0,0);
    }
    /**
     * Pull to refresh goes through hideRetry, which reloads the posts; the spinner is stopped in
     * loadPosts' callbacks.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            hideRetry();
        }
    };
    private void loadPosts() {
        // Every callback stops the refresh spinner and hides the progress container; failure and
        // error also show the retry view.
        ApiClient.getInstance().getInstaPosts(new InstaInput(), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object output) {
                refreshLayout.setRefreshing(false);
                progressBarContainer.setVisibility(View.INVISIBLE);
                InstaGetPostsOutput instaGetPostsOutput = (InstaGetPostsOutput) output;
                // A null output or post list leaves the current grid as it is. Posts are placed in
                // list order, so earlier posts take the higher free slots, and those placeInGrid
                // rejects are left out.
                if (instaGetPostsOutput != null && instaGetPostsOutput.posts != null) {
                    posts = instaGetPostsOutput.posts;
                    gridItems = new ArrayList<>();
                    for (InstaPostObject post:posts) {
                        if (post.size > 1)
                    {
                        if (post.full_file_url!=null && !post.full_file_url.isEmpty()){
                        }
                    }
                        InstaPostObject instaPostObject = placeInGrid(post);
                        if (instaPostObject != null)
                            gridItems.add(instaPostObject);
                    }
                    layoutGrid();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                refreshLayout.setRefreshing(false);
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }

            @Override
            public void onError(MessangerOutput output) {
                refreshLayout.setRefreshing(false);
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }
        });

    }
    @Override
    public void hideRetry() {
        super.hideRetry();
        loadPosts();
    }

    void layoutGrid(){
        // Each rebuild first releases the player and forgets the selected video; the stored
        // percentage positions are reused, so rotation redraws the same arrangement at the new
        // width.
        PlayerManager.release(context);
        selectedVideoItem=null;
        if (frameLayout == null || gridItems==null) {
            return;
        }

        // Positions are already stored on the posts, so the table is cleared to leave it empty for
        // the next placement pass in loadPosts.
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                occupiedCells[i][j] = 0;
            }
        }
        frameLayout.removeAllViews();
        // Forcing left-to-right keeps the left margins measured from the left edge whatever the
        // locale's layout direction.
        frameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // The width sizes both axes, keeping cells square. Example: gridWidth 1076 px and a size-2
        // post at column 1 give a 717 px square with a 358 px left margin.
        float gridWidth = ScreenUtils.getScreenWidth((Activity) context)
                -AndroidUtilities.dp(itemPadding);
        // Each item is padded only on its left and top, so this bottom padding and the width
        // trimmed by one padding close the gaps on the bottom and right edges.
        frameLayout.setPadding(0,0,0, AndroidUtilities.dp(itemPadding));
        boolean isSelectedVideoItem=false;
        for (InstaPostObject instaPostObject : gridItems) {
            InstaPostPresenter.InstaPostHolder instaPostHolder = (InstaPostPresenter.InstaPostHolder) new InstaPostPresenter(context).createAndBind(instaPostObject);
            instaPostHolder.itemView.setOnClickListener(itemClickListener);
            // The tag lets the shared click and long-click listeners recover the holder and its
            // post.
            instaPostHolder.itemView.setTag(instaPostHolder);
            instaPostHolder.itemView.setOnLongClickListener(itemLongClickListener);

            // grid coordinates are percentages of the grid width
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    (int) ((instaPostObject.X2 - instaPostObject.X1) * gridWidth / 100),
                    (int) ((instaPostObject.Y2 - instaPostObject.Y1) * gridWidth / 100)
            );
            layoutParams.setMargins(
                    (int) (instaPostObject.X1 * gridWidth) / 100,
                    (int) (instaPostObject.Y1 * gridWidth) / 100,
                    0,
                    0
            );
            instaPostHolder.itemView.setPadding(
                    AndroidUtilities.dp(itemPadding),
                    AndroidUtilities.dp(itemPadding),
                    0
                    ,0
            );
            instaPostHolder.itemView.setLayoutParams(layoutParams);
            frameLayout.addView(instaPostHolder.itemView);
            // Only the first multi-cell video in gridItems order gets the player.
            if (instaPostObject.size>1 && instaPostObject.file_type== InstaPostObject.FileTypeEnum.Video && isSelectedVideoItem==false)
            {
                selectedVideoItem =instaPostHolder;
                playSelectedVideo();
                isSelectedVideoItem=true;
            }
        }

    }
    void playSelectedVideo()
    {
        // Runs 300 ms later on the UI thread, so the state check inside is made at run time rather
        // than at the call.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A grid hidden or paused in the meantime starts nothing.
                if (!resumed || paused)
                    return;
                try{
                    // Releasing any earlier player keeps at most one video playing.
                    PlayerManager.release(context);
                    if ( selectedVideoItem !=null){
                        PlayerPresenterItem item = new PlayerPresenterItem(((InstaPostObject) selectedVideoItem.item).full_file_url);
                        PlayerManager.PlayerViewHolder playerViewHolder = (PlayerManager.PlayerViewHolder) new PlayerManager((Activity) context).createAndBind(item);
                        selectedVideoItem.videoContainer.removeAllViews();
                        selectedVideoItem.videoContainer.addView(playerViewHolder.itemView);
                        // The player covers the post, so touchableFrame takes over the post's tap
                        // and long-press handling, with the holder as its tag.
                        selectedVideoItem.touchableFrame.setOnClickListener(itemClickListener);
                        selectedVideoItem.touchableFrame.setOnLongClickListener(itemLongClickListener);
                        selectedVideoItem.touchableFrame.setTag(selectedVideoItem);
                        new PlayerManager((Activity) context).play(playerViewHolder, ((InstaPostObject) selectedVideoItem.item).full_thumbnail_url, -1, -1, true);
                    }

                }catch (Exception e){

                }

            }
        },300);
    }
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // A rotation while paused rebuilds the grid, which also restarts the video; otherwise the
        // video is restarted only when PlayerManager has no instance.
        if (wasPortraitOnPause != isPortrait()) {
            layoutGrid();
        } else {
            if (PlayerManager.instance==null)
            {
                playSelectedVideo();
            }
        }



    }
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        wasPortraitOnPause = isPortrait();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutGrid();
    }

    /**
     * Scans rows top to bottom and columns left to right for the first top-left cell where a
     * width×height block stays inside the grid and is wholly free, then marks it taken. Returns
     * (-1,-1) when nothing fits, as for any size above 3. Example: with cells (0,0) and (1,0)
     * taken, a 2×2 block fails along row 0 and lands at (0,1).
     */
    public Position findFreeSlot(int width, int height) {
        Position pos = new Position(-1, -1);

        for (int y = 0; y < rows; y++)
            for (int x = 0; x < columns; x++) {

                boolean fitsInSlot = true;

                for (int i = 0; i < width; i++)
                    for (int j = 0; j < height; j++) {
                        if (x + i >= columns || y + j >= rows)
                            fitsInSlot = false;

                        else if (occupiedCells[x + i][y + j] != 0)
                            fitsInSlot = false;
                    }

                if (fitsInSlot) {
                    // set tiles as occupied
                    for (int i = 0; i < width; i++)
                        for (int j = 0; j < height; j++) {
                            occupiedCells[x + i][y + j] = 1;
                        }
                    pos.i = x;
                    pos.j = y;

                    return pos;
                }
            }

        return pos;
    }

    public InstaPostObject placeInGrid(InstaPostObject instaPostObject) {
        // Posts are square, so size serves as both width and height in cells.
        Position position = findFreeSlot(instaPostObject.size, instaPostObject.size);
        if (position.i >= 0) {
            // one cell is a third of the grid width, in percent
            instaPostObject.X1 = position.i * 33.333332F;
            // Example: slot (2,1) with size 1 gives X1 66.67, Y1 33.33, X2 100, Y2 66.67.
            instaPostObject.Y1 = position.j * 33.333332F;
            instaPostObject.X2 = instaPostObject.X1 + instaPostObject.size * 33.333332F;
            instaPostObject.Y2 = instaPostObject.Y1 + instaPostObject.size * 33.333332F;
        } else {
            // No free slot means null, which loadPosts leaves out of gridItems.
            instaPostObject = null;
        }
        return instaPostObject;
    }

    /**
     * Opens RelatedPostsFragment for the tapped post through the application activity; nothing
     * happens if that activity is null.
     */
    View.OnClickListener itemClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            InstaPostPresenter.InstaPostHolder holder = (InstaPostPresenter.InstaPostHolder) view.getTag();
            if (ApplicationLoader.applicationActivity != null) {
                RelatedPostsFragment instaFragment = new RelatedPostsFragment(holder.item);
                ApplicationLoader.applicationActivity.presentFragment(instaFragment);
            }
        }
    };
    /**
     * A long press reports the post with its id, its profile id and the value 1, ignoring the
     * result; returning true consumes the press so no click follows.
     */
    View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            InstaPostPresenter.InstaPostHolder holder = (InstaPostPresenter.InstaPostHolder) v.getTag();
            final InstaReportInput reportInput = new InstaReportInput();
            reportInput.setForPost(((InstaPostObject) holder.item).id,((InstaPostObject) holder.item).profile_id, 1);
            ApiClient.getInstance().reportPost(reportInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object output) {

                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onError(MessangerOutput output) {

                }
            });
            return true;
        }
    };


    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
