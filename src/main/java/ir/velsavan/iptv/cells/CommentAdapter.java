/*
 * Renders a comment row with one optional reply under it, and handles the row's like, reply-list,
 * like-list and report actions. createViewHolder inflates the row and wires shared listener
 * instances. Each listener finds its row through the CommentHolder stored as the tapped view's
 * tag. bindViewHolder fills the row from a CommentObject and rebuilds each isLiked flag from the
 * shared likedIds set. The like listeners change that same set, so a row that is bound again shows
 * the toggled state. Every like, unlike and report request carries parentId as arg1.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.enums.EnumActionObject;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.fragment.CommentRepliesFragment;
import ir.velsavan.iptv.fragment.LikeListFragment;
import ir.velsavan.iptv.fragment.PostDetailFragment2;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.ActionOnObjectInput;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import java.util.HashSet;

import org.Rubika.ui.ActionBar.AlertDialog;

import retrofit2.Call;
import retrofit2.Response;

public class CommentAdapter extends ItemPresenter {
    /**
     * Kept for the listeners, which cast it to MainActivity to present fragments. The adapter
     * therefore has to be built with that activity as its context.
     */
    private Context context;

    /**
     * Set of liked comment ids, passed in by the caller and changed in place by the like
     * listeners. bindViewHolder treats it as the source of each comment's isLiked, ahead of the
     * value the model arrived with. A null set makes every binding show "not liked".
     */
    public HashSet<String> likedIds;
    /**
     * Sent as arg1 on every like, unlike and report request, copied into the replies list input,
     * and attached to the like analytics event.
     */
    public String parentId = "";

    /**
     * When false, bindViewHolder hides the reply button but keeps its space in the layout.
     */
    public boolean showReplyButton = true;

    /**
     * Opens the full reply list of the tapped comment in a CommentRepliesFragment, built from the
     * comment's replies. The composer is turned off on that screen.
     */
    View.OnClickListener repliesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentHolder commentHolder = (CommentHolder) v.getTag();
            ListInput listInput = new ListInput(commentHolder.item.replies);
            listInput.parentId = parentId;
            // Liked ids are only copied when the current fragment is a PostDetailFragment2 whose
            // data can be read. Any exception here, such as a failed cast, is swallowed, and
            // likedItems keeps the default from ListInput.
            try {
                listInput.likedItems = ((PostDetailFragment2) ((MainActivity) context).getCurrentFragment()).data.liked_messages;
            } catch (Exception e) {
            }
            listInput.tagObject.show_type = TagObject.ShowType.postComment;
            CommentRepliesFragment commentRepliesFragment = new CommentRepliesFragment(listInput);
            commentRepliesFragment.showComposer=false;
            ((MainActivity) context).getActionBarLayout().presentFragment(commentRepliesFragment);
        }
    };

    /**
     * Opens the list of users who liked the tapped comment, using its id and the comment content
     * type. Any failure, such as a context that is not a MainActivity, is swallowed, and nothing
     * opens.
     */
    View.OnClickListener detailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                CommentHolder commentHolder = (CommentHolder) v.getTag();
                LikeListFragment likeListFragment = new LikeListFragment(commentHolder.item.id, EnumContentType.comment);
                ((MainActivity) context).getActionBarLayout().presentFragment(likeListFragment);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Toggles the like on the main comment optimistically. The icon, the model's isLiked and
     * count_like, the count text and likedIds all change before the request is sent.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentHolder commentHolder = (CommentHolder) v.getTag();
            ActionOnObjectInput actionOnObjectInput = null;
            // isLiked was set from likedIds in bindViewHolder, so this branch follows the shared
            // set rather than the server's original flag.
            if (commentHolder.item.isLiked) {
                actionOnObjectInput = new ActionOnObjectInput(commentHolder.item.id, EnumContentType.comment + "", EnumActionObject.remove_like);
                actionOnObjectInput.arg1 = parentId;
                commentHolder.likeImage.setImageResource(R.drawable.ic_like_out_line);
                commentHolder.item.isLiked = false;
                // Removing the id keeps a later rebind of this or another row from showing the
                // comment as liked again.
                likedIds.remove(commentHolder.item.id);

                commentHolder.item.count_like = PersianDigits.decrementNumber(commentHolder.item.count_like);
                commentHolder.likeCountText.setText(PersianDigits.toPersianDigits(commentHolder.item.count_like));
            } else {
                // The analytics event is logged only when a like is added, not when it is removed.
                EventLogger.logEvent(context, "social_like_comment", parentId);
                actionOnObjectInput = new ActionOnObjectInput(commentHolder.item.id, EnumContentType.comment + "", EnumActionObject.like);
                actionOnObjectInput.arg1 = parentId;
                commentHolder.likeImage.setImageResource(R.drawable.ic_like_fill);
                commentHolder.item.isLiked = true;
                likedIds.add(commentHolder.item.id);

                commentHolder.item.count_like = PersianDigits.incrementNumber(commentHolder.item.count_like);
                commentHolder.likeCountText.setText(PersianDigits.toPersianDigits(commentHolder.item.count_like));
            }
            // Both callbacks are empty. The view and likedIds keep the toggled state whatever the
            // server answers.
            ApiClient.getInstance().request(actionOnObjectInput, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                }
            });
        }
    };

    /**
     * Same optimistic toggle as the main like, applied to the embedded reply_comment and its own
     * icon and count views. No analytics event is logged for reply likes.
     */
    View.OnClickListener replyLikeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentHolder commentHolder = (CommentHolder) v.getTag();

            // The reply like icon sits inside replyContainer, which is hidden when there is no
            // reply. The guard still skips the tap if the item or its reply is missing.
            if (commentHolder.item != null && commentHolder.item.reply_comment != null) {
                ActionOnObjectInput actionOnObjectInput = null;
                if (commentHolder.item.reply_comment.isLiked) {
                    actionOnObjectInput = new ActionOnObjectInput(commentHolder.item.reply_comment.id, EnumContentType.comment + "", EnumActionObject.remove_like);
                    actionOnObjectInput.arg1 = parentId;
                    commentHolder.replyLikeImage.setImageResource(R.drawable.ic_like_out_line);
                    commentHolder.item.reply_comment.isLiked = false;

                    likedIds.remove(commentHolder.item.reply_comment.id);

                    commentHolder.item.reply_comment.count_like = PersianDigits.decrementNumber(commentHolder.item.reply_comment.count_like);
                    commentHolder.replyLikeCountText.setText(PersianDigits.toPersianDigits(commentHolder.item.reply_comment.count_like));
                } else {
                    actionOnObjectInput = new ActionOnObjectInput(commentHolder.item.reply_comment.id, EnumContentType.comment + "", EnumActionObject.like);
                    actionOnObjectInput.arg1 = parentId;
                    commentHolder.replyLikeImage.setImageResource(R.drawable.ic_like_fill);
                    commentHolder.item.reply_comment.isLiked = true;

                    likedIds.add(commentHolder.item.reply_comment.id);

                    commentHolder.item.reply_comment.count_like = PersianDigits.incrementNumber(commentHolder.item.reply_comment.count_like);
                    commentHolder.replyLikeCountText.setText(PersianDigits.toPersianDigits(commentHolder.item.reply_comment.count_like));
                }
                ApiClient.getInstance().request(actionOnObjectInput, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Response response) {
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }
                });
            }
        }
    };

    /**
     * Shared by the comment container, the reply container and the message text. The comment id
     * comes from each view's R.id.itemId tag, which bindViewHolder sets, so the same listener
     * reports either the comment or its reply.
     */
    View.OnLongClickListener reportLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("گزارش نظر");
            builder.setMessage("در صورتی که این نظر دارای محتوای نامناسب،غیراخلاقی و یا تبلیغاتی هست گزارش کنید ");
            builder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });

            builder.setPositiveButton("گزارش", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The tag is read only when "report" is pressed. If no id tag was set on the
                    // view, string concatenation sends the text "null" as the id.
                    ActionOnObjectInput actionOnObjectInput = new ActionOnObjectInput(view.getTag(R.id.itemId) + "", EnumContentType.comment + "", EnumActionObject.report_comment);
                    actionOnObjectInput.arg1 = parentId;
                    ApiClient.getInstance().request(actionOnObjectInput, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            ToastUtils.showLongToast(context, "گزارش شما ارسال شد");
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }
                    });
                }
            });
            builder.show();
            // Returning true consumes the long press, so no plain click fires after the dialog
            // opens.
            return true;
        }
    };

    /**
     * Stores the caller's likedIds set itself, not a copy. Changes made here are visible to the
     * caller, and changes made by the caller are visible here.
     */
    public CommentAdapter(Context context, String parentId, HashSet<String> likedIds) {
        super(context);
        this.context = context;
        this.parentId = parentId;
        this.likedIds = likedIds;
    }

    /**
     * Inflates one row and wires all listeners once per holder. Per-row data is not bound here;
     * bindViewHolder supplies it.
     */
    @Override
    public CommentAdapter.CommentHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_row, parent, false);

        CommentHolder cellHolder = new CommentHolder(view);
        // The root view carries the holder as its plain tag. Each clickable child gets the same
        // holder as its tag below, so the shared listeners can read holder.item.
        view.setTag(cellHolder);

        // Both containers share one report listener. They are told apart only by the R.id.itemId
        // tags written during binding.
        cellHolder.commentContainer.setOnLongClickListener(reportLongClickListener);
        cellHolder.replyContainer.setOnLongClickListener(reportLongClickListener);

        cellHolder.likeImage.setOnClickListener(likeClickListener);
        cellHolder.replyLikeImage.setOnClickListener(replyLikeClickListener);
        cellHolder.likeImage.setTag(cellHolder);
        cellHolder.replyLikeImage.setTag(cellHolder);

        // The reply button opens the like list through detailsClickListener, not the replies
        // screen.
        cellHolder.replyButton.setOnClickListener(detailsClickListener);
        cellHolder.replyButton.setTag(cellHolder);
        cellHolder.showMoreReplies.setOnClickListener(repliesClickListener);
        cellHolder.showMoreReplies.setTag(cellHolder);

        // These tags use the R.id.imagetag key, so they sit beside the plain holder tag and the
        // R.id.itemId tag without overwriting either.
        cellHolder.avatarImage.setTag(R.id.imagetag, cellHolder);
        // Enables link movement so spans in the message text can respond to touches.
        TextLinkHelper.enableLinkMovement(cellHolder.messageText);
        TextLinkHelper.enableLinkMovement(cellHolder.replyMessageText);
        cellHolder.messageText.setTag(R.id.imagetag, cellHolder);
        cellHolder.replyMessageText.setTag(R.id.imagetag, cellHolder);
        cellHolder.replyAvatarImage.setTag(R.id.imagetag, cellHolder);
        return cellHolder;
    }

    /**
     * Rows are recycled, so every field is rewritten on each bind. Each message text is cleared
     * with setText("") before appending the colored user title, two spaces and the message.
     * Without the clear, text would pile up across binds.
     */
    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, PresenterItem presenterItem) {
        // The holder's item is read after this call, for example for count_like and reply_comment,
        // alongside the local item cast from presenterItem.
        super.bindViewHolder((CommentAdapter.CommentHolder) viewHolder, presenterItem);

        CommentObject item = (CommentObject) presenterItem;
        // Rebuilds the like flag from likedIds on every bind. A comment whose id is in the set
        // shows as liked even if the model said otherwise.
        if (likedIds != null && likedIds.contains(item.id))
            item.isLiked = true;
        else
            item.isLiked = false;

        if (item.reply_comment != null) {
            if (likedIds != null && likedIds.contains(item.reply_comment.id))
                item.reply_comment.isLiked = true;
            else
                item.reply_comment.isLiked = false;
        }

        // No reply hides both the reply block and the "more replies" link. With a reply, the link
        // shows only when more_reply is true.
        if (item.reply_comment == null) {
            ((CommentHolder) viewHolder).replyContainer.setVisibility(View.GONE);
            ((CommentHolder) viewHolder).showMoreReplies.setVisibility(View.GONE);
        } else {
            ((CommentHolder) viewHolder).replyContainer.setVisibility(View.VISIBLE);
            if (item.more_reply) {
                ((CommentHolder) viewHolder).showMoreReplies.setVisibility(View.VISIBLE);
            } else {
                ((CommentHolder) viewHolder).showMoreReplies.setVisibility(View.GONE);
            }
        }

        if (item.isLiked) {
            ((CommentHolder) viewHolder).likeImage.setImageResource(R.drawable.ic_like_fill);
        } else {
            ((CommentHolder) viewHolder).likeImage.setImageResource(R.drawable.ic_like_out_line);
        }

        ((CommentHolder) viewHolder).likeCountText.setText(PersianDigits.toPersianDigits(((CommentHolder) viewHolder).item.count_like));

        ((CommentHolder) viewHolder).commentContainer.setTag(R.id.itemId, item.id);
        ((CommentHolder) viewHolder).messageText.setTag(R.id.itemId, item.id);
        // The reply container's id tag is updated only when a reply exists. Without one, the
        // container is GONE, and its stale tag cannot be long-pressed.
        if (((CommentHolder) viewHolder).item.reply_comment != null)
            ((CommentHolder) viewHolder).replyContainer.setTag(R.id.itemId, ((CommentHolder) viewHolder).item.reply_comment.id);

        ((CommentHolder) viewHolder).messageText.setText("");
        ((CommentHolder) viewHolder).messageText.append(TextLinkHelper.createColorSizeSpan(item.usertitle, -14606047, 0.9f));
        ((CommentHolder) viewHolder).avatarImage.setOnClickListener(null);
        ((CommentHolder) viewHolder).messageText.append("  ");
        ((CommentHolder) viewHolder).messageText.append(item.message);

        ((CommentHolder) viewHolder).messageText.setOnLongClickListener(reportLongClickListener);
        // The time is written only when en_date is present. Otherwise the time text is cleared.
        if (item.time != null && item.time.en_date != null)
            ((CommentHolder) viewHolder).timeText.setText(PersianDigits.toPersianDigits(item.time.getAgoTime()));
        else
            ((CommentHolder) viewHolder).timeText.setText("");


        // Loads the author's avatar, with the male avatar placeholder as the fallback image.
        ImageLoader.loadImage(context, ((CommentAdapter.CommentHolder) viewHolder).avatarImage, item.avatar_url, R.drawable.placeholder_avatar_man);
        // Reply views are filled only when a reply exists. They are hidden otherwise, so any old
        // content left in them stays out of sight.
        if (item.reply_comment != null) {
            if (item.reply_comment.isLiked) {
                ((CommentHolder) viewHolder).replyLikeImage.setImageResource(R.drawable.ic_like_fill);
            } else {
                ((CommentHolder) viewHolder).replyLikeImage.setImageResource(R.drawable.ic_like_out_line);
            }

            ((CommentHolder) viewHolder).replyLikeCountText.setText(PersianDigits.toPersianDigits(((CommentHolder) viewHolder).item.reply_comment.count_like));

            ((CommentHolder) viewHolder).replyMessageText.setText("");
            ((CommentHolder) viewHolder).replyMessageText.append(TextLinkHelper.createColorSizeSpan(item.reply_comment.usertitle, -14606047, 0.9f));
            ((CommentHolder) viewHolder).replyAvatarImage.setOnClickListener(null);
            ((CommentHolder) viewHolder).replyMessageText.append("  ");
            ((CommentHolder) viewHolder).replyMessageText.append(item.reply_comment.message);

            // Same rule as the main comment: the time is shown only when en_date is present, and
            // is cleared otherwise.
            if (item.reply_comment.time != null && item.reply_comment.time.en_date != null)
                ((CommentHolder) viewHolder).replyTimeText.setText(PersianDigits.toPersianDigits(item.reply_comment.time.getAgoTime()));
            else
                ((CommentHolder) viewHolder).replyTimeText.setText("");

            ImageLoader.loadImage(context, ((CommentAdapter.CommentHolder) viewHolder).replyAvatarImage, item.reply_comment.avatar_url, R.drawable.placeholder_avatar_man);
        }

        // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
        // replies are allowed.
        if (showReplyButton) {
            ((CommentHolder) viewHolder).replyButton.setVisibility(View.VISIBLE);
        } else {
            ((CommentHolder) viewHolder).replyButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Holds the views of one comment row: the main comment, the single reply block, the reply
     * button, the "more replies" link and both like counters.
     */
    public static class CommentHolder extends ItemPresenter.ItemViewHolder<CommentObject> {
        // first comment
        public final TextView messageText;
        public final TextView timeText;
        public final ImageView avatarImage;
        public final ImageView likeImage;

        // reply
        public final TextView replyMessageText;
        public final TextView replyTimeText;
        public final ImageView replyAvatarImage;
        public final View replyContainer;
        public final ImageView replyLikeImage;

        public final View replyButton;
        /**
         * Private, yet the outer adapter reads and wires it, because a nested class's private
         * members are visible to its enclosing class.
         */
        private final View showMoreReplies;
        public final View commentContainer;
        public final TextView likeCountText;
        public final TextView replyLikeCountText;

        public CommentHolder(View view) {
            super(view);

            messageText = view.findViewById(R.id.textView);
            timeText = view.findViewById(R.id.textViewTime);
            avatarImage = view.findViewById(R.id.imageView);
            likeImage = view.findViewById(R.id.imageViewLike);

            replyMessageText = view.findViewById(R.id.textViewMessageReply);
            replyTimeText = view.findViewById(R.id.textViewTimeReply);
            replyAvatarImage = view.findViewById(R.id.imageViewReply);
            replyContainer = view.findViewById(R.id.replyContainer);
            replyLikeImage = view.findViewById(R.id.imageViewLikeReply);

            replyButton = view.findViewById(R.id.buttonReply);
            showMoreReplies = view.findViewById(R.id.textViewShowMoreReply);

            commentContainer = view.findViewById(R.id.commentContainer);

            likeCountText = view.findViewById(R.id.textViewLike);
            replyLikeCountText = view.findViewById(R.id.textViewLikeReply);

        }
    }


}
