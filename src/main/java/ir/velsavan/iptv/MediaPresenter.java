/*
 * Renders chat media cells and drives their transfer actions. bindMedia shows either an image
 * preview (image and video messages) or the file's name, size and MIME type. It then picks an
 * overlay and a click listener from message_id and progress. Items with no message_id are handled
 * as uploads, the rest as downloads. The click listeners call FileTransferManager or
 * PendingMessageQueue, change the item's progress and call bindMedia again, so the cell redraws
 * from the new state. Every listener finds its MediaHolder through the clicked view's tag.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.rubika.sina.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MediaPresenter extends ItemPresenter {
    private final int padding;

    public MediaPresenter(Context context) {
        super(context);
        padding = ScreenUtils.toPixels(context, 8.0F);

        fullSpan = false;
    }

    public MediaHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.cell_media, parent, false);

        return new MediaHolder(view);
    }

    /**
     * Each bind sets visibility on every overlay view rather than assuming defaults, so a recycled
     * holder shows only the current item's state.
     */
    public void bindMedia(MediaHolder holder, ChatMessageObject item) {

        super.bindViewHolder(holder, item);

        // Serialises the whole item to JSON with Gson on every bind, just for the log line.
        AppLogger.log("Presenter", item.getPresenterType() + new Gson().toJson(item));


        if (item.getPresenterType() == PresenterItemType.ChatMessageImage || item.getPresenterType() == PresenterItemType.ChatMessageVideo) {
            ImageLoader.loadImage(context, holder.mediaImageView, item.getMessageImageURl());
            holder.formatView.setVisibility(View.INVISIBLE);
            holder.mediaImageView.setVisibility(View.VISIBLE);
            // Clearing the text fields stops a holder reused from a file item from showing that
            // file's name, size or format.
            holder.nameView.setText("");
            holder.fileSizeView.setText("");
            holder.formatView.setText("");
        } else {
            holder.formatView.setVisibility(View.VISIBLE);
            holder.mediaImageView.setVisibility(View.INVISIBLE);
            // Any type other than image or video must carry a non-null file_inline.
            holder.nameView.setText(item.file_inline.file_name);
            holder.fileSizeView.setText(item.file_inline.getSizeString());
            holder.formatView.setText(item.file_inline.mime);
        }

        // For example, message_id null with progress 40 shows the cancel icon and "40%", and a tap
        // goes to cancelUploadListener.
        if (item.message_id == null && item.progress >= 0) {
            /// upload
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadProgressView.setVisibility(View.VISIBLE);
            holder.centerIconView.setVisibility(View.VISIBLE);
            holder.centerIconView.setImageResource(R.drawable.cancel_big);
            holder.itemView.setOnClickListener(cancelUploadListener);
            holder.downloadProgressView.setText(item.progress + "%");
        } else if (item.message_id == null && (item.progress < 0 || item.progress > 100)) {
            /// canceled (-2) or failed upload
            if (item.progress == -2) {
                holder.downloadProgressView.setText("لغو شد");
            } else {
                holder.downloadProgressView.setText("خطا");
            }
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.downloadProgressView.setVisibility(View.VISIBLE);
            holder.centerIconView.setVisibility(View.INVISIBLE);
        } else {
            // For example, a downloading item at progress 55 shows "55%" with a cancel icon. The
            // same item after cancelDownloadListener sets progress to -1 fails this check and
            // falls to the downloaded or download-icon case.
            if (item.isDownloading() && item.progress >= 0 && item.progress <= 100) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressView.setVisibility(View.VISIBLE);
                holder.centerIconView.setVisibility(View.VISIBLE);
                holder.centerIconView.setImageResource(R.drawable.cancel_big);

                holder.downloadProgressView.setText(item.progress + "%");
                holder.itemView.setOnClickListener(cancelDownloadListener);
            } else if (item.isDownloaded()) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressView.setVisibility(View.INVISIBLE);
                holder.centerIconView.setVisibility(View.INVISIBLE);

                // Videos get a play icon over the preview; other downloaded media show no centre
                // icon.
                if (item.getPresenterType() == PresenterItemType.ChatMessageVideo) {
                    holder.centerIconView.setVisibility(View.VISIBLE);
                    holder.centerIconView.setImageResource(R.drawable.play_video);
                }
                holder.itemView.setOnClickListener(openFileListener);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressView.setVisibility(View.INVISIBLE);
                holder.centerIconView.setVisibility(View.VISIBLE);
                holder.centerIconView.setImageResource(R.drawable.download_video);
                holder.itemView.setOnClickListener(downloadListener);
            }
        }
    }

    Map<String, Integer> indexMap = new HashMap<String, Integer>();
    private View.OnClickListener cancelUploadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaHolder mediaHolder = (MediaHolder) v.getTag();
            // The draft is removed by rnd before rnd is reset to -1; swapping these lines would
            // remove nothing.
            FileTransferManager.getInstance().cancelUpload(mediaHolder.item.localLocation);
            PendingMessageQueue.getInstance().removeDraftFromAllChats(mediaHolder.item.rnd);

            // With message_id still null, -2 makes the rebind show the cancelled label with no
            // progress bar.
            mediaHolder.item.progress = -2;
            mediaHolder.item.rnd = -1;
            mediaHolder.item.isVisible = false;
            bindMedia(mediaHolder, mediaHolder.item);
        }
    };
    private View.OnClickListener cancelDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaHolder mediaHolder = (MediaHolder) v.getTag();
            FileTransferManager.getInstance().cancelDownload(mediaHolder.item);
            // -1 drops the item out of the downloading branch on rebind.
            mediaHolder.item.progress = -1;
            bindMedia(mediaHolder, mediaHolder.item);
        }
    };
    View.OnClickListener openFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaHolder mediaHolder = (MediaHolder) v.getTag();

            // Downloaded state is checked again at tap time, not taken from bind time.
            if (mediaHolder.item.isDownloaded()) {
                LinkPresenter linkPresenter = new LinkPresenter();

                // Opens the file on disk at getDonwloadedFile() and uses file_inline.mime as its
                // type.
                linkPresenter.openFile(new File(mediaHolder.item.getDonwloadedFile()), mediaHolder.item.file_inline.mime);
            }
        }
    };
    /**
     * Updates the views directly instead of rebinding, so the percentage text appears only on a
     * later bindMedia call.
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaHolder mediaHolder = (MediaHolder) v.getTag();
            mediaHolder.progressBar.setVisibility(View.VISIBLE);
            mediaHolder.centerIconView.setImageResource(R.drawable.cancel_big);
            // The listener is swapped before the download starts, so a second tap cancels instead
            // of starting another download.
            mediaHolder.itemView.setOnClickListener(cancelDownloadListener);
            FileTransferManager.getInstance().downloadFile(mediaHolder.item);

        }
    };

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Accepts only MediaHolder and ChatMessageObject; any other type fails the cast.
        bindMedia((MediaHolder) holder, (ChatMessageObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    /**
     * Looks up cell_media views by id. findViewById returns null for ids the inflated layout
     * lacks.
     */
    public static class MediaHolder extends ItemPresenter.ItemViewHolder<ChatMessageObject> {
        private View rootView;
        private View innerRootView;

        public ImageView imageView;
        public TextView dateView;
        public TextView leftView;
        public TextView rightView;
        public ImageView deliveryStatusView;
        public TextView viewCountView;
        public TextView messageView;
        public View messageBoxView;
        public View smallVideoIcon;
        public ImageView mediaImageView;
        public TextView durationView;

        public TextView nameView;
        public TextView fileSizeView;
        public TextView formatView;

        public View underVideoFrame;
        public SeekBar voiceSeekBar;

        public TextView downloadProgressView;
        public ImageView centerIconView;

        public ProgressBar progressBar;
        public View replyLayout;

        public MediaHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            innerRootView = itemView.findViewById(R.id.root2);

            imageView = itemView.findViewById(R.id.imageView);
            dateView = itemView.findViewById(R.id.textViewDate);
            messageView = itemView.findViewById(R.id.textViewMessage);
            messageBoxView = itemView.findViewById(R.id.layoutMessageBox);
            // Same id as imageView, so mediaImageView and imageView refer to one view.
            mediaImageView = itemView.findViewById(R.id.imageView);
            leftView = itemView.findViewById(R.id.textViewLeft);
            rightView = itemView.findViewById(R.id.textViewRight);
            voiceSeekBar = itemView.findViewById(R.id.seekbarVoice);
            deliveryStatusView = itemView.findViewById(R.id.imageViewDeliveryStatus);
            centerIconView = itemView.findViewById(R.id.imageViewCenter);
            smallVideoIcon = itemView.findViewById(R.id.iconVideoSmall);
            underVideoFrame = itemView.findViewById(R.id.frameLayoutUnderVideo);
            fileSizeView = itemView.findViewById(R.id.textViewFileSize);
            durationView = itemView.findViewById(R.id.textViewDuration);
            viewCountView = itemView.findViewById(R.id.textViewViewCount);
            replyLayout = itemView.findViewById(R.id.reply_lay);
            progressBar = itemView.findViewById(R.id.progressBar);
            downloadProgressView = itemView.findViewById(R.id.textViewDownloadProgress);
            formatView = itemView.findViewById(R.id.textViewFormat);
            nameView= itemView.findViewById(R.id.textViewName);

        }
    }
}
