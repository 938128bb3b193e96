/*
 * Shows a list of posts from a ListInput, either as a multi-column grid (when isPortraitMode is
 * true) or as a single-column vertical feed with inline video autoplay (when false). updateLayout
 * picks the mode and builds a PresenterAdapter over the inherited items list. loadItems,
 * pull-to-refresh, retry and load-more all fill that list, and hideRetry is the common full-reload
 * path that clears it first. In feed mode, the scroll listener and a debounced runnable share
 * recyclerAdapter.layoutManager and LoaderHelper.playingHolder: they start the most visible video
 * and release the player once the playing video leaves the screen. initViews must run before any
 * layout or load call, because it creates both presenters.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.InstaPostPresenter;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.LoaderHelper;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.cells.SaleNotificationPresenter;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MediaObject;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

public class PostListFragment
        extends PresenterFragment {

    public boolean isRefreshEnabled = true;
    public boolean isTabContent = false;
    public boolean isProfileClickDisabled = false;

    public boolean showLoadMore = true;
    /**
     * Player helper used only by playVisibleVideo to start the chosen video holder.
     */
    LoaderHelper videoPlayer = new LoaderHelper(ApplicationLoader.applicationActivity);
    /**
     * Orientation recorded in onPause; onResume compares it with the current orientation to detect
     * a rotation that happened while the fragment was paused.
     */
    public boolean wasPortrait = true;
    public boolean showEmptyState = false;
    /**
     * Grid values recomputed by setupColumns on each grid rebuild; itemSpacing is in dp and is
     * converted with AndroidUtilities.dp before use.
     */
    public int columnCount = 1;
    public int itemSpacing = 1;
    public int itemSize = 100;
    /**
     * True selects the grid layout and false the vertical feed; it is set only by the constructor.
     */
    public boolean isPortraitMode;
    public SwipeRefreshLayout swipeRefreshLayout;
    InstaPostPresenter instaPostPresenter;
    InstaPostPresenter2 recyclerAdapter;
    /**
     * Pull-to-refresh does a full reload through hideRetry, which clears the list and restarts
     * paging; dataListener stops the spinner when that load succeeds or fails.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            progressBarContainer.setVisibility(View.INVISIBLE);
            hideRetry();
        }
    };
    /**
     * Handed to the feed presenter as its remove listener: the bound item is dropped from items
     * and the whole adapter is redrawn.
     */
    ViewHolderBinder onItemRemovedListener = new ViewHolderBinder() {
        @Override
        public void onBind(ItemPresenter.ItemViewHolder holder) {
            items.remove(holder.item);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Posted with a 100 ms delay after each scroll step and each load. Cancelling before every
     * post means only the last request runs, so the check happens once the list has been still for
     * 100 ms.
     */
    public Runnable playVisibleVideoRunnable = new Runnable() {
        @Override
        public void run() {
            playVisibleVideo();
        }
    };
    /**
     * Scroll distance in pixels (56 dp) between checks on whether the playing video is still on
     * screen. While it is positive, it also keeps the tie rule in playVisibleVideo active.
     */
    int scrollThreshold = AndroidUtilities.dp(56);
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Any vertical movement marks an InstaHomeFragment parent's posts as expanded; the
            // flag is only ever set here, never cleared.
            if (parentFragment instanceof InstaHomeFragment && dy != 0) {
                ((InstaHomeFragment) parentFragment).postsExpanded = true;
            }
            super.onScrolled(recyclerView, dx, dy);

            // dy is signed, so scrolling 30 px down and then 30 px up brings scrollDistance back
            // to 0 and triggers no check. Two 30 px steps down reach 60, which passes a 56 px
            // threshold.
            scrollDistance += dy;
            AndroidUtilities.cancelRunOnUIThread(playVisibleVideoRunnable);
            AndroidUtilities.runOnUIThread(playVisibleVideoRunnable, 100);

            // Stop the player once its video has scrolled out of the list
            if (Math.abs(scrollDistance) >= scrollThreshold) {
                scrollDistance = 0;
                // Walks the attached children looking for the holder that LoaderHelper reports as
                // playing; if no child holds it, that video has scrolled away.
                boolean playStatus = false;
                for (int i = 0; i < recyclerAdapter.layoutManager.getChildCount(); i++) {
                    if (recyclerAdapter.layoutManager.getChildAt(i) != null && recyclerAdapter.layoutManager.getChildAt(i).getTag() instanceof InstaPostPresenter2.PostViewHolder) {
                        InstaPostPresenter2.PostViewHolder holder = (InstaPostPresenter2.PostViewHolder) recyclerAdapter.layoutManager.getChildAt(i).getTag();
                        View view = ((InstaPostPresenter2.MediaPagerAdapter) holder.viewPager.getAdapter()).primaryView;
                        if (holder != null && view != null && view.getTag(R.id.viewTag2) != null && view.getTag(R.id.viewTag2) instanceof LoaderHelper.VideoViewHolder) {
                            LoaderHelper.VideoViewHolder videoViewHolder = (LoaderHelper.VideoViewHolder) view.getTag(R.id.viewTag2);
                            if (videoViewHolder == LoaderHelper.playingHolder) {
                                playStatus = true;
                                break;
                            }
                        }
                    }
                }

                // Clearing playingHolder before the release lets playVisibleVideo treat every
                // video as not playing and start one again later.
                if (playStatus == false) {
                    if (LoaderHelper.playingHolder != null) {
                        LoaderHelper.playingHolder = null;
                    }

                    PlayerManager.release(context);
                }
            }
        }
    };
    View.OnClickListener reloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideRetry();
        }
    };
    /**
     * listInput is stored before initViews, which uses it both for loading and for the messages
     * chosen in showNotFound.
     */
    public PostListFragment(ListInput input , boolean isPortraitMode, boolean showEmptyState)
    {
        listInput = input;
        this.isPortraitMode = isPortraitMode;
        this.showEmptyState = showEmptyState;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_just_recycler_swiperefresh;
    }

    @Override
    protected void findViews() {
        super.findViews();
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipeRefreshLayout);
    }

    int scrollDistance;

    @Override
    protected void initViews() {
        super.initViews();

        // Both presenters are created before updateLayout, because setupRelatedPresenter writes
        // recyclerAdapter.layoutManager and setupColumns replaces instaPostPresenter.
        swipeBackEnabled = false;
        progressBarContainer.setVisibility(View.INVISIBLE);
        instaPostPresenter = new InstaPostPresenter(context);
        recyclerAdapter = new InstaPostPresenter2(context);

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.transparent));
        updateLayout();
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // The base class handles the loaded items themselves. This callback only stops the refresh
        // spinner and, after a successful load, schedules a video check so that a newly shown
        // video can start.
        dataListener = new ListItemLoader.ListLoadCallback() {
            @Override
            public void onLoaded(ArrayList<? extends PresenterItem> items, GetListOutput item) {
                swipeRefreshLayout.setRefreshing(false);

                AndroidUtilities.cancelRunOnUIThread(playVisibleVideoRunnable);
                AndroidUtilities.runOnUIThread(playVisibleVideoRunnable,100);
            }

            @Override
            public void onError(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
            }
        };

        // By this point grid mode has forced loadMoreEnabled to true; in feed mode the value is
        // whatever PresenterAdapter starts with.
        if (adapter.loadMoreEnabled) {
            addLoadMoreItem(true);
        } else {
            addLoadMoreItem(false);
        }

        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the grid depends on screen width, so the feed is not rebuilt when the orientation
        // changes during a pause.
        if (wasPortrait != isPortrait() && isPortraitMode) {

            updateLayout();
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isPortrait() {
        // Precondition: context must be an Activity, or the cast throws.
        int orientation = ((Activity) context).getResources().getConfiguration().orientation;
        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
        return isPortrait;
    }

    @Override
    public void hideRetry() {
        // Full reload: resets the loading flag, hides both empty-state views, and also clears the
        // retry state of parentFragment, which must be a PresenterFragment for the cast to
        // succeed.
        loading = false;
        notFoundLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
        ((PresenterFragment) parentFragment).hideRetry();
        // Clearing items and setting maxId to an empty string makes the following loadItems fetch
        // the first page again instead of the next one.
        items.clear();
        adapter.notifyDataSetChanged();
        maxId = "";
        loadItems();
    }

    private void setupColumns() {
        // A tag-type ListInput for instaPost is built only to ask ScreenUtils for the standard
        // item width and height; the fragment's own listInput is left untouched.
        TagObject tagObject = new TagObject();
        tagObject.type = TagObject.TagType.instaPost;
        ListInput listInput = new ListInput(tagObject);
        listInput.itemType = ListInput.ItemType.tag;
        // The column count is how many items of that width plus spacing fit across the screen,
        // raised to at least 3; a screen that fits 2 still gets 3 narrower columns.
        this.columnCount = ScreenUtils.getSpanCount(context, ScreenUtils.getItemWidth(getContext(), listInput) + AndroidUtilities.dp(itemSpacing));
        if (columnCount < 3)
            columnCount = 3;
        this.itemSize = ScreenUtils.getItemSize(context, columnCount, AndroidUtilities.dp(itemSpacing));
        // The standard item's height-to-width ratio keeps the cell shape: with a ratio of 1.25 and
        // an itemSize of 120, cellHeight is 150.
        float aspectRatio = (float) ScreenUtils.getItemHeight(context, listInput) / (float) ScreenUtils.getItemWidth(context, listInput);
        // A fresh presenter replaces the one made in initViews, so the factory below hands out
        // cells with the new size.
        instaPostPresenter = new InstaPostPresenter(context);
        instaPostPresenter.cellWidth = itemSize;
        instaPostPresenter.cellHeight = (int) (aspectRatio * itemSize);
    }

    public void setupInstaPostPresenter() {
        setupColumns();
        // setRtlGridLayout uses the itemSize and itemSpacing just computed, so setupColumns must
        // run first.
        setRtlGridLayout(itemSize, itemSpacing);

        PresenterFactory presenterFactory = new PresenterFactory() {

            DefaultPresenterFactory factory = DefaultPresenterFactory.getInstance(context);

            @Override
            public ItemPresenter getPresenter(PresenterItemType item) {
                // One presenter instance serves every InstaPost cell; all other types come from
                // the default factory.
                if (item == PresenterItemType.InstaPost)
                    return instaPostPresenter;
                return factory.getPresenter(item);
            }
        };
        ItemEventHandler onEventListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                // A tap on a post opens its detail page when an application activity exists.
                // LinkPresenter then handles the tap for every item type, posts included.
                if(holder.item.getPresenterType() == PresenterItemType.InstaPost && ApplicationLoader.applicationActivity != null)
                {
                    PostDetailFragment fragment = new PostDetailFragment((InstaPostObject)holder.item);
                    ApplicationLoader.applicationActivity.presentFragment(fragment);
                }
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.handleClick(baseFragment,holder);
            }
        };
        adapter = new PresenterAdapter(context, items, presenterFactory, onEventListener, new LoadMoreListener() {

            @Override
            public void onLoadMore(int itemCount) {
                loadItems();
            }
        });
        // Both flags are forced on so that the end-of-list loader keeps calling loadItems.
        adapter.hasMore = true;
        adapter.loadMoreEnabled = true;
        recyclerView.setAdapter(adapter);
    }

    public void setupRelatedPresenter() {

        setVerticalLayout();
        // The list is sized to the full screen width, the same width playVisibleVideo uses to
        // estimate a video's full height.
        recyclerView.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) context);

        // Stored for scrollListener and playVisibleVideo, which walk its children; in grid mode it
        // stays null and playVisibleVideo returns at once.
        recyclerAdapter.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
        PresenterFactory presenterFactory = new PresenterFactory() {

            DefaultPresenterFactory factory = DefaultPresenterFactory.getInstance(context);

            @Override
            public ItemPresenter getPresenter(PresenterItemType item) {


                if (item == PresenterItemType.InstaPost) {
                    // The remove listener and the profile-click flag are reapplied each time the
                    // post presenter is requested, so a change to isProfileClickDisabled takes
                    // effect on the next lookup.
                    recyclerAdapter.removeListener = onItemRemovedListener;
                    recyclerAdapter.profileClickDisabled = isProfileClickDisabled;
                    return recyclerAdapter;
                }else if(item == PresenterItemType.instaSaleNotificationObject)
                {
                    // A new sale-notification presenter is created on each lookup, unlike the
                    // single post presenter.
                    return new SaleNotificationPresenter(context);
                }

                return factory.getPresenter(item);
            }
        };
        // In feed mode, item taps are left to the post presenter; this adapter-level handler does
        // nothing.
        ItemEventHandler onEventListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
            }
        };
        adapter = new PresenterAdapter(context, items, presenterFactory, onEventListener, new LoadMoreListener() {

            @Override
            public void onLoadMore(int itemCount) {
                loadItems();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the grid is rebuilt on a configuration change, matching onResume.
        if (isPortraitMode) {

            updateLayout();
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void loadItems() {
        // Every load, including load-more pages, clears minId and asks for results sorted from the
        // max side; it is hideRetry that resets maxId to restart paging.
        minId = "";
        listInput.sort = InstaGetListInput.SortEnum.FromMax;
        super.loadItems();
    }

    public void updateLayout() {
        if (isPortraitMode) {

            // Old decorations and padding are removed before setRtlGridLayout adds its own, so a
            // rebuild after rotation does not stack extra spacing.
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                recyclerView.removeItemDecorationAt(i);
                recyclerView.setPadding(0, 0, 0, 0);
            }
            setupInstaPostPresenter();
        } else {
            setupRelatedPresenter();
        }

    }

    // Plays the video that is the most visible one on screen
    void playVisibleVideo() {
        ArrayList<LoaderHelper.VideoViewHolder> videoViewHolderArrayList = new ArrayList<>();
        // Only feed mode sets layoutManager, so in grid mode nothing is started.
        if (recyclerAdapter.layoutManager == null)
            return;
        LoaderHelper.VideoViewHolder lastVisibleVideoPlayerHolder = null;
        // Starting the best ratio at 0.01 ignores any video that shows less than 1% of its height.
        float lastVisibleVideoPlayerRatio = 0.01F;
        Rect fragmentRect = new Rect();
        fragmentView.getGlobalVisibleRect(fragmentRect);
        for (int i = 0; i < recyclerAdapter.layoutManager.getChildCount(); i++) {
            if (recyclerAdapter.layoutManager.getChildAt(i) != null && recyclerAdapter.layoutManager.getChildAt(i).getTag() instanceof InstaPostPresenter2.PostViewHolder) {
                InstaPostPresenter2.PostViewHolder holder = (InstaPostPresenter2.PostViewHolder) recyclerAdapter.layoutManager.getChildAt(i).getTag();
                View view = ((InstaPostPresenter2.MediaPagerAdapter) holder.viewPager.getAdapter()).primaryView;
                if (view != null && view.getTag(R.id.viewTag2) != null && view.getTag(R.id.viewTag2) instanceof LoaderHelper.VideoViewHolder) {
                    LoaderHelper.VideoViewHolder videoViewHolder = (LoaderHelper.VideoViewHolder) view.getTag(R.id.viewTag2);
                    if (((MediaObject) videoViewHolder.item).fileType == InstaPostObject.FileTypeEnum.Video) {
                        Rect videoRec = new Rect();
                        videoViewHolder.videoView.getGlobalVisibleRect(videoRec);
                        int videoBottom = videoRec.bottom;
                        int videoTop = videoRec.top;

                        // The video's visible span is clipped to the fragment's on-screen
                        // rectangle, and a video lying wholly above or below it is skipped.
                        if (videoBottom < fragmentRect.top)
                            continue;
                        if (videoBottom > fragmentRect.bottom)
                            videoBottom = fragmentRect.bottom;
                        if (videoTop > fragmentRect.bottom)
                            continue;
                        if (videoTop < fragmentRect.top)
                            videoTop = fragmentRect.top;

                        Activity activity = (Activity) getContext();
                        float ratio = ScreenUtils.getScreenWidth(activity);

                        // Visible height divided by expected full height, where the full height is
                        // the post's height-to-width ratio times the screen width. With a width of
                        // 1080 and a ratio of 0.5625 (about 607 px), 304 visible px gives a vRatio
                        // of about 0.5.
                        float vRatio = (float) (videoBottom - videoTop) / (holder.item.getRatioHtoW() * ratio);
                        if ((vRatio > lastVisibleVideoPlayerRatio)) {
                            lastVisibleVideoPlayerHolder = videoViewHolder;
                            lastVisibleVideoPlayerRatio = vRatio;
                        }
                        // On an exact tie, the later child wins as long as scrollThreshold is
                        // positive.
                        if (vRatio == lastVisibleVideoPlayerRatio && scrollThreshold > 0) {
                            lastVisibleVideoPlayerHolder = videoViewHolder;
                            lastVisibleVideoPlayerRatio = vRatio;
                        }
                    }
                }
            }
        }
        // The winner starts only if it is not already the playing holder and more than 30% of it
        // is visible: a ratio of 0.5 plays, 0.25 does not.
        if (lastVisibleVideoPlayerHolder != null && lastVisibleVideoPlayerHolder != LoaderHelper.playingHolder) {
            if (lastVisibleVideoPlayerRatio > 0.3)
                videoPlayer.playVideo(lastVisibleVideoPlayerHolder);
        }
    }

    @Override
    protected void onLoadError() {
        // A load failure hides the empty-state view and shows the retry view instead.
        notFoundLayout.setVisibility(View.INVISIBLE);
        showRetry();
    }

    @Override
    public boolean onBackPressed() {
        // If the player reports that it handled the back press, false is returned without
        // delegating to the base class.
        if (PlayerManager.instance != null && PlayerManager.instance.player != null) {
            if (PlayerManager.instance != null && PlayerManager.instance.player != null
                    && PlayerManager.instance.player.handleBackPressed()) {
                return false;
            }
            return super.onBackPressed();
        }
        return super.onBackPressed();
    }

    public void refreshList() {
        // Shows the spinner from code and then reloads from the first page; dataListener hides the
        // spinner when the load ends.
        swipeRefreshLayout.setRefreshing(true);
        hideRetry();
    }

    @Override
    protected void showNotFound() {
        super.showNotFound();
        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(notFoundLayout.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            TextView button = notFoundLayout.findViewById(R.id.button);

            SpannableString titleSpan = new SpannableString("پستی نیست");
            SpannableString hintSpan = new SpannableString("");
            // The icon, bold title and smaller hint depend on listInput.itemType; item types not
            // matched here keep whatever image and text the layout already shows.
            if (listInput.itemType == ListInput.ItemType.instaMyBookmarkedPost) {
                imageView.setImageResource(R.drawable.no_bookmark);
                titleSpan = TextLinkHelper.createBoldColorSpan("هیچ پستی را نشان نکرده اید", context.getResources().getColor(R.color.grey_700));
                hintSpan = TextLinkHelper.createColorSizeSpan("شما می توانید فقط آنچه نشان کرده اید را مشاهده کنید", context.getResources().getColor(R.color.grey_600), 0.8f);
                textView.setText(titleSpan);
                textView.append("\n");
                textView.append(hintSpan);
            } else if (listInput.itemType == ListInput.ItemType.instaMyProfilePost || listInput.itemType == ListInput.ItemType.instaRecentPost || listInput.itemType == ListInput.ItemType.instaProfilePost) {
                imageView.setImageResource(R.drawable.no_post);

                if (listInput.itemType == ListInput.ItemType.instaMyProfilePost) {
                    titleSpan = TextLinkHelper.createBoldColorSpan("هیچ پستی ندارید", context.getResources().getColor(R.color.grey_700));
                    hintSpan = TextLinkHelper.createColorSizeSpan("برای اضافه کردن پست روی بعلاوه کلیک کنید", context.getResources().getColor(R.color.grey_600), 0.8f);
                } else if (listInput.itemType == ListInput.ItemType.instaRecentPost) {
                    titleSpan = TextLinkHelper.createBoldColorSpan("پستی نیست", context.getResources().getColor(R.color.grey_700));
                    hintSpan = TextLinkHelper.createColorSizeSpan("برای مشاهده پست های دوستانتان آن ها را دنبال کنید", context.getResources().getColor(R.color.grey_600), 0.8f);
                } else if (listInput.itemType == ListInput.ItemType.instaProfilePost) {
                    titleSpan = TextLinkHelper.createBoldColorSpan("پستی ندارد", context.getResources().getColor(R.color.grey_700));
                    hintSpan = TextLinkHelper.createColorSizeSpan("", context.getResources().getColor(R.color.grey_600), 0.8f);
                }

                textView.setText(titleSpan);
                textView.append("\n");
                textView.append(hintSpan);

            } else if (listInput.itemType == ListInput.ItemType.instaSaleNotif) {

                // Sale notifications get a transparent image and a title only, with no hint line.
                imageView.setImageResource(R.drawable.transparent);
                titleSpan = TextLinkHelper.createBoldColorSpan("هیچ فروشی ندارید", context.getResources().getColor(R.color.grey_700));
                textView.setText(titleSpan);

            } else if (listInput.itemType == ListInput.ItemType.instaHashTagPost) {
                // Hashtag lists get the no-post icon and a title only.
                imageView.setImageResource(R.drawable.no_post);

                titleSpan = TextLinkHelper.createBoldColorSpan("پستی نیست", context.getResources().getColor(R.color.grey_700));
                textView.setText(titleSpan);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so that onResume can tell whether the orientation changed during the pause.
        wasPortrait = isPortrait();
    }
}
