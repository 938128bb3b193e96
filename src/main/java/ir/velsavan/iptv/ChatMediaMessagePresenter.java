/*
 * Presents chat rows for image and video messages on top of the plain message row: the image
 * layout is inflated into the row's frame, and binding then lays a progress, cancel, download or
 * play overlay over the picture according to upload and download state. After that it sizes the
 * picture box from the file's pixel size within dp bounds and starts the image load. The item's
 * progress field carries the state between binds and listeners: -2 marks a cancelled upload and -1
 * a stopped download. The click listeners get the holder back from view tags, change the item or
 * start and stop a transfer, and some call bindHolder again to redraw the same row.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.rubika.sina.R;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.MediaController;

public class ChatMediaMessagePresenter extends ChatMessagePresenter {
    @Override
    public RowHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    /**
     * paddingPx2 is 8 dp converted to pixels for this context.
     */
    public ChatMediaMessagePresenter(Context context, View.OnClickListener itemClickListener, View.OnClickListener replyClickListener) {
        super(context, itemClickListener, replyClickListener);
        paddingPx2 = ScreenUtils.toPixels(context, 8);
    }

    /**
     * The image layout must be added to the frame before MessageViewHolder is built, because its
     * constructor looks up centerImage, messageImage, the progress views and the video overlay by
     * id, and these live only in the added layout.
     */
    @Override
    public MessageViewHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_chat_message_text, parent, false);
        FrameLayout frameLayout = v.findViewById(R.id.frameLayout);
        View messageImage = LayoutInflater.from(context).inflate(R.layout.row_chat_message_image, null);
        frameLayout.addView(messageImage);
        MessageViewHolder holder = new MessageViewHolder(v);
        initHolder(holder);
        // centerImage and messageBox get the holder as their plain tag and messageImage gets it
        // under imagetag, which is what the listeners below read back.
        holder.centerImage.setTag(holder);
        holder.messageImage.setTag(R.id.imagetag, holder);
        holder.messageBox.setTag(holder);
        holder.rootView.setOnClickListener(itemClickListener);
        holder.rootView.setTag(holder);
        return holder;
    }

    /**
     * Bounds of the picture box in dp, converted with AndroidUtilities.dp at bind time; 90 by 126
     * and 250 by 350 are the smallest and largest boxes.
     */
    private final int maxImageWidth = 250;
    private final int maxImageHeight = 350;
    private final int minImageWidth = 90;
    private final int minImageHeight = 126;

    /**
     * The base bind runs first, so the media rules below override what it set; for example video
     * rows end with a white file size text whatever colour the base chose.
     */
    @Override
    public void bindHolder(MessageViewHolder holder, ChatMessageObject item) {
        super.bindHolder(holder, item);
        if (item.getPresenterType() == PresenterItemType.ChatMessageImage) {
            holder.videoOverlayFrame.setVisibility(View.INVISIBLE);
            holder.durationText.setVisibility(View.INVISIBLE);
            holder.smallVideoIcon.setVisibility(View.INVISIBLE);
            holder.videoOverlayFrame.setVisibility(View.INVISIBLE);
            // Listeners are cleared because a recycled row may still hold those set by an earlier
            // bind for a different state.
            holder.messageBox.setOnClickListener(null);
            holder.messageImage.setOnClickListener(null);

            // An unsent image (no message_id, not forwarded) with progress 0 or more is uploading,
            // so the centre button offers cancel; progress above 100 also lands here.
            if (item.message_id == null && item.forwarded_from == null && item.progress >= 0) {
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.cancel_big);
                holder.centerImage.setOnClickListener(cancelClickListener);
                holder.downloadProgressText.setText(item.progress + "%");
            } else if (item.message_id == null && item.forwarded_from == null && (item.progress < 0 || item.progress > 100)) {
                if (item.progress == -2)
                    holder.downloadProgressText.setText("لغو شد");
                else
                    holder.downloadProgressText.setText("خطا");

                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.INVISIBLE);
            } else if (item.isDownloading() && item.progress >= 0 && item.progress <= 100) {
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.cancel_big);
                holder.downloadProgressText.setText(item.progress + "%");
                holder.centerImage.setOnClickListener(retryClickListener);
            } else if (item.isDownloaded()) {

                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);
                holder.centerImage.setVisibility(View.INVISIBLE);
                holder.messageImage.setOnClickListener(openFileClickListener);
            } else {

                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.download_video);
                holder.centerImage.setOnClickListener(downloadClickListener);

                // Progress 0 starts the download on bind by calling the listener with centerImage,
                // whose plain tag is the holder; after a stop progress is -1, so the rebind shows
                // the button without restarting.
                if (item.progress == 0) {
                    downloadClickListener.onClick(holder.centerImage);
                }
            }
        }
        // Video rows take the same state branches, but the upload checks ignore forwarded_from and
        // a downloaded video shows a play button that opens the file from both the button and the
        // bubble.
        if (item.getPresenterType() == PresenterItemType.ChatMessageVideo) {
            holder.centerImage.setVisibility(View.VISIBLE);
            holder.videoOverlayFrame.setVisibility(View.VISIBLE);
            holder.fileSizeText.setText(PersianDigits.toPersianDigits(item.file_inline.getSizeString()));
            holder.durationText.setVisibility(View.VISIBLE);
            holder.durationText.setText(PersianDigits.toPersianDigits(formatDuration(item.file_inline.time)));
            holder.fileSizeText.setTextColor(context.getResources().getColor(R.color.white));
            holder.smallVideoIcon.setVisibility(View.VISIBLE);

            if (item.message_id == null && item.progress >= 0) {
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.cancel_big);
                holder.centerImage.setOnClickListener(cancelClickListener);
                holder.downloadProgressText.setText(item.progress + "%");
            } else if (item.message_id == null && (item.progress < 0 || item.progress > 100)) {
                if (item.progress == -2)
                    holder.downloadProgressText.setText("لغو شد");
                else
                    holder.downloadProgressText.setText("خطا");

                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.INVISIBLE);
            } else if (item.isDownloading() && item.progress >= 0 && item.progress <= 100) {
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.cancel_big);
                holder.downloadProgressText.setText(item.progress + "%");
                holder.centerImage.setOnClickListener(retryClickListener);
            } else if (item.isDownloaded()) {

                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.play_video);
                holder.centerImage.setOnClickListener(openFileClickListener);
                holder.messageBox.setOnClickListener(openFileClickListener);
            } else {

                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.download_video);
                holder.centerImage.setOnClickListener(downloadClickListener);
            }
        }

        //bind image
        {
            // Exceptions in this block, such as from a null file_inline, are logged, and the row
            // keeps the views set above.
            try {

                float minW = AndroidUtilities.dp(minImageWidth);
                float minH = AndroidUtilities.dp(minImageHeight);
                float maxW = AndroidUtilities.dp(maxImageWidth);
                float maxH = AndroidUtilities.dp(maxImageHeight);
                float width = 0, height = 0;
                width = item.file_inline.width;
                height = item.file_inline.height;
                // The ratios compare shape in dp only, since all four bounds scale by the same
                // density. For example, 1000x500 has ratio 2, above 250/126, so the box is 250x126
                // dp. For 800x600 the ratio is 1.33, above 250/350, so the box is 250 dp wide and
                // 250*600/800 = 187.5 dp high. For 300x600 the last branch gives 350*0.5 = 175 dp
                // by 350 dp. A zero height makes the ratio infinite and gives the widest box.
                if (width / height > maxW / minH) {
                    width = maxW;
                    height = minH;
                } else if (height / width > maxH / minW) {
                    width = minW;
                    height = maxH;
                } else if (width / height > maxW / maxH) {
                    height = maxW * height / width;
                    width = maxW;
                } else {
                    width = maxH * width / height;
                    height = maxH;
                    if (width < minW) {
                        width = minW;
                        height = maxH;
                    }
                }

                // The cast truncates fractions, so 187.5 becomes 187 px after dp scaling.
                holder.messageImage.getLayoutParams().width = (int) width;
                holder.messageImage.getLayoutParams().height = (int) height;
                holder.messageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Limiting the caption to the picture width keeps text from widening the bubble
                // past the image.
                holder.messageText.setMaxWidth(holder.messageImage.getLayoutParams().width);

                // Clearing to a transparent drawable first stops a recycled row from showing the
                // previous message's picture while the new one loads.
                holder.messageImage.setImageResource(R.drawable.transparent);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.transforms(new FitCenter());
                requestOptions.placeholder(R.drawable.shape_image_placeholder_square);
                ImageLoader.loadImage(context, holder.messageImage, item.getMessageImageURl(), R.drawable.shape_image_placeholder_square);

            } catch (Exception e) {

                AppLogger.log("messsage GlideException", "Glide" + e.getMessage());
            }

        }
    }

    /**
     * Only centerImage uses this listener, and its plain tag is the holder. Setting progress to -2
     * gives the cancelled label. Clearing isVisible makes the base bind collapse the row to 1 px
     * and hide it.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            FileTransferManager.getInstance().cancelUpload(holder.item.localLocation);
            MediaController.getInstance().cancelVideoConvert(null);

            PendingMessageQueue.getInstance().removeDraftFromAllChats(holder.item.rnd);
            holder.item.progress = -2;
            holder.item.rnd = -1;
            holder.item.isVisible = false;
            bindHolder(holder, holder.item);
        }
    };
    /**
     * Used on centerImage while downloading; the imagetag fallback covers a view tagged the way
     * messageImage is. Setting progress to -1 makes the rebind show the download button without
     * starting the download again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            if (holder == null) {
                holder = (MessageViewHolder) v.getTag(R.id.imagetag);
            }
            FileTransferManager.getInstance().cancelDownload(holder.item);
            holder.item.progress = -1;
            bindHolder(holder, holder.item);
        }
    };
    /**
     * The plain tag may not be a holder, so a failed cast is swallowed and the imagetag key is
     * tried next; the file opens only if it is already downloaded, with the MIME type from
     * file_inline.
     */
    View.OnClickListener openFileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = null;
            try {
                holder = (MessageViewHolder) v.getTag();
            } catch (Exception e) {

            }

            if (holder == null) {
                holder = (MessageViewHolder) v.getTag(R.id.imagetag);
            }

            if (holder.item.isDownloaded()) {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openFile(new File(holder.item.getDonwloadedFile()),holder.item.file_inline.mime);
            }
        }
    };
    /**
     * The views switch to the in-progress look at once, before downloadFile is called, so the row
     * does not wait for a rebind; a second tap now reaches retryClickListener.
     */
    View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = null;
            try {
                holder = (MessageViewHolder) v.getTag();
            } catch (Exception e) {

            }
            if (holder == null) {
                holder = (MessageViewHolder) v.getTag(R.id.imagetag);
            }
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.centerImage.setImageResource(R.drawable.cancel_big);
            holder.centerImage.setOnClickListener(retryClickListener);
            FileTransferManager.getInstance().downloadFile(holder.item);
        }
    };

    /**
     * Rounds to the nearest second, then shows h:mm:ss when there is at least one hour and mm:ss
     * otherwise. For example 125400 ms gives 125 s, shown as "02:05", and 3725000 ms gives
     * "1:02:05". The result is later turned into Persian digits.
     */
    private String formatDuration(long millis) {

        // Long.MIN_VALUE + 1 marks an unset duration
        long totalSeconds = ((millis == Long.MIN_VALUE + 1 ? 0 : millis) + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.setLength(0);
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());

        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    final private int paddingPx2;
}
