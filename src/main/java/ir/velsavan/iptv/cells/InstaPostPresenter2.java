/*
 * Renders one post row of a social feed and handles every action a reader can take on it.
 * inflateViewHolder builds a PostViewHolder and tags each clickable view with it, so the shared
 * listeners can find the row from view.getTag(). bindPost then fills the media pager, author,
 * counts, comments, caption and price. Like and bookmark change the post object and icons at once
 * and call ApiClient, undoing the change on failure or error. Delete, report, share, edit and
 * purchase go through dialogs and server requests. Purchase runs as a chain: optional product type
 * choice, then a price confirmation with a count choice, an order request, a PaymentManager
 * payment and a final payment report.
 */
package ir.velsavan.iptv.cells;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerState;
import ir.velsavan.iptv.LoaderUtils;
import ir.velsavan.iptv.LikeAnimViewInsta;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ChoiceDialog;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.dialogs.ProgressDialog;
import ir.velsavan.iptv.fragment.CommentFragment;
import ir.velsavan.iptv.fragment.EditPostFragment;
import ir.velsavan.iptv.fragment.InstaContactFragment;
import ir.velsavan.iptv.fragment.InstaNotifListFragment;
import ir.velsavan.iptv.fragment.PostDetailFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.helper.DebugLog;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PaymentManager;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.InstaBookmarkActionInput;
import ir.velsavan.iptv.model.InstaGetShareLinkOutput;
import ir.velsavan.iptv.model.InstaGetShareLinkPostInput;
import ir.velsavan.iptv.model.InstaLikeActionInput;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaRemoveRecordInput;
import ir.velsavan.iptv.model.InstaReportInput;
import ir.velsavan.iptv.model.InstaSetFinalPaymentInput;
import ir.velsavan.iptv.model.InstaSetFinalPaymentOutput;
import ir.velsavan.iptv.model.InstaSetOrderPaymentInput;
import ir.velsavan.iptv.model.InstaSetOrderPaymentOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MediaObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.PaymentManagerOutput;
import ir.velsavan.iptv.model.ViewPagerListItem;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

import me.relex.circleindicator.CircleIndicator;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

/**
 * One presenter instance owns one set of listener objects shared by all its rows, so no listener
 * holds a row; each one recovers its PostViewHolder from the tag of the clicked view.
 */
