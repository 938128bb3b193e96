/*
 * Shows the comments of one post. postId and isMyPost are fixed when the presenter is built, so
 * one instance serves a single post. createViewHolder tags the reply button, the text and the like
 * button with their holder. This lets one shared listener per action get back the holder, and
 * through holder.item its current comment, from the clicked view. bindComment sets the text,
 * avatar and like icon. The like and long-press listeners change local state and send requests
 * through the ApiClient singleton.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.InstaCommentObject;
import ir.velsavan.iptv.model.InstaLikeActionInput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaRemoveRecordInput;
import ir.velsavan.iptv.model.InstaReportInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

import retrofit2.Call;

/**
 * A comment of a post: the writer's avatar, the text with the username in bold and a like
 * button. The reply button hands its view, tagged with the holder, to replyClickListener. A long
 * press removes the comment when it is the user's own or on the user's own post, then hands the
 * holder to removeBinder; on other comments it reports the comment.
 */
public class CommentPresenter extends ItemPresenter {
    /**
     * The post whose comments are shown. It is sent with every like and every report.
     */
    String postId;
    View.OnClickListener replyClickListener;
    /**
     * When true, a long press on any comment removes it instead of reporting it.
     */
    boolean isMyPost;
    /**
     * Receives the holder once the server answers a removal. It may be null, in which case nothing
     * is notified.
     */
    ViewHolderBinder removeBinder;

    public CommentPresenter(Context context, String postId, View.OnClickListener replyClickListener, boolean isMyPost, ViewHolderBinder removeBinder) {
        super(context);
        this.postId = postId;
        this.replyClickListener = replyClickListener;
        this.isMyPost = isMyPost;
        this.removeBinder = removeBinder;
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_comment_row, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        holder.replyButton.setTag(holder);
        holder.replyButton.setOnClickListener(replyClickListener);
        // Without a reply listener the button is GONE, so it takes no space in the row.
        holder.replyButton.setVisibility(replyClickListener != null ? View.VISIBLE : View.GONE);
        // The list's adapter takes over the row's own long press, so the text carries it.
        holder.bodyText.setTag(holder);
        holder.bodyText.setOnLongClickListener(longClickListener);
        // The like button is tagged the same way, so likeClickListener can find the holder.
        holder.likeButton.setTag(holder);
        holder.likeButton.setOnClickListener(likeClickListener);
        return holder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // This delegates to bindComment, which callers can also use directly with typed arguments.
        bindComment((CommentViewHolder) holder, (InstaCommentObject) item);
    }

    public void bindComment(CommentViewHolder holder, InstaCommentObject comment) {
        super.bindViewHolder(holder, comment);
        holder.bodyText.setText(comment.getBodySpan());
        // A comment without a profile passes a null URL along with the avatar placeholder
        // drawable.
        ImageLoader.loadAvatar(context, holder.avatarImage, comment.getProfile() != null ? comment.getProfile().full_thumbnail_url : null, R.drawable.placeholder_avatar_man);
        // like_acc_insta is shown when isLiked is true, like_grey_border otherwise.
        // likeClickListener uses the same choice.
        holder.likeButton.setImageResource(comment.isLiked ? R.drawable.like_acc_insta : R.drawable.like_grey_border);
    }

    /**
     * Likes or unlikes the comment at once and tells the server; its answer is not awaited.
     */
    View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentViewHolder holder = (CommentViewHolder) v.getTag();
            InstaCommentObject comment = holder.item;
            // The flag and icon change before the request is sent. With a null callback nothing
            // reacts to the answer, so the local state stays flipped whatever the server replies.
            comment.isLiked = !comment.isLiked;
            holder.likeButton.setImageResource(comment.isLiked ? R.drawable.like_acc_insta : R.drawable.like_grey_border);
            InstaLikeActionInput input = new InstaLikeActionInput(null, postId);
            input.comment_id = comment.id;
            // The action follows the new state: a comment that was not liked becomes liked and
            // sends Like. A second tap sends Unlike.
            input.action_type = comment.isLiked ? InstaLikeActionInput.ActionTypeEnum.Like : InstaLikeActionInput.ActionTypeEnum.Unlike;
            ApiClient.getInstance().submit(input, null);
        }
    };

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final CommentViewHolder holder = (CommentViewHolder) v.getTag();
            InstaCommentObject comment = holder.item;
            InstaProfileObject me = InstaAppPreferences.getInstance().getCurrentProfile();
            // isMyComment is false whenever the current profile, the comment's profile or the
            // current id is null. Otherwise it is true when the two ids are equal.
            boolean isMyComment = me != null && comment.getProfile() != null && me.id != null && me.id.equals(comment.getProfile().id);
            // For example, on another user's post a long press on your own comment removes it,
            // while a long press on anyone else's comment reports it.
            if (isMyPost || isMyComment) {
                InstaRemoveRecordInput removeInput = new InstaRemoveRecordInput();
                removeInput.record_id = comment.id;
                removeInput.model = InstaRemoveRecordInput.ModelEnum.Comment;
                // removeBinder runs only on a response. On failure or error nothing happens and
                // the row stays.
                ApiClient.getInstance().removeRecord(removeInput, new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(Call call, Object response) {
                        if (removeBinder != null)
                            removeBinder.onBind(holder);
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                    }
                });
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
            InstaReportInput input = new InstaReportInput();
            // The comment id, the post id and 1 go into setForComment.
            input.setForComment(comment.id, postId, 1);
            ApiClient.getInstance().submit(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    // The confirmation toast appears only when the server responds.
                    ToastUtils.showLongToast(context, "گزارش شما ارسال شد");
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

    /**
     * Its fields are package-private so the presenter's listeners can reach the views directly
     * through the tagged holder.
     */
    public static class CommentViewHolder extends ItemViewHolder<InstaCommentObject> {
        ImageView avatarImage;
        TextView bodyText;
        View replyButton;
        ImageView likeButton;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.imageView);
            bodyText = itemView.findViewById(R.id.textView);
            replyButton = itemView.findViewById(R.id.buttonReply);
            likeButton = itemView.findViewById(R.id.imageViewLike);
        }
    }
}
