/*
 * Fills the reply-preview widgets inside an existing chat row from a ChatMessageObject. The sender
 * name comes from a lookup in the UserManager singleton, and the presenter type of the message
 * chooses the preview text and whether a thumbnail shows. createView keeps the three widgets in
 * public fields so the caller can reach them after binding. It returns the same row it was given
 * rather than inflating a new one.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.rubika.sina.R;

public class ChatReplyRow {
    public TextView replyNameView;
    public TextView replyTypeView;
    public ImageView replyImageView;

    /**
     * The row is reused, not inflated; context is needed only for the image load in the image
     * branch.
     */
    public View createView(Context context, View row, ChatMessageObject chatMessageObject) {
        View view = row;
        replyNameView = view.findViewById(R.id.textViewMessageReply);
        replyTypeView = view.findViewById(R.id.textViewTypeReply);
        replyImageView = view.findViewById(R.id.imageViewReply);

        // The name falls back in three steps: a known user's name, then a fixed placeholder when
        // the id is positive but no user is found, then an empty string for ids of zero or below.
        // For example, user_id 0 clears the label.
        UserObject replyUser = UserManager.getInstance().getUser(chatMessageObject.user_id);
        if (replyNameView != null) {
            if (replyUser != null)
                replyNameView.setText(replyUser.getName());
            else if (chatMessageObject.user_id > 0)
                replyNameView.setText("بدون نام");
            else
                replyNameView.setText("");
        }

        // Text messages show their text and hide the thumbnail. File, voice and video messages
        // show a file name or a fixed label, also with no thumbnail. Only image messages make the
        // thumbnail visible. A type that matches none of these branches leaves both widgets as
        // they were.
        if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageText) {
            if (replyTypeView != null)
                replyTypeView.setText(chatMessageObject.getLastMessageString());
            if (replyImageView != null) {
                replyImageView.setVisibility(View.GONE);
            }
        } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageFile) {
            replyTypeView.setText(chatMessageObject.file_inline.file_name);
            replyImageView.setVisibility(View.GONE);
        } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageVoice) {
            replyTypeView.setText("(صدا)");
            replyImageView.setVisibility(View.GONE);
        } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageVideo) {
            replyTypeView.setText("(ویدیو)");
            replyImageView.setVisibility(View.GONE);
        } else if (chatMessageObject.getPresenterType() == PresenterItemType.ChatMessageImage) {
            // Visibility is set before loading because a reused row may have hidden the thumbnail
            // for an earlier non-image message; the grey shape is passed as the placeholder.
            replyImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, replyImageView, chatMessageObject.getMessageImageURl(), R.drawable.shape_grey_background);
            replyTypeView.setText(chatMessageObject.getLastMessageString());
        }

        return view;
    }
}
