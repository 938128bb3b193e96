/*
 * Renders one channel post as a list row: owner avatar, title, age, text, like and comment counts,
 * and a cover image sized to the screen, with optional inline playback of the post's video or
 * audio. createPostHolder wires the click listeners once per holder and tags views with that
 * holder, so each shared listener recovers its row from the clicked view. bindPost refills the row
 * for each item and ends in bindPlayButton. Playback runs through bindPlayButton and startStream,
 * which share one PlayerManager across every row. Likes change the screen first and the server
 * afterwards, and a failed request undoes the change; the row menu sends a delete request.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.enums.EnumActionObject;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.fragment.PostDetailFragment2;
import ir.velsavan.iptv.fragment.PostListFragment2;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ActionOnObjectInput;
import ir.velsavan.iptv.model.DeletePostInput;
import ir.velsavan.iptv.model.GetStreamUrlInput;
import ir.velsavan.iptv.model.GetStreamUrlOutput;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VChannelItemDet;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.network.ApiClient.ApiCallback;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.ui.ActionBar.BaseFragment;

import retrofit2.Call;
import retrofit2.Response;

public class PostPresenter extends ItemPresenter {
    /**
     * One player manager serves every row, and startStream calls PlayerManager.release before each
     * new stream request, so the rows never hold separate managers.
     */
    PlayerManager playerPresenter;

    /**
     * Static, so every presenter instance shares it; it is set to the row whose play button was
     * pressed last.
     */
    public static PostViewHolder lastPlayerHolder;
    /**
     * Read in createPostHolder and attached to the show-more and comment buttons of each new
     * holder, so it must be assigned before the list creates its holders. Both buttons carry their
     * holder as tag, so the listener can find the row.
     */
    public View.OnClickListener showMoreClickListener;
    Context context;
    public int lastPosition = -1;
    public int lastIndex = -1;

    /**
     * The menu button's visibility is only changed when a holder is created, so this must be true
     * before holders are made; bindPost also copies it into each item's isMyPost.
     */
    public boolean myPostsMode = false;

    public LinearLayoutManager layoutManager;
    /**
     * When non-empty, replaces the owner_url of every bound post, so every row loads this avatar
     * instead of its own.
     */
    public String ownerUrl = "";

    /**
     * False hides the show-more button, shows the like and comment row and disables the comment
     * button; true does the reverse. It is checked on every bind, so a change shows on the next
     * rebind.
     */
    public boolean showMoreEnabled = true;

    @Override
    public void bindViewHolder(final ItemViewHolder holder, PresenterItem item) {
        bindPost((PostViewHolder) holder, (VChannelItemAbs) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createPostHolder(parent);
    }

    public PostPresenter(Context context) {
        super(context);
        this.context = context;
        // The context is cast to Activity for the player, so this presenter needs an Activity
        // context or construction fails with a ClassCastException.
        playerPresenter = new PlayerManager((Activity) this.context);
        playerPresenter.inPostList = true;
    }

    public PostViewHolder createPostHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.cell_post, parent, false);
        final PostViewHolder holder = new PostViewHolder(view);
        int screenWidthPixel = ScreenUtils.getScreenWidth(context);
        // The content container takes the full screen width, for example 1080 pixels on a
        // 1080-pixel screen, whatever the parent's width.
        holder.contentContainer.getLayoutParams().width = screenWidthPixel;

        // Each holder gets a player holder up front; the play button later replaces it with one
        // bound to the post's media.
        holder.playerHolder = playerPresenter.createViewHolder(null);
        holder.showMoreButton.setVisibility(View.VISIBLE);
        holder.showMoreButton.setOnClickListener(showMoreClickListener);
        holder.commentButton.setOnClickListener(showMoreClickListener);
        // Visibility is set only here, never in bindPost, so holders created before myPostsMode
        // became true keep the layout's setting.
        if (myPostsMode) {
            holder.menuButton.setVisibility(View.VISIBLE);
        }
        holder.menuButton.setOnClickListener(menuClickListener);
        // The holder tags let the shared menu, like and row listeners find their row through
        // getTag.
        holder.menuButton.setTag(holder);
        view.setTag(holder);

        holder.likeButton.setOnClickListener(likeClickListener);
        holder.likeButton.setTag(holder);
        return holder;
    }

    /**
     * Rebinding updates only the shown fields. Player views added to playerContainer by an earlier
     * play are removed here.
     */
    public void bindPost(final PostViewHolder holder, VChannelItemAbs item) {
        super.bindViewHolder(holder, item);
        if (!showMoreEnabled) {
            holder.showMoreButton.setVisibility(View.GONE);
            holder.likeCommentContainer.setVisibility(View.VISIBLE);
            holder.commentButton.setEnabled(false);
        } else {
            holder.showMoreButton.setVisibility(View.VISIBLE);
            holder.likeCommentContainer.setVisibility(View.INVISIBLE);
            holder.commentButton.setEnabled(true);
        }
        if (ownerUrl.length() > 0) {
            item.post.owner_url = ownerUrl;
        }
        item.isMyPost = myPostsMode;
        if (item.time != null)
            holder.timeText.setText(PersianDigits.toPersianDigits(item.time.getAgoTime()));
        holder.titleText.setText(item.title != null ? item.title : "");
        if (item.post != null) {
            ImageLoader.loadImage(context, holder.ownerAvatar, item.post.owner_url);
        }
        holder.likeCountText.setText(PersianDigits.toPersianDigits(item.post.count_like));
        holder.commentCountText.setText(PersianDigits.toPersianDigits(item.post.count_message));
        // Only items of type post show the comment count and button. INVISIBLE keeps their space,
        // so the row layout does not shift between item types.
        if (item.vChannelItemType == EnumVChannelItemType.post) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentButton.setVisibility(View.VISIBLE);
        } else {
            holder.commentCountText.setVisibility(View.INVISIBLE);
            holder.commentButton.setVisibility(View.INVISIBLE);
        }
        if (item.post.is_liked) {
            holder.likeButton.setImageResource(R.drawable.ic_like_fill);
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_like_out_line);
        }

        // rich_text wins over plain text; with neither, descriptionText is left unchanged.
        if (item.post != null && item.post.rich_text != null)
            TextLinkHelper.appendTokenLinks(context, holder.descriptionText, item.post.rich_text);
        else if (item.post != null && item.post.text != null)
            TextLinkHelper.setLinkText(holder.descriptionText, item.post.text);

        // A recycled row may still hold an earlier player, so the close button is hidden and any
        // player views are removed before the new item is shown.
        holder.closeButton.setVisibility(View.INVISIBLE);
        holder.playerContainer.removeAllViews();
        ImageLoader.loadImage(context, holder.postImage, item.image_url, 8, R.color.grey_600);
        if (item.post.vod_id != null || item.post.aod_id != null)
            holder.playButton.setVisibility(View.VISIBLE);

        // Computed once here and captured by the Glide target below, which runs later.
        final int imageWidth = getImageWidth();
        // Captured so the asynchronous callback can tell whether the holder still shows this item.
        final VChannelItemAbs boundItem = item;

        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.shape_image_placeholder_square);

            // Glide delivers the drawable asynchronously. The target then sizes both the image and
            // the player container from the drawable's aspect ratio at the fixed width.
            Glide.with(context).load(item.image_url).apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The holder may be rebound to another item before the image arrives; a stale
                    // image is dropped instead of overwriting the newer one.
                    if (holder.item != boundItem)
                        return;
                    applyDrawable(resource, transition);
                }

                public void applyDrawable(final Drawable resource, Transition<? super Drawable> transition) {
                    float imageHeight = resource.getIntrinsicHeight();
                    float drawableWidth = resource.getIntrinsicWidth();

                    // The height keeps the drawable's aspect ratio at the fixed width. A 1600 by
                    // 900 drawable at width 984 gives 984 * 900 / 1600 = 553.5, truncated to 553.
                    holder.postImage.getLayoutParams().height = (int) (imageWidth * imageHeight / drawableWidth);
                    holder.postImage.getLayoutParams().width = imageWidth;

                    // The player container gets the same size as the image, so a player shown
                    // later fills exactly the image's area.
                    holder.playerContainer.getLayoutParams().height = (int) (imageHeight * imageWidth / drawableWidth) ;
                    holder.playerContainer.getLayoutParams().width = imageWidth;

                    holder.postImage.setImageDrawable(resource);
                    holder.postImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        } catch (Exception e) {
            // A failure while starting the load is only logged, and binding goes on to
            // bindPlayButton.
            AppLogger.log("messsage GlideException", "Glide" + e.getMessage());
        }
        bindPlayButton(holder);
    }

    /**
     * Shows the play button only when the post has a player item id. A click builds a player for
     * that id and type, starts its stream and puts the player view into playerContainer.
     */
    private void bindPlayButton(final PostViewHolder holder) {
        final VChannelItemAbs item = holder.item;
        final VChannelItemDet.PostObject post = item.post;
        // An empty id means nothing to play; INVISIBLE hides the button but keeps its space.
        if (post.getPlayerItemId().equals(""))
            holder.playButton.setVisibility(View.INVISIBLE);
        else {
            holder.playButton.setVisibility(View.VISIBLE);
            holder.playButton.setEnabled(true);
            // A new listener is set on every bind, so the post and item it captured are always
            // those of the current item.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logEvent(context, "play_social", holder.item.getId());
                    // The spinner shows and the button stays disabled until startStream's response
                    // or failure callback enables it again.
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.playButton.setEnabled(false);
                    // Removes any earlier player view of this row so only the new one is shown.
                    holder.playerContainer.removeAllViews();
                    PlayerPresenterItem playerPresenterItem = new PlayerPresenterItem(post.getPlayerItemId(), post.getPlayerItemType());
                    // Player item types are compared as strings; only "aod_track" gets an image
                    // here.
                    if (post.getPlayerItemType().equals("aod_track"))
                    {
                        // Audio tracks take the post image
                        playerPresenterItem.image_url = item.image_url;
                    }

                    // The player holder from createAndBind replaces the row's current one, so
                    // later close and stream calls act on the new player.
                    holder.playerHolder = (PlayerManager.PlayerViewHolder) playerPresenter.createAndBind(playerPresenterItem);
                    startStream(holder.playerHolder, holder);
                    lastPlayerHolder = holder;
                    holder.playerContainer.addView(holder.playerHolder.itemView);
                }
            });
        }

    }

    /**
     * Releases any current playback first, then asks the server for the URL of the player item's
     * stream_id and stream_type. With a null stream_id no request is sent.
     */
    public void startStream(final PlayerManager.PlayerViewHolder playerHolder, final PostViewHolder holder) {
        PlayerManager.release(context);
        if (((PlayerPresenterItem) playerHolder.item).stream_id != null) {
            GetStreamUrlInput input = new GetStreamUrlInput(((PlayerPresenterItem) playerHolder.item).stream_id, ((PlayerPresenterItem) playerHolder.item).stream_type);
            ApiClient.getInstance().request(input, new ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    // On a response the spinner hides, the URL goes to the player, play is enabled
                    // again, and a close button appears.
                    holder.loadingBar.setVisibility(View.INVISIBLE);
                    playerPresenter.setStreamUrl((GetStreamUrlOutput) response.body(), playerHolder);
                    holder.playButton.setEnabled(true);
                    holder.closeButton.setVisibility(View.VISIBLE);
                    holder.closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Close calls release and hides itself; the player view stays in the
                            // container until the next bind or play clears it.
                            PlayerManager.release(context);
                            v.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // On failure only the spinner and the play button are reset; the player view
                    // that was added stays.
                    holder.loadingBar.setVisibility(View.INVISIBLE);
                    holder.playButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Screen width minus AndroidUtilities.dp(32). If dp(32) yields 96 pixels, a 1080-pixel screen
     * gives 984.
     */
    public int getImageWidth() {
        int screenWidthPixel = ScreenUtils.getScreenWidth(context);
        return screenWidthPixel - AndroidUtilities.dp(32);
    }


    //#region Like

    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The holder comes from the like button's tag. likedItem keeps the item of this tap so
            // the failure callback can check whether the row was rebound.
            final PostViewHolder holder = (PostViewHolder) v.getTag();
            final VChannelItemAbs likedItem = holder.item;
            if (holder.item.post != null) {
                ActionOnObjectInput input;
                // The like state and count change on screen right away. The request below is sent
                // after that, and its failure callback changes them back.
                if (holder.item.post.is_liked) {
                    // Unliking sends remove_like, shows the outlined icon, clears is_liked and
                    // lowers count_like by one.
                    input = new ActionOnObjectInput(holder.item.item_id, EnumContentType.vchannel_post + "", EnumActionObject.remove_like);
                    holder.likeButton.setImageResource(R.drawable.ic_like_out_line);
                    holder.item.post.is_liked = false;
                    holder.item.post.count_like = PersianDigits.decrementNumber(holder.item.post.count_like);
                    holder.likeCountText.setText(PersianDigits.toPersianDigits(holder.item.post.count_like));
                } else {
                    EventLogger.logEvent(context, "social_like_post", holder.item.post.getId());
                    // Liking logs the event, sends like, shows the filled icon, sets is_liked and
                    // raises count_like by one.
                    input = new ActionOnObjectInput(holder.item.item_id, EnumContentType.vchannel_post + "", EnumActionObject.like);
                    holder.likeButton.setImageResource(R.drawable.ic_like_fill);
                    holder.item.post.is_liked = true;
                    holder.item.post.count_like = PersianDigits.incrementNumber(holder.item.post.count_like);
                    holder.likeCountText.setText(PersianDigits.toPersianDigits(holder.item.post.count_like));
                }
                // Mirror the like state into the post list below the current screen
                try {
                    // The second-to-last entry of fragmentStack is the screen below this one. Any
                    // exception, for example with fewer than two fragments on the stack, is
                    // ignored so the request is still sent.
                    BaseFragment fragment = MainActivity.fragmentStack.get(((MainActivity) context).fragmentStack.size() - 2);
                    if (fragment instanceof PostListFragment2) {
                        PostListFragment2 listFragment2 = (PostListFragment2) fragment;
                        for (PresenterItem presenterItem : listFragment2.items) {
                            if (presenterItem instanceof VChannelItemAbs) {
                                VChannelItemAbs vChannelItemAbs = (VChannelItemAbs) presenterItem;
                                if (vChannelItemAbs.item_id.equals(holder.item.item_id)) {
                                    vChannelItemAbs.post.is_liked = holder.item.post.is_liked;
                                    vChannelItemAbs.post.count_like = holder.item.post.count_like;
                                    // needsUpdate is set only when an item with the same item_id
                                    // was changed.
                                    listFragment2.needsUpdate = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // A response needs no work, since the screen already shows the new state.
                ApiClient.getInstance().request(input, new ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Flipping is_liked back and then moving the count the matching way undoes
                        // the tap. A failed like returns to not liked with one less; a failed
                        // unlike returns to liked with one more.
                        likedItem.post.is_liked = !likedItem.post.is_liked;
                        likedItem.post.count_like = likedItem.post.is_liked ? PersianDigits.incrementNumber(likedItem.post.count_like) : PersianDigits.decrementNumber(likedItem.post.count_like);
                        // The row is redrawn only if it still shows the tapped item; otherwise
                        // only the item object is corrected, and its next bind shows the restored
                        // values.
                        if (holder.item == likedItem) {
                            holder.likeButton.setImageResource(likedItem.post.is_liked ? R.drawable.ic_like_fill : R.drawable.ic_like_out_line);
                            holder.likeCountText.setText(PersianDigits.toPersianDigits(likedItem.post.count_like));
                        }
                    }
                });
            }
        }
    };
    //#endregion

    //#region Menu

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The popup is anchored to the menu button and takes the post of the row found through
            // its tag.
            final PostViewHolder holder = (PostViewHolder) v.getTag();
            PopupMenu popup = new PopupMenu(context, v);
            final VChannelItemAbs item = holder.item;

            popup.getMenuInflater().inflate(R.menu.post, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Entries other than delete return false and are left unhandled.
                    if (menuItem.getItemId() != R.id.delete)
                        return false;
                    ApiClient.getInstance().request(new DeletePostInput(item.item_id), new ApiCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            AppLogger.log("PostPresenter", "onResponse: ");
                            // After a successful delete, a list screen below is flagged with
                            // needsRefresh and a detail screen is closed by a back press.
                            if (context instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) (context);
                                if (mainActivity.getPreviousFragment() instanceof PostListFragment2) {

                                    ((PostListFragment2) mainActivity.getPreviousFragment()).needsRefresh = true;
                                }
                                if (mainActivity.getCurrentFragment() instanceof PostDetailFragment2) {
                                    mainActivity.onBackPressed();
                                }

                                // Checked after the possible back press, so a list that is current
                                // at this point reloads right away.
                                if (mainActivity.getCurrentFragment() instanceof PostListFragment2) {
                                    ((PostListFragment2) mainActivity.getCurrentFragment()).refreshList();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
                    return true;
                }
            });
            popup.show();
        }
    };
    //#endregion

    public static class PostViewHolder extends ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder<VChannelItemAbs> {

        ImageView postImage;
        public PlayerManager.PlayerViewHolder playerHolder;
        LinearLayout contentContainer;
        public FrameLayout playerContainer;
        TextView descriptionText;
        View mainBackground;
        public View playButton;
        public ProgressBar loadingBar;
        ImageView ownerAvatar;
        TextView titleText;
        TextView timeText;
        public View showMoreButton;
        public ImageView closeButton;
        public ImageView likeButton;
        public TextView likeCountText;

        public TextView commentCountText;
        public ImageView commentButton;
        public View likeCommentContainer;
        public ImageView menuButton;

        /**
         * Looks up the views of cell_post. The show-more and comment buttons are tagged with this
         * holder so showMoreClickListener can find the row.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            menuButton = itemView.findViewById(R.id.imageViewMenu);
            contentContainer = itemView.findViewById(R.id.linearLayout);
            postImage = itemView.findViewById(R.id.imageView);
            playerContainer = itemView.findViewById(R.id.frameLayout);
            descriptionText = itemView.findViewById(R.id.textViewDescription);
            mainBackground = itemView.findViewById(R.id.mainBackground);
            playButton = itemView.findViewById(R.id.imageViewPlay);
            loadingBar = itemView.findViewById(R.id.progressBar);
            showMoreButton = itemView.findViewById(R.id.buttonShowMore);
            closeButton = itemView.findViewById(R.id.imageViewClose);
            likeButton = itemView.findViewById(R.id.imageViewLike);
            commentButton = itemView.findViewById(R.id.imageViewComment);
            likeCountText = itemView.findViewById(R.id.textViewLike);
            commentCountText = itemView.findViewById(R.id.textViewComment);
            likeCommentContainer = itemView.findViewById(R.id.likeCommentContainer);
            showMoreButton.setTag(this);
            commentButton.setTag(this);
            ownerAvatar = itemView.findViewById(R.id.imageViewPost);
            titleText = itemView.findViewById(R.id.textViewTitle);
            timeText = itemView.findViewById(R.id.textViewTime);
        }
    }
}
