/*
 * Fetches a single post from the API by its id and profile id, then renders it into the layout's
 * linear container through a post presenter. The flow runs from initViews to loadPost, whose
 * callback leads to showPost, showNotFound or showRetry. The post field starts as the object given
 * to the constructor and is replaced by the server's copy on success. A retry ends in hideRetry,
 * which reruns initViews and therefore issues a new request.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.LoaderHelper;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetPostsOutput;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.MediaObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class PostDetailFragment extends PresenterFragment {
    public InstaPostObject post;
    public InstaPostPresenter2.PostViewHolder postViewHolder;
    public InstaPostPresenter2 presenter;
    public boolean pendingLoad = false;

    /**
     * This listener is assigned to the presenter only after createAndBind has already bound the
     * post in showPost, and its body just casts the bound item.
     */
    ViewHolderBinder postBindListener = new ViewHolderBinder() {
        @Override
        public void onBind(ItemPresenter.ItemViewHolder holder) {
            InstaPostObject item = (InstaPostObject) holder.item;
        }

    };


    /**
     * loadPost reads post.id and post.profile_id, so the post passed in must carry both.
     */
    public PostDetailFragment(InstaPostObject post) {
        this.post = post;

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        swipeBackEnabled = false;
        notFoundLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.INVISIBLE);
        setupActionBar();
        // The static activity can be null, hence the check. Adjust-resize makes the window shrink
        // when the soft keyboard appears instead of covering the content.
        if (ApplicationLoader.applicationActivity != null) {
            ApplicationLoader.applicationActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // This is the last step, so the progress spinner and the views are configured before the
        // request starts.
        loadPost();
    }


    private void loadPost() {
        progressBarContainer.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.INVISIBLE);
        InstaGetListInput input = new InstaGetListInput();
        // Both ends of the id range are set to this post's id with equal enabled and a limit of
        // one, so the query is pinned to just this post.
        input.limit = 1;
        input.max_id = post.id;
        input.min_id = post.id;
        input.equal = true;
        input.sort = InstaGetListInput.SortEnum.FromMax;
        input.target_profile_id = post.profile_id;
        ApiClient.getInstance().getPosts(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object userDataInput) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                // This cast assumes getPosts delivers an InstaGetPostsOutput to the callback.
                InstaGetPostsOutput instaGetPostsOutput=(InstaGetPostsOutput) userDataInput;
                if (instaGetPostsOutput.posts != null && instaGetPostsOutput.posts.size() > 0) {
                    // The fetched post replaces the passed-in one, and the liked and bookmarked
                    // flags are then set on this new object by matching ids.
                    post = instaGetPostsOutput.posts.get(0);
                    if (instaGetPostsOutput.liked_posts != null) {
                        for (String post_id : instaGetPostsOutput.liked_posts) {
                            if (post.id.equals(post_id)) {
                                post.isLiked = true;
                            }
                        }
                        if (instaGetPostsOutput.bookmarked_posts != null) {
                            for (String post_id : instaGetPostsOutput.bookmarked_posts) {
                                if (post.id.equals(post_id)) {
                                    post.isBookmarked = true;
                                }
                            }
                        }
                    }

                    showPost();

                } else {
                    // A null or empty posts list is treated as the post not existing.
                    showNotFound();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Failure and error are handled the same way: the spinner is hidden, the load-more
                // row is removed and the retry view is shown.
                notFoundLayout.setVisibility(View.INVISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                removeLoadMoreItem();
                showRetry();

            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                notFoundLayout.setVisibility(View.INVISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                removeLoadMoreItem();
                showRetry();

            }
        });
    }

    private void setupActionBar() {
        actionBarHelper.setupCenterTitle("روبینو");
    }

    private void showPost() {
        notFoundLayout.setVisibility(View.INVISIBLE);
        // Clearing the container first stops a reload from stacking a second copy of the post.
        linearLayout.removeAllViews();
        presenter = new InstaPostPresenter2(context);
        presenter.commentsHidden = false;
        // The presenter builds the view holder and binds the post in one call; its itemView is
        // then added to the container.
        postViewHolder = (InstaPostPresenter2.PostViewHolder) presenter.createAndBind(post);
        presenter.postBindListener = postBindListener;
        linearLayout.addView(postViewHolder.itemView);
        // After a short delay, start loading the video shown on the current page, if any
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while looking up the page or starting playback is caught
                // and ignored.
                try {
                    View view = postViewHolder.viewPager.getChildAt(postViewHolder.viewPager.getCurrentItem());
                    if (view != null && view.getTag(R.id.viewTag2) != null && view.getTag(R.id.viewTag2) instanceof LoaderHelper.VideoViewHolder) {
                        LoaderHelper.VideoViewHolder viewHolder = (LoaderHelper.VideoViewHolder) view.getTag(R.id.viewTag2);
                        // A holder that LoaderHelper already marks as playing is skipped, so its
                        // video is not restarted.
                        if (viewHolder != null && viewHolder != LoaderHelper.playingHolder) {
                            // Only media whose file type is Video start playing; other page
                            // content is left alone.
                            if ((((MediaObject) viewHolder.item).fileType == InstaPostObject.FileTypeEnum.Video)) {

                                new LoaderHelper(context).playVideo(viewHolder);
                            }
                        }
                    }
                }catch (Exception e)
                {

                }
            }
        }, 500L);

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void hideRetry() {
        initViews();
    }

    @Override
    protected void showNotFound() {
        notFoundLayout.setVisibility(View.VISIBLE);
        progressBarContainer.setVisibility(View.INVISIBLE);
        ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
        TextView textView = notFoundLayout.findViewById(R.id.textView);
        imageView.setImageResource(R.drawable.no_post);
        textView.setText(TextLinkHelper.createBoldColorSpan("پست موجود نیست", context.getResources().getColor(R.color.grey_700)));
        super.showNotFound();
    }

}