public class InstaPostPresenter2 extends ItemPresenter {
    /**
     * Receives the holder after a delete or report request succeeds, so the owning list can drop
     * that row; when null, nothing is notified.
     */
    public ViewHolderBinder removeListener;
    /**
     * Called at the end of postBinder, after comments and price have been rebound following an
     * edit.
     */
    public ViewHolderBinder postBindListener;
    /**
     * Assigned in the constructor and passed into every ViewPagerListItem, so pager pages pick
     * their presenter by item type.
     */
    public PresenterFactory presenterFactory;
    public LinearLayoutManager layoutManager;
    /**
     * When true, comment taps do nothing, and bindComments and bindCommentButton hide the
     * most-liked comment and the comment button.
     */
    public boolean commentsHidden = false;
    /**
     * When true, taps on the author name or frame stop opening the profile.
     */
    public boolean profileClickDisabled = false;
    /**
     * The constructor's context. Listeners cast it to MainActivity and bindComments casts it to
     * Activity, so it has to be such an activity or those paths throw ClassCastException.
     */
    Context context6;
    /**
     * Created on the constructing thread's Looper; only used to post and cancel muteRunnable.
     */
    Handler handler = new Handler();
    /**
     * Opens CommentFragment with commentCountBinder, so the row can be rebound with a higher
     * comment count; the post's allow_show_comment flag is checked as well as commentsHidden.
     */
    View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!commentsHidden) {
                PostViewHolder holder = (PostViewHolder) view.getTag();
                if ( holder.item.allow_show_comment)
                    ((MainActivity) context6).presentFragment(new CommentFragment(holder, commentCountBinder));
            }
        }
    };
    /**
     * Opens the author's ProfileFragment2 only when the post carries a profile and profile clicks
     * are not disabled.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PostViewHolder holder = (PostViewHolder) view.getTag();
            if (holder.item.getProfile() != null) {
                if (!profileClickDisabled) {
                    ((MainActivity) context6).presentFragment(new ProfileFragment2(holder.item.getProfile()));
                }
            }
        }
    };
    /**
     * Shares the cached share_url when it is present and not empty; otherwise fetchShareLink asks
     * the server, caches the result and then shares it.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PostViewHolder holder = (PostViewHolder) view.getTag();
            if (holder.item.share_url != null && holder.item.share_url.isEmpty() == false) {

                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.shareLink(context6, holder.item.share_url);

            } else {
                fetchShareLink(holder);
            }

        }
    };
    /**
     * A page profile cannot buy, so it gets an information dialog whose only button closes it. A
     * personal profile goes to the product type choice when the post lists types, or straight to
     * the price confirmation; nothing happens while applicationActivity is null.
     */
    View.OnClickListener buyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final PostViewHolder holder = (PostViewHolder) view.getTag();

            if (InstaAppPreferences.getInstance().getCurrentProfile().isPage()) {
                final ConfirmDialog dialog = new ConfirmDialog(context6, "امکان خرید صرفا از طریق صفحه شخصی وجود دارد.");

                dialog.confirmButton.setText("باشه");
                dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else {
                if (ApplicationLoader.applicationActivity != null) {
                    if (holder.item.product_types != null && holder.item.product_types.length > 0) {
                        showProductTypeDialog(holder);
                    } else {
                        showPriceConfirm(holder);
                    }
                }

            }

        }
    };
    /**
     * Asks listeners of myMuteInsta to switch to the opposite of PlayerState.isMuted. It is posted
     * 200 ms after a single tap's up, and the next down cancels it, so a second tap becomes a
     * double tap instead of toggling mute.
     */
    Runnable muteRunnable = new Runnable() {
        @Override
        public void run() {
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.myMuteInsta, !PlayerState.isMuted);
        }
    };
    // A quick double tap likes the post; a single tap toggles mute or starts the current video.
    View.OnTouchListener doubleTapListener = new View.OnTouchListener() {
        // lastDownTime marks the first down of the current tap sequence, and elapsed is the time
        // from it to an up. This one listener is passed to every MediaPagerAdapter, so the
        // counters are shared by all rows of the presenter.
        long lastDownTime, elapsed;
        int tapCount = 0;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            AppLogger.log("onTouch", "" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Cancels a mute toggle still waiting from a previous single tap.
                    handler.removeCallbacks(muteRunnable);
                    if (tapCount == 0) lastDownTime = System.currentTimeMillis();
                    // Starts a new sequence when more than 500 ms passed since the first down.
                    // Example: first down at 1000 ms, second at 1300 ms, so tapCount becomes 2; a
                    // second down at 1700 ms instead resets the count, which ends at 1.
                    if (System.currentTimeMillis() - lastDownTime > 500) {
                        lastDownTime = System.currentTimeMillis();
                        tapCount = 0;
                    }
                    tapCount++;
                    AppLogger.log("onTouch", "down" + tapCount);
                    return true;
                case MotionEvent.ACTION_UP:
                    AppLogger.log("onTouch", "1up" + tapCount);
                    // Measured from the first down, so the whole double tap, including the second
                    // up, has to fit in 500 ms.
                    elapsed = System.currentTimeMillis() - lastDownTime;
                    if (tapCount >= 2) {
                        handler.removeCallbacks(muteRunnable);

                        AppLogger.log("onTouch", "2up" + tapCount);
                        // If the second up comes later than 500 ms, the counters are reset below
                        // and no like and no mute toggle happens.
                        if (elapsed <= 500) {
                            AppLogger.log("onTouch", "3up" + tapCount);
                            PostViewHolder holder = (PostViewHolder) view.getTag();
                            if (ApplicationLoader.applicationActivity != null) {
                                // The heart animation is added on top of mediaFrame and needs
                                // applicationActivity to create its view.
                                if (holder.mediaFrame != null) {
                                    LikeAnimViewInsta instaLikeView = new LikeAnimViewInsta();
                                    holder.mediaFrame.addView(instaLikeView.createView(ApplicationLoader.applicationActivity));
                                    instaLikeView.animateBounce(instaLikeView.imageView);
                                }
                            }
                            // A double tap only likes; unlike the like button, it never unlikes a
                            // post that is already liked.
                            if (holder.item.isLiked == false) {
                                toggleLike(view);
                            }
                            elapsed = 0;
                            tapCount = 0;
                            return true;
                        }
                        elapsed = 0;
                        tapCount = 0;
                    } else {
                        // With a player present, a single tap toggles mute after 200 ms unless
                        // another down cancels it first.
                        if (PlayerManager.instance != null) {
                            handler.postDelayed(muteRunnable, 200);
                        } else {
                            PostViewHolder holder = (PostViewHolder) view.getTag();

                            // When no player exists, a single tap starts the video on the current
                            // page, unless that video's holder is already
                            // LoaderHelper.playingHolder.
                            View v = ((MediaPagerAdapter) holder.viewPager.getAdapter()).primaryView;
                            // The page's own ItemViewHolder is stored under viewTag2 by
                            // MediaPagerAdapter, so only video pages pass this check.
                            if (v != null && v.getTag(R.id.viewTag2) != null && v.getTag(R.id.viewTag2) instanceof LoaderHelper.VideoViewHolder) {
                                LoaderHelper.VideoViewHolder videoViewHolder = (LoaderHelper.VideoViewHolder) v.getTag(R.id.viewTag2);
                                if (videoViewHolder == LoaderHelper.playingHolder) {
                                } else {
                                    if (videoViewHolder.item.fileType == InstaPostObject.FileTypeEnum.Video) {
                                        LoaderHelper loaderHelper = new LoaderHelper(context6);
                                        loaderHelper.playVideo(videoViewHolder);
                                    }
                                }
                            }
                        }
                    }
                    // Returning false on a single tap's up leaves the event unconsumed, so the
                    // view's own handling still sees it.
                    return false;
                case MotionEvent.ACTION_CANCEL:
                // Move and cancel are consumed so the view's own handling does not act on them.
                case MotionEvent.ACTION_MOVE:
                    return true;
                default:
                    return false;
            }
        }
    };
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles the like state, unlike the double tap, which can only like.
            toggleLike(view);
        }
    };
    /**
     * Opens the list of profiles that liked the post, but only when the like count is above zero
     * and an activity exists.
     */
    View.OnClickListener likesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PostViewHolder holder = (PostViewHolder) view.getTag();
            if (holder.item.getLikeCount() > 0) {
                if (ApplicationLoader.applicationActivity != null) {
                    ListInput listInput = new ListInput(ListInput.ItemType.instaPostLikeProfile);
                    listInput.post_profile_id = holder.item.profile_id;
                    listInput.post_id = holder.item.id;
                    ApplicationLoader.applicationActivity.presentFragment(new InstaContactFragment(listInput));
                }
            }
        }
    };
    /**
     * Updates the icon and isBookmarked before the request, so the change shows at once; the
     * callbacks below undo it on failure or error.
     */
    View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final PostViewHolder holder = (PostViewHolder) view.getTag();
            final InstaPostObject item = holder.item;

            // The action type is chosen from the state before the toggle: a bookmarked post sends
            // Unbookmark, any other sends Bookmark.
            final InstaBookmarkActionInput input = new InstaBookmarkActionInput(holder.item.profile_id, holder.item.id);
            if (holder.item.isBookmarked) {

                holder.bookmarkButton.setImageResource(R.drawable.bookmark_grey_border);

                holder.item.isBookmarked = false;
                input.action_type = InstaBookmarkActionInput.BookMarkActionEnum.Unbookmark;

            } else {

                holder.bookmarkButton.setImageResource(R.drawable.bookmark_grey);

                holder.item.isBookmarked = true;
                input.action_type = InstaBookmarkActionInput.BookMarkActionEnum.Bookmark;
            }
            ApiClient.getInstance().request(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object obj) {
                    // On success, a ProfileFragment2 underneath is marked for refresh so its saved
                    // list reloads when shown again.
                    if (ApplicationLoader.applicationActivity != null) {
                        if (ApplicationLoader.applicationActivity.getPreviousFragment() instanceof ProfileFragment2) {
                            ((ProfileFragment2) ApplicationLoader.applicationActivity.getPreviousFragment()).needsRefresh = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    // The item captured above is passed along, so the undo hits the right post
                    // even if the holder was rebound meanwhile.
                    revertBookmark(holder, item, input);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    revertBookmark(holder, item, input);
                }
            });

        }
    };
    /**
     * The menu is trimmed by ownership. The author loses report, and also sale unless the post is
     * for sale; anyone else loses delete, edit and sale.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            android.support.v7.widget.PopupMenu popup = new android.support.v7.widget.PopupMenu(context6, v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.post, popup.getMenu());
            final PostViewHolder holder = (PostViewHolder) v.getTag();
            // holder comes from the menu button's tag, which inflateViewHolder sets.
            if (holder.item.isMyPost()) {
                popup.getMenu().removeItem(R.id.report);

                if (!holder.item.is_for_sale)
                    popup.getMenu().removeItem(R.id.sale);
            } else {
                popup.getMenu().removeItem(R.id.delete);
                popup.getMenu().removeItem(R.id.edit);
                popup.getMenu().removeItem(R.id.sale);
            }
            popup.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.delete) {
                        final ConfirmDialog dialog = new ConfirmDialog(context6, "آیا می خواهید پست را حذف کنید؟");
                        dialog.confirmButton.setText("بله");
                        dialog.cancelButton.setText("انصراف");

                        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Deletes only after the dialog's confirm; cancel just closes the
                                // dialog.
                                InstaRemoveRecordInput input = InstaRemoveRecordInput.setInputForPost(holder.item.id);
                                ApiClient.getInstance().request(input, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Object obj) {
                                        if (ApplicationLoader.applicationActivity != null) {
                                            if (ApplicationLoader.applicationActivity.getPreviousFragment() instanceof ProfileFragment2) {
                                                ((ProfileFragment2) ApplicationLoader.applicationActivity.getPreviousFragment()).needsRefresh = true;
                                            }
                                            // After deletion, a CommentFragment or
                                            // PostDetailFragment in front is left with a back
                                            // press, since it showed the removed post.
                                            if (ApplicationLoader.applicationActivity.getCurrentFragment() instanceof CommentFragment
                                                    || ApplicationLoader.applicationActivity.getCurrentFragment() instanceof PostDetailFragment) {
                                                ApplicationLoader.applicationActivity.onBackPressed();
                                            }

                                            // Lets the owning list drop the deleted row; failure
                                            // and error callbacks do nothing, so the row stays.
                                            if (removeListener != null) {
                                                removeListener.onBind(holder);
                                            }
                                        }

                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {

                                    }

                                    @Override
                                    public void onError(MessangerOutput messangerOutput) {

                                    }
                                });


                            }
                        });
                        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (item.getItemId() == R.id.sale) {
                        openSale(holder);
                    } else if (item.getItemId() == R.id.report) {
                        final ConfirmDialog dialog = new ConfirmDialog(context6, "در صورتی که این پست دارای محتوای نامناسب،غیراخلاقی و یا تبلیغاتی هست گزارش کنید");
                        dialog.confirmButton.setText("گزارش");
                        dialog.cancelButton.setText("انصراف");

                        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Reports the post with its id and author profile id; the row is
                                // removed through removeListener after a success toast.
                                InstaReportInput input = new InstaReportInput(holder.item.id, holder.item.profile_id, 1);
                                ApiClient.getInstance().request(input, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Object obj) {
                                        ToastUtils.showLongToast(context6, "گزارش شما ارسال شد");
                                        if (removeListener != null) {
                                            removeListener.onBind(holder);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {

                                    }

                                    @Override
                                    public void onError(MessangerOutput messangerOutput) {

                                    }
                                });

                            }
                        });
                        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else if (item.getItemId() == R.id.edit) {
                        if (ApplicationLoader.applicationActivity != null) {
                            // postBinder is handed to the edit screen, so the row's comments and
                            // price can be rebound after an edit without rebuilding the pager.
                            EditPostFragment fragment = new EditPostFragment(holder.item, holder, postBinder);
                            ApplicationLoader.applicationActivity.presentFragment(fragment);
                        }
                    }
                    // Returns true for every item, so the popup treats each click as handled.
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Media pages get a LoaderHelper so video playback goes through it. Every other item type
     * comes from DefaultPresenterFactory.
     */
    public InstaPostPresenter2(Context context) {
        super(context);
        context6 = context;
        presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                // Each Media page request builds a new LoaderHelper on the constructor's context;
                // other types come from the shared default factory.
                if (type == PresenterItemType.Media) {
                    return new LoaderHelper(context);
                } else
                    return ir.velsavan.iptv.presenter.DefaultPresenterFactory.getInstance(context).getPresenter(type);
            }
        };
    }

    /**
     * Increments comment_count through PersianDigits.incrementNumber and rebinds the whole post,
     * pager included; holders whose item is not an InstaPostObject are ignored.
     */
    ViewHolderBinder commentCountBinder = new ViewHolderBinder() {

        @Override
        public void onBind(ItemViewHolder holder) {
            if (holder.item instanceof InstaPostObject) {
                ((InstaPostObject) holder.item).comment_count = PersianDigits.incrementNumber(((InstaPostObject) holder.item).comment_count);
                bindPost((PostViewHolder) holder, (InstaPostObject) holder.item);
            }
        }
    };
    /**
     * A lighter rebind than bindPost: only comments, caption and price are refreshed, then
     * postBindListener is notified.
     */
    ViewHolderBinder postBinder = new ViewHolderBinder() {

        @Override
        public void onBind(ItemViewHolder holder) {
            bindComments((PostViewHolder) holder);
            bindPrice((PostViewHolder) holder);
            if (postBindListener != null)
                postBindListener.onBind(holder);
        }
    };
    /**
     * A long press on the most-liked comment submits a report for that comment; all three
     * callbacks are empty, so the user gets no feedback.
     */
    View.OnLongClickListener commentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final PostViewHolder holder = (PostViewHolder) v.getTag();
            InstaReportInput input = new InstaReportInput();
            // post_id on the comment is filled by bindComments, so the row has to be bound before
            // this listener can fire.
            input.setForComment(holder.item.most_liked_comment.id, holder.item.most_liked_comment.post_id, 1);
            ApiClient.getInstance().submit(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object obj) {

                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onError(MessangerOutput messangerOutput) {

                }
            });

            return true;
        }
    };

    /**
     * Casts both arguments, so this presenter only handles PostViewHolder rows holding
     * InstaPostObject items.
     */
    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindPost((PostViewHolder) holder, (InstaPostObject) item);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public ItemViewHolder createViewHolder(ViewGroup viewGroup) {
        return inflateViewHolder(viewGroup);
    }

    @SuppressLint("ClickableViewAccessibility")
    public PostViewHolder inflateViewHolder(ViewGroup viewGroup) {
        // The row width and the pager height both start at the screen width, a square; bindPost
        // later adjusts the height to the media's aspect ratio.
        View rowView = LayoutInflater.from(context6).inflate(R.layout.insta_post, viewGroup, false);
        PostViewHolder postViewHolder = new PostViewHolder(rowView);
        int itemWidth = getItemWidth();
        postViewHolder.linearLayout.getLayoutParams().width = itemWidth;
        postViewHolder.viewPager.getLayoutParams().height = itemWidth;


        // Every clickable view gets the holder as its tag, because the shared listeners read the
        // row from it.
        postViewHolder.commentButton.setTag(postViewHolder);
        postViewHolder.commentButton.setOnClickListener(commentClickListener);
        postViewHolder.commentIcon.setTag(postViewHolder);
        postViewHolder.commentIcon.setOnClickListener(commentClickListener);
        postViewHolder.userName.setTag(postViewHolder);
        postViewHolder.userName.setOnClickListener(profileClickListener);
        postViewHolder.userFrame.setTag(postViewHolder);
        postViewHolder.userFrame.setOnClickListener(profileClickListener);
        postViewHolder.likeButton.setTag(postViewHolder);
        postViewHolder.likeButton.setOnClickListener(likeClickListener);
        postViewHolder.bookmarkButton.setTag(postViewHolder);
        postViewHolder.bookmarkButton.setOnClickListener(bookmarkClickListener);

        postViewHolder.payButton.setTag(postViewHolder);
        postViewHolder.payButton.setOnClickListener(buyClickListener);

        postViewHolder.costText.setTag(postViewHolder);
        postViewHolder.costText.setOnClickListener(buyClickListener);

        postViewHolder.shareButton.setTag(postViewHolder);
        postViewHolder.shareButton.setOnClickListener(shareClickListener);

        // The pager and double-tap frame are only tagged here; page views get doubleTapListener
        // inside MediaPagerAdapter.
        postViewHolder.viewPager.setTag(postViewHolder);
        postViewHolder.doubleTapFrame.setTag(postViewHolder);

        postViewHolder.likeCount.setTag(postViewHolder);
        postViewHolder.likeCount.setOnClickListener(likesClickListener);

        // menuClickListener reads the holder from this tag when the menu opens, so the tag must be
        // set before the first click.
        postViewHolder.menuButton.setOnClickListener(menuClickListener);
        postViewHolder.menuButton.setTag(postViewHolder);

        return postViewHolder;
    }

    /**
     * Hides the button when the post disallows comments or comments are hidden; otherwise shows
     * the count text from getCommentCountSpan.
     */
    public void bindCommentButton(PostViewHolder holder, InstaPostObject postObject) {
        if (postObject.allow_show_comment == false) {
            holder.commentButton.setVisibility(View.GONE);
        } else if (commentsHidden) {
            holder.commentButton.setVisibility(View.GONE);
        } else {
            holder.commentButton.setVisibility(View.VISIBLE);
            holder.commentButton.setText(holder.item.getCommentCountSpan());

        }

    }

    public void bindPost(PostViewHolder holder, InstaPostObject instaPostObject) {
        // The steps below read holder.item rather than instaPostObject, so they rely on
        // holder.item referring to this post after the super call.
        super.bindViewHolder(holder, instaPostObject);
        // Hides a progress frame that a share-link request may have left visible for the holder's
        // previous post.
        holder.progressFrame.setVisibility(View.INVISIBLE);

        // A new ViewPagerListItem is built on every bind, so the pager always shows this post's
        // media list.
        ViewPagerListItem viewPagerListItem = new ViewPagerListItem(instaPostObject.getMedia(), presenterFactory, null);

        bindComments(holder);


        // pager
        if (instaPostObject.width > 0 && instaPostObject.height > 0) {
            // Height over width is clamped between 9/16 and 4/3 and scaled by the screen width.
            // Example: 1080x1920 gives 1.78, clamped to 4/3, so 1440 px on a 1080 px screen;
            // 2000x1000 gives 0.5, clamped to 0.5625, so 607 px.
            float ratio = (float) instaPostObject.height / instaPostObject.width;
            float max = (float) 4 / 3;
            if (ratio > max) {
                ratio = max;
            }
            float min = (float) 9 / 16;
            if (ratio < min) {
                ratio = min;
            }
            holder.viewPager.getLayoutParams().height = (int) (ratio * getItemWidth());
        } else {
            // A post without both dimensions gets a square pager.
            holder.viewPager.getLayoutParams().height = getItemWidth();
        }
        // The holder is reused across posts, so listeners from earlier binds are removed before a
        // new one is added below.
        holder.viewPager.clearOnPageChangeListeners();
        setupPager(holder.viewPager, viewPagerListItem, holder);
        holder.indicator.setViewPager(holder.viewPager);
        holder.viewPager.setCurrentItem(0);
        // The indicator is forced left-to-right so page dots keep pager order in an RTL layout.
        // setLayoutDirection exists only from API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            holder.indicator.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Any page scroll releases the existing player, and onPageSelected starts the new page's
        // video after a delay.
        holder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if (PlayerManager.instance != null)

                    PlayerManager.release(context6);
            }

            @Override
            public void onPageSelected(final int i) {
                // primaryView is read after a 500 ms delay, once setPrimaryItem has normally
                // updated it. The new page's video starts only when it is not already
                // LoaderHelper.playingHolder; any exception is swallowed.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View v = ((MediaPagerAdapter) holder.viewPager.getAdapter()).primaryView;
                            if (v != null && v.getTag(R.id.viewTag2) != null && v.getTag(R.id.viewTag2) instanceof LoaderHelper.VideoViewHolder) {
                                LoaderHelper.VideoViewHolder videoViewHolder = (LoaderHelper.VideoViewHolder) v.getTag(R.id.viewTag2);
                                if (videoViewHolder != null && videoViewHolder != LoaderHelper.playingHolder && videoViewHolder.item.fileType == InstaPostObject.FileTypeEnum.Video) {
                                    LoaderHelper loaderHelper = new LoaderHelper(context6);
                                    loaderHelper.playVideo(videoViewHolder);
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }

                }, 500);

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // INVISIBLE rather than GONE keeps the indicator's space, so single-media posts keep the
        // same row layout.
        if (holder.item.getMedia().size() <= 1) {
            holder.indicator.setVisibility(View.INVISIBLE);
        } else {
            holder.indicator.setVisibility(View.VISIBLE);
        }

        // Reads getProfile() without a null check; profileClickListener checks for null before
        // using it.
        ImageLoader.loadImage(context6, holder.userImage, instaPostObject.getProfile().full_thumbnail_url, R.drawable.placeholder_avatar_man);
        holder.userName.setText(instaPostObject.getProfile().getUsername());

        // Chooses between the view count and the like count, as bindCounts explains.
        bindCounts(holder);

        holder.captionText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);

        // Icons follow the stored flags, so a reused holder shows the new post's like and bookmark
        // state.
        if (instaPostObject.isLiked) {

            holder.likeButton.setImageResource(R.drawable.like_acc_insta);
        } else {
            holder.likeButton.setImageResource(R.drawable.like_grey_border);
        }
        if (instaPostObject.isBookmarked) {
            holder.bookmarkButton.setImageResource(R.drawable.bookmark_grey);
        } else {
            holder.bookmarkButton.setImageResource(R.drawable.bookmark_grey_border);
        }

        holder.menuButton.setVisibility(View.VISIBLE);
        // The post's date text is shown with Persian digits.
        holder.timeText.setText(PersianDigits.toPersianDigits(holder.item.getPersianDate()));


        bindPrice(holder);
    }

    /**
     * For a post on sale, sale_price is formatted, followed by a newline and a suffix, converted
     * to Persian digits and given a link span in grey_900 over the whole text. Otherwise the price
     * and pay button are removed from the layout.
     */
    private void bindPrice(PostViewHolder holder) {
        if (holder.item.is_for_sale) {
            holder.payButton.setVisibility(View.VISIBLE);
            holder.costText.setVisibility(View.VISIBLE);
            String priceText = PersianDigits.toPersianDigits(NumberFormatter.format(holder.item.sale_price) + "\nت");
            SpannableString spannableString = new SpannableString(priceText);
            SpannableString spannableString1 = TextLinkHelper.applyLinkSpanWithColor(spannableString, null, 0, priceText.length(), ApplicationLoader.applicationActivity.getResources().getColor(R.color.grey_900));
            holder.costText.setText(spannableString1);

        } else {
            holder.payButton.setVisibility(View.GONE);
            holder.costText.setVisibility(View.GONE);

        }
    }

    /**
     * The progress frame replaces the share button until the request ends. A returned URL is
     * shared and cached in share_url, so the next tap skips the request; a null URL only restores
     * the button.
     */
    private void fetchShareLink(final PostViewHolder holder) {
        {
            holder.progressFrame.setVisibility(View.VISIBLE);
            holder.shareButton.setVisibility(View.INVISIBLE);
            InstaGetShareLinkPostInput input = new InstaGetShareLinkPostInput(holder.item.id, holder.item.profile_id);

            ApiClient.getInstance().request(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object obj) {
                    holder.progressFrame.setVisibility(View.INVISIBLE);
                    holder.shareButton.setVisibility(View.VISIBLE);
                    InstaGetShareLinkOutput output = (InstaGetShareLinkOutput) obj;
                    if (output.share_url != null) {

                        LinkPresenter linkPresenter = new LinkPresenter();
                        linkPresenter.shareLink(context6, output.share_url);
                        holder.item.share_url = output.share_url;
                    }

                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    holder.progressFrame.setVisibility(View.INVISIBLE);
                    holder.shareButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(MessangerOutput messangerOutput) {
                    holder.progressFrame.setVisibility(View.INVISIBLE);
                    holder.shareButton.setVisibility(View.VISIBLE);
                }
            });

        }


    }

    /**
     * Opens a choice of product_types with the current selectedProductType preselected; a pick is
     * stored on the item and leads to the price confirmation.
     */
    private void showProductTypeDialog(final PostViewHolder holder) {
        ChoiceDialog choiceDialog = new ChoiceDialog(context6, holder.item.product_types, holder.item.selectedProductType, "انتخاب نوع محصول", new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoiceSelected(String selected) {
                holder.item.selectedProductType = selected;
                showPriceConfirm(holder);


            }
        });
        choiceDialog.show();
    }

    /**
     * The total is the unit price times selectedProductCount, formatted and put in Persian digits.
     * Example: 150000 times 3 gives 450000. If anything throws, the unit price alone is shown.
     */
    private void showPriceConfirm(final PostViewHolder holder) {
        String priceTextTape = "";
        try {
            int productPrice = holder.item.getSalePrice();
            priceTextTape = PersianDigits.toPersianDigits(NumberFormatter.format("" + productPrice * holder.item.selectedProductCount));
        } catch (Exception ex) {
            priceTextTape = PersianDigits.toPersianDigits("" + holder.item.getSalePrice());
        }

        String tt = "آیا می خواهید برای این پست " + priceTextTape + " تومان پرداخت کنید؟";
        SpannableString spannableString = new SpannableString(tt);
        // The span covers just the price, found with indexOf inside the message.
        SpannableString spannableString1 = TextLinkHelper.applyLinkSpanWithColor(spannableString, null, tt.indexOf(priceTextTape), tt.indexOf(priceTextTape) + priceTextTape.length(), context6.getResources().getColor(R.color.grey_900));
        final ConfirmDialog dialog = new ConfirmDialog(context6, spannableString1);
        // In this dialog the confirm button places the order, and the third button
        // switches to choosing a count.
        dialog.cancelButton.setText("انصراف");
        dialog.confirmButton.setText("بله");
        // The third button shows the current count, so reopening after a count change shows the
        // new value.
        dialog.thirdButton.setText("انتخاب تعداد(" + PersianDigits.toPersianDigits(holder.item.selectedProductCount) + ")");

        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm starts the order, which shows its own progress dialog, before this
                // dialog closes.
                startOrder(holder);

                dialog.dismiss();
            }
        });
        dialog.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog closes before the count choice opens; the count dialog's dismiss
                // reopens a fresh confirmation with the updated total.
                dialog.dismiss();
                showProductCountDialog(holder);
            }
        });
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * The count choice gets bounds 1 and 9 and the current count. A parse failure falls back to 1,
     * and the dismiss listener brings back the price confirmation.
     */
    private void showProductCountDialog(final PostViewHolder holder) {
        ChoiceDialog choiceDialog = new ChoiceDialog(ApplicationLoader.applicationActivity, 1, 9, holder.item.selectedProductCount, "انتخاب تعداد", new ChoiceDialog.OnChoiceListener() {
            @Override
            public void onChoiceSelected(String selected) {
                try {
                    holder.item.selectedProductCount = Integer.parseInt(selected);
                } catch (Exception ex) {
                    holder.item.selectedProductCount = 1;
                }
            }
        });
        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showPriceConfirm(holder);
            }
        });
        choiceDialog.show();
    }

    /**
     * The container is cleared first because holders are reused. At most one comment row is added,
     * and the comment's post_id is set so the long-press report has it.
     */
    private void bindComments(PostViewHolder holder) {
        holder.commentContainer.removeAllViews();
        if (!commentsHidden && holder.item.most_liked_comment != null && holder.item.allow_show_comment) {
            holder.item.most_liked_comment.post_id = holder.item.id;
            TextRowView textRowView = new TextRowView();
            textRowView.createView((Activity) context6, "");
            textRowView.textView.setTextColor(context6.getResources().getColor(R.color.grey_800));
            textRowView.textView.setMovementMethod(LinkMovementMethod.getInstance());
            TextLinkHelper.setLinkSpannable(textRowView.textView, holder.item.most_liked_comment.getBodySpan(), false);
            textRowView.rootView.setTag(holder);
            textRowView.rootView.setOnLongClickListener(commentLongClickListener);
            textRowView.textView.setTag(holder);
            textRowView.textView.setOnLongClickListener(commentLongClickListener);
            holder.commentContainer.addView(textRowView.rootView);
        }
        // Button and icon follow allow_show_comment first; bindCommentButton then also hides the
        // button when comments are hidden and sets its text.
        if (holder.item.allow_show_comment) {
            holder.commentButton.setVisibility(View.VISIBLE);
            holder.commentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.commentButton.setVisibility(View.GONE);
            holder.commentIcon.setVisibility(View.GONE);
        }
        bindCommentButton(holder, holder.item);


        //caption
        if (holder.item.caption == null || holder.item.caption.equals("")) {
            holder.captionText.setVisibility(View.GONE);
        } else {
            holder.captionText.setVisibility(View.VISIBLE);
            holder.captionText.setMovementMethod(LinkMovementMethod.getInstance());
            TextLinkHelper.setSearchLinkText(holder.captionText, (holder.item.getCaptionSpan()), false);

        }
    }

    /**
     * A positive view count replaces the like count. Example: 120 views shows the view count and
     * hides likes; 0 views shows likes, which bindLikeCount hides again when likes are 0.
     */
    void bindCounts(PostViewHolder holder) {
        if (holder.item.getViewCount() > 0) {
            holder.likeCount.setVisibility(View.GONE);
            holder.viewCountText.setVisibility(View.VISIBLE);
            bindViewCount(holder);

        } else {
            holder.viewCountText.setVisibility(View.GONE);
            holder.likeCount.setVisibility(View.VISIBLE);
            bindLikeCount(holder);
        }
    }

    void bindLikeCount(PostViewHolder holder) {
        // Zero likes hides the text, but the span is still set, so a later increment only needs a
        // visibility change.
        if (holder.item.getLikeCount() == 0) {
            holder.likeCount.setVisibility(View.GONE);
        } else {
            holder.likeCount.setVisibility(View.VISIBLE);
        }
        holder.likeCount.setText(holder.item.getLikeCountSpan());

    }

    void bindViewCount(PostViewHolder holder) {
        if (holder.item.getViewCount() == 0) {
            holder.viewCountText.setVisibility(View.GONE);
        } else {
            holder.viewCountText.setVisibility(View.VISIBLE);
        }
        holder.viewCountText.setText(holder.item.getViewCountSpan());
    }

    /**
     * Optimistic like: the icon, isLiked and likes_count change at once and the counts are
     * rebound; a like also logs an analytics event.
     */
    private void toggleLike(View view) {
        final PostViewHolder holder = (PostViewHolder) view.getTag();
        final InstaPostObject item = holder.item;
        final InstaLikeActionInput input = new InstaLikeActionInput(holder.item.profile_id, holder.item.id);
        if (holder.item.isLiked) {
            holder.likeButton.setImageResource(R.drawable.like_grey_border);

            holder.item.isLiked = false;
            input.action_type = InstaLikeActionInput.ActionTypeEnum.Unlike;
            holder.item.likes_count = PersianDigits.decrementNumber(holder.item.likes_count);
            bindCounts(holder);

        } else {

            holder.likeButton.setImageResource(R.drawable.like_acc_insta);

            holder.item.isLiked = true;
            input.action_type = InstaLikeActionInput.ActionTypeEnum.Like;


            holder.item.likes_count = PersianDigits.incrementNumber(holder.item.likes_count);
            bindCounts(holder);
            DebugLog.log("ovk1zh");
            EventLogger.logEvent(context6, "robino_like", "");

        }
        // Success needs no action because the UI already shows the new state; failure and error
        // call revertLike.
        ApiClient.getInstance().submit(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object obj) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                revertLike(holder, item, input);
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                revertLike(holder, item, input);
            }
        });
    }

    /**
     * Undoes based on the action that was sent, not on the current flag. Example: a failed Like
     * sets isLiked false and decrements the count that toggleLike incremented.
     */
    private void revertLike(PostViewHolder holder, InstaPostObject item, InstaLikeActionInput input) {
        if (input.action_type == InstaLikeActionInput.ActionTypeEnum.Like) {
            item.isLiked = false;
            item.likes_count = PersianDigits.decrementNumber(item.likes_count);
        } else {
            item.isLiked = true;
            item.likes_count = PersianDigits.incrementNumber(item.likes_count);
        }
        // A holder rebound to another post meanwhile keeps what it shows.
        if (holder.item == item) {
            // The icon is chosen from the restored flag, and bindCounts shows the restored count.
            holder.likeButton.setImageResource(item.isLiked ? R.drawable.like_acc_insta : R.drawable.like_grey_border);
            bindCounts(holder);
        }
    }

    private void revertBookmark(PostViewHolder holder, InstaPostObject item, InstaBookmarkActionInput input) {
        // A failed Unbookmark restores true, and a failed Bookmark restores false.
        item.isBookmarked = input.action_type == InstaBookmarkActionInput.BookMarkActionEnum.Unbookmark;
        if (holder.item == item)
            holder.bookmarkButton.setImageResource(item.isBookmarked ? R.drawable.bookmark_grey : R.drawable.bookmark_grey_border);
    }

    /**
     * Rows span the full screen width; both row width and pager height are derived from this
     * value.
     */
    public int getItemWidth() {
        return ScreenUtils.getScreenWidth(context6);

    }

    private void setupPager(ViewPager viewPager, ViewPagerListItem viewPagerListItem, PostViewHolder holder) {
        // A new adapter per bind; all adapters share doubleTapListener and point back to this
        // row's holder.
        MediaPagerAdapter adapter = new MediaPagerAdapter(context6, viewPagerListItem, doubleTapListener, holder);
        viewPager.setAdapter(adapter);
    }

    /**
     * Sends the order with product type and count. selectedProductType is read with isEmpty, so it
     * must not be null. Any count of 1 or less, including 0, is sent as 1.
     */
    public void startOrder(final PostViewHolder holder) {
        final ProgressDialog progressDialog = new ProgressDialog(context6);

        final InstaSetOrderPaymentInput input = new InstaSetOrderPaymentInput(holder.item.id, holder.item.profile_id);
        if (!holder.item.selectedProductType.isEmpty()) {
            input.product_type = holder.item.selectedProductType;
        }
        if (holder.item.selectedProductCount > 1) {
            input.product_count = holder.item.selectedProductCount;
        } else {
            input.product_count = 1;
        }

        // The returned Call is kept so that cancelling the progress dialog cancels the request.
        Call call = ApiClient.getInstance().request(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object obj) {
                progressDialog.dismiss();
                final InstaSetOrderPaymentOutput output = (InstaSetOrderPaymentOutput) obj;

                // A recent purchase, a missing payment provider and a missing payment option each
                // end with a toast; only a complete option starts PaymentManager.
                if (output.is_recently_paid) {
                    ToastUtils.showLongToast(context6, "اخیرا برای این پست خرید انجام شده است");
                } else if (output.payment_option != null) {
                    if (output.payment_option.provider == null) {
                        ToastUtils.showLongToast(context6, "لطفا به روزرسانی کنید");
                    } else {
                        PaymentManager.getInstance().startPayment(output.payment_option, new PaymentManager.PaymentResultListener() {
                            @Override
                            public void onSuccess(PaymentManagerOutput paymentManagerOutput) {
                                AppLogger.log("instapostpresenter", "pay done");
                                if (paymentManagerOutput.token != null) {
                                    // The payment counts as paid only when the returned token
                                    // equals the order's top_options.token. A null token sends no
                                    // final report, and a failed payment reports not paid.
                                    if (paymentManagerOutput.token.equals(output.payment_option.top_options.token)) {
                                        submitFinalPayment(output.order_id, true);
                                    } else {
                                        submitFinalPayment(output.order_id, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(PaymentManagerOutput paymentManagerOutput) {
                                AppLogger.log("instapostpresenter", "pay failed");
                                submitFinalPayment(output.order_id, false);

                            }
                        });
                    }

                } else {
                    ToastUtils.showLongToast(context6, "خطا در فرآیند پرداخت");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressDialog.dismiss();

            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                progressDialog.dismiss();
            }
        });
        progressDialog.show();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                call.cancel();
            }
        });
    }

    /**
     * Reports the payment result for the order and toasts the server's verdict from output.paid on
     * applicationActivity; failure and error callbacks do nothing.
     */
    private void submitFinalPayment(String order_id, boolean isPaid) {
        InstaSetFinalPaymentInput input1 = new InstaSetFinalPaymentInput(order_id, isPaid);
        ApiClient.getInstance().request(input1, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object obj) {
                InstaSetFinalPaymentOutput output = (InstaSetFinalPaymentOutput) obj;
                if (output.paid) {
                    ToastUtils.showLongToast(ApplicationLoader.applicationActivity, "پرداخت با موفقیت انجام شد");
                } else {
                    ToastUtils.showLongToast(ApplicationLoader.applicationActivity, "خطا در پرداخت");
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onError(MessangerOutput messangerOutput) {

            }
        });

    }

    /**
     * Opens the list of sales for this post in InstaNotifListFragment, keyed by post id and author
     * profile id.
     */
    public void openSale(PostViewHolder holder) {
        ListInput listInput = new ListInput(ListInput.ItemType.instaPostSale);
        listInput.post_id = holder.item.id;
        listInput.post_profile_id = holder.item.profile_id;
        ApplicationLoader.applicationActivity.presentFragment(new InstaNotifListFragment(listInput));
    }



    /**
     * Holds the views of one post row. indicator is private but still reachable from the enclosing
     * presenter, which binds it.
     */
    public static class PostViewHolder extends ItemPresenter.ItemViewHolder<InstaPostObject> {
        public ViewPager viewPager;
        public TextView userName;
        public ImageView likeButton;
        public ImageView bookmarkButton;
        public TextView likeCount;
        public TextView commentButton;
        public TextView captionText;
        public ImageView commentIcon;
        public FrameLayout mediaFrame;
        public View userFrame;
        public FrameLayout doubleTapFrame;
        public TextView timeText;
        public View linearLayout;
        public ImageView userImage;
        public LinearLayout commentContainer;
        private CircleIndicator indicator;
        public ImageView menuButton;
        public ImageView muteButton;
        public ImageView payButton;
        public TextView costText;
        public FrameLayout progressFrame;
        public ImageView shareButton;
        public TextView viewCountText;

        public PostViewHolder(View rootView) {
            super(rootView);

            linearLayout = rootView.findViewById(R.id.linearLayout);
            viewPager = rootView.findViewById(R.id.viewpager);

            indicator = rootView.findViewById(R.id.indicator);
            menuButton = rootView.findViewById(R.id.imageViewMenu);

            userImage = rootView.findViewById(R.id.imageViewUser);
            userName = rootView.findViewById(R.id.textViewUser);

            likeButton = rootView.findViewById(R.id.imageViewLike);
            likeCount = rootView.findViewById(R.id.textViewLike);
            commentButton = rootView.findViewById(R.id.textViewComment);
            bookmarkButton = rootView.findViewById(R.id.imageViewBookmark);
            shareButton = rootView.findViewById(R.id.imageViewShare);
            captionText = rootView.findViewById(R.id.textViewDescription);
            commentIcon = rootView.findViewById(R.id.imageViewComment);
            mediaFrame = rootView.findViewById(R.id.frameLayout);
            userFrame = rootView.findViewById(R.id.userFrameLayout);
            doubleTapFrame = rootView.findViewById(R.id.frameLayoutDoubleTap);
            timeText = rootView.findViewById(R.id.textViewTime);
            muteButton = rootView.findViewById(R.id.imageViewMute);
            payButton = rootView.findViewById(R.id.imageViewPay);
            commentContainer = rootView.findViewById(R.id.commentLinearLayout);
            costText = rootView.findViewById(R.id.textViewCost);
            viewCountText = rootView.findViewById(R.id.textViewViewCount);
            progressFrame = rootView.findViewById(R.id.progressBarFrame);
            // The loader is added to the progress frame only when an activity exists;
            // fetchShareLink later shows and hides the frame.
            if (ApplicationLoader.applicationActivity != null)
                LoaderUtils.addLoader(ApplicationLoader.applicationActivity, progressFrame, 18);
        }


    }

    /**
     * Pages are built by the presenter that the item's presenter type selects. Each page view
     * carries the post holder as its default tag and its own ItemViewHolder under viewTag2;
     * doubleTapListener reads the first, and the video-start code reads the second.
     */
    public class MediaPagerAdapter extends android.support.v4.view.PagerAdapter {
        private ViewPagerListItem item;
        private PostViewHolder holder;
        private Context context;
        private View.OnTouchListener touchListener;
        public View primaryView;

        public MediaPagerAdapter(Context context, ViewPagerListItem item, View.OnTouchListener touchListener, PostViewHolder holder) {
            super();
            this.context = context;
            this.item = item;
            this.holder = holder;
            this.touchListener = touchListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemViewHolder itemViewHolder = item.presenterSelector.getPresenter(item.list.get(position).getPresenterType()).createViewHolder(container);
            final View viewPagerItemView = itemViewHolder.itemView;
            viewPagerItemView.setTag(holder);
            viewPagerItemView.setTag(R.id.viewTag2, itemViewHolder);
            viewPagerItemView.setOnTouchListener(touchListener);
            // Video pages also tag the inner videoView and give it the touch listener, so taps
            // that reach the video view find the same holders.
            if (itemViewHolder instanceof LoaderHelper.VideoViewHolder) {
                ((LoaderHelper.VideoViewHolder) itemViewHolder).videoView.setTag(holder);
                ((LoaderHelper.VideoViewHolder) itemViewHolder).videoView.setTag(R.id.viewTag2, itemViewHolder);
                ((LoaderHelper.VideoViewHolder) itemViewHolder).videoView.setOnTouchListener(touchListener);
            }
            // The page is bound right after creation with the same presenter type, then added to
            // the container.
            item.presenterSelector.getPresenter(item.list.get(position).getPresenterType()).bindViewHolder(itemViewHolder, item.list.get(position));
            container.addView(viewPagerItemView);
            return viewPagerItemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; no holders are cached, so a page revisited later is built
            // and bound again.
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // primaryView tracks the page the pager treats as current; it stays null until the
            // first call.
            primaryView = (View) object;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison
            // suffices.
            return (view == object);
        }

        @Override
        public int getCount() {
            // The page count is the size of the post's media list; bindPost hides the indicator
            // when it is 0 or 1.
            return item.list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
