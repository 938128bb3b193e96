/*
 * Shows a file message inside the shared chat message bubble and drives its upload or download
 * display from the item's progress field. inflateHolder nests the file layout inside the text
 * message layout and tags views with the holder, and each click listener reads the row's item back
 * through that tag. bindHolder picks one of five states (uploading, failed or cancelled upload,
 * downloading, downloaded, not yet fetched) and installs the matching click listener. The delete
 * and cancel listeners change the item and call bindHolder again, so the row redraws at once.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.rubika.sina.R;

import java.io.File;

public class ChatFilePresenter extends ChatMessagePresenter {

    public ChatFilePresenter(Context context, View.OnClickListener onChannelInfoClickListener, View.OnClickListener onItemClickListener) {
        super(context, onChannelInfoClickListener, onItemClickListener);
    }

    @Override
    public RowHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    @Override
    public MessageViewHolder inflateHolder(ViewGroup parent) {
        // The text message row supplies the bubble. The file layout is added into its frameLayout
        // at full width and wrapped height, aligned left.
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_message_text, parent, false);
        FrameLayout frameLayout = view.findViewById(R.id.frameLayout);
        View mView = LayoutInflater.from(context).inflate(R.layout.row_chat_message_file, null);
        frameLayout.addView(mView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) mView.getLayoutParams()).gravity = Gravity.LEFT;
        ((ConstraintLayout.LayoutParams) frameLayout.getLayoutParams()).endToEnd = ConstraintLayout.LayoutParams.UNSET;


        MessageViewHolder holder = new MessageViewHolder(view);
        // Every listener in this class gets the holder from view.getTag(), so centerImage,
        // messageBox and rootView must carry it.
        initHolder(holder);
        holder.centerImage.setTag(holder);
        holder.messageBox.setTag(holder);
        holder.rootView.setOnClickListener(itemClickListener);
        holder.rootView.setTag(holder);
        return holder;
    }

    /**
     * Cancels the upload for the local file and asks PendingMessageQueue to remove the draft by
     * its rnd. It then sets progress to -2, which is the value bindHolder labels as cancelled,
     * sets rnd to -1, hides the item and rebinds.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageViewHolder holder = (ChatMessagePresenter.MessageViewHolder) view.getTag();
            FileTransferManager.getInstance().cancelUpload(holder.item.localLocation);
            PendingMessageQueue.getInstance().removeDraftFromAllChats(holder.item.rnd);
            holder.item.progress = -2;
            holder.item.rnd = -1;
            holder.item.isVisible = false;
            bindHolder(holder, holder.item);
        }
    };
    /**
     * Stops the download and sets progress to -1. For a message with a message_id, bindHolder then
     * skips the downloading branch because -1 is outside 0..100, and shows either the downloaded
     * or the not-yet-fetched state, depending on isDownloaded.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageViewHolder holder = (ChatMessagePresenter.MessageViewHolder) view.getTag();
            FileTransferManager.getInstance().cancelDownload(holder.item);
            holder.item.progress = -1;
            bindHolder(holder, holder.item);
        }
    };

    @Override
    public void bindHolder(MessageViewHolder holder, ChatMessageObject message) {
        super.bindHolder(holder, message);
        // Serializes the whole message with Gson on every bind, only for the debug log.
        AppLogger.debug("Presenter", message.getPresenterType() + new Gson().toJson(message));
        holder.nameText.setText(message.file_inline.file_name);
        holder.fileSizeText.setText(message.file_inline.getSizeString());
        holder.formatText.setText(message.file_inline.mime);
        // Cleared first, so only the downloaded branch below re-adds the open action and a
        // recycled holder does not keep it.
        holder.messageBox.setOnClickListener(null);


        // Not yet sent: upload in progress
        if (message.message_id == null && message.forwarded_from == null && message.progress >= 0) {
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressText.setVisibility(View.VISIBLE);
            holder.centerImage.setVisibility(View.VISIBLE);
            holder.centerImage.setImageResource(R.drawable.cancel_big);
            // Tapping cancel during an upload goes to deleteListener, which also removes the
            // pending draft.
            holder.centerImage.setOnClickListener(deleteListener);
            holder.downloadProgressText.setText(message.progress + "%");
        } else if (message.message_id == null && message.forwarded_from == null && !(message.progress >= 0 && message.progress <= 100)) {
            // Only negative progress reaches this branch, because the first branch takes every
            // progress >= 0. The value -2, written by deleteListener, gets the cancelled label.
            // Any other value, such as -1, gets the error label.
            if (message.progress == -2) {
                holder.downloadProgressText.setText("لغو شد");
            } else {
                holder.downloadProgressText.setText("خطا");
            }

            holder.downloadProgressBar.setVisibility(View.INVISIBLE);
            holder.downloadProgressText.setVisibility(View.VISIBLE);
            holder.centerImage.setVisibility(View.INVISIBLE);
        } else if (message.isDownloading() && message.progress >= 0 && message.progress <= 100) {
            // A running download shows its percentage, and the cancel icon routes to
            // cancelListener instead of deleteListener.
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressText.setVisibility(View.VISIBLE);
            holder.centerImage.setVisibility(View.VISIBLE);
            holder.centerImage.setImageResource(R.drawable.cancel_big);
            holder.downloadProgressText.setText(message.progress + "%");
            holder.centerImage.setOnClickListener(cancelListener);
        } else if (message.isDownloaded()) {
            // Downloaded: all progress UI is hidden, and tapping the bubble opens the file through
            // openListener.
            holder.downloadProgressBar.setVisibility(View.INVISIBLE);
            holder.downloadProgressText.setVisibility(View.INVISIBLE);
            holder.centerImage.setVisibility(View.INVISIBLE);
            holder.messageBox.setOnClickListener(openListener);
        } else {
            // The file is not local yet, so the download icon starts a download through
            // downloadListener.
            holder.downloadProgressBar.setVisibility(View.INVISIBLE);
            holder.downloadProgressText.setVisibility(View.INVISIBLE);
            holder.centerImage.setVisibility(View.VISIBLE);
            holder.centerImage.setImageResource(R.drawable.download_video);
            holder.centerImage.setOnClickListener(downloadListener);
        }
    }

    /**
     * Checks isDownloaded again at tap time, then passes the downloaded file path and the file's
     * mime type to LinkPresenter.openFile.
     */
    View.OnClickListener openListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageViewHolder holder = (ChatMessagePresenter.MessageViewHolder) view.getTag();
            if (holder.item.isDownloaded()) {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openFile(new File(holder.item.getDonwloadedFile()), holder.item.file_inline.mime);
            }
        }
    };

    /**
     * Switches the row to its downloading look before downloadFile is called, so the cancel icon
     * works from the first tap. The percentage text stays hidden until a later bind sets it.
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageViewHolder holder = (ChatMessagePresenter.MessageViewHolder) view.getTag();

            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.centerImage.setImageResource(R.drawable.cancel_big);
            holder.centerImage.setOnClickListener(cancelListener);

            FileTransferManager.getInstance().downloadFile(holder.item);

        }
    };

}
