/*
 * Builds and binds chat rows for video messages by reusing the common text-message row, hiding its
 * text and nesting the voice layout in its frame to get a play button, seek bar and duration
 * labels. Binding picks a state from the message id, the forwarding source, the progress value and
 * the download status: uploading, upload cancelled or failed, downloading, downloaded and
 * playable, or not yet downloaded. Click listeners read the holder back from the clicked view's
 * tag and change the item or start work in FileTransferManager or MediaController. The delete and
 * cancel listeners then rebind the same holder, and play/pause posts a refresh notification.
 * Playback state is read from the shared MediaController singleton on each bind.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.messanger.download.FileTransferManager;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.MediaController;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;

public class ChatVideoMessagePresenter extends ChatMessagePresenter {

    /**
     * Target of the Formatter below; every formatDuration call clears it first, so each call
     * reuses this one builder.
     */
    private final StringBuilder formatBuilder;
    private final Formatter formatter;
    private final int padding;


    @Override
    public RowHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public ChatVideoMessagePresenter(Context context, View.OnClickListener myMessageClickListener, View.OnClickListener otherMessageClickListener) {
        super(context, myMessageClickListener, otherMessageClickListener);

        padding = ScreenUtils.toPixels(context, 8);
        formatBuilder = new StringBuilder();
        // Numbers are formatted in the device's default locale, and formatDuration converts the
        // digits to Persian afterwards.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    public MessageViewHolder inflateHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_chat_message_text, parent, false);
        FrameLayout frameView = view.findViewById(R.id.frameLayout);
        // Inflated with a null parent, so the root attributes of the voice layout are dropped and
        // the frame's default layout params apply once it is added; the holder's seek bar and
        // labels come from this nested layout.
        View internalView = LayoutInflater.from(context).inflate(R.layout.row_chat_message_voice, null);
        frameView.addView(internalView);
        MessageViewHolder holder = new MessageViewHolder(view);
        initHolder(holder);
        // Each clickable view carries its holder as a tag, and every listener below gets the
        // holder back through getTag, so these tags must be set before any click or before
        // bindHolder calls downloadListener directly.
        holder.centerImage.setTag(holder);
        holder.messageBox.setTag(holder);
        holder.rootView.setOnClickListener(itemClickListener);
        holder.rootView.setTag(holder);

        holder.voiceSeekBar.setTag(holder);
        holder.voiceSeekBar.setOnSeekBarChangeListener(seekBarListener);

        return holder;
    }

    @Override
    public void bindHolder(MessageViewHolder holder, ChatMessageObject item) {
        super.bindHolder(holder, item);
        holder.messageText.setVisibility(View.GONE);
        // file_inline.time is multiplied by 1000 to give formatDuration milliseconds; a time of 75
        // gives 75000 ms and the label 01:15 in Persian digits.
        holder.rightText.setText(formatDuration(((ChatMessageObject) holder.item).file_inline.time * 1000));
        holder.leftText.setText("");
        {
            // An item with no server message id that was not forwarded is a local upload; any
            // non-negative progress shows the percentage and a cancel button wired to
            // deleteFileListener.
            if (item.message_id == null && item.forwarded_from == null && item.progress >= 0) {
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);

                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.cancel_big);
                holder.centerImage.setOnClickListener(deleteFileListener);
                holder.downloadProgressText.setText(item.progress + "%");
            } else if (item.message_id == null && item.forwarded_from == null && (item.progress < 0 || item.progress > 100)) {
                // -2 is the value deleteFileListener stores, so it gets the cancelled label; any
                // other negative progress gets the error label.
                if (item.progress == -2) {
                    holder.downloadProgressText.setText("لغو شد");
                } else {
                    holder.downloadProgressText.setText("خطا");
                }
                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);

                holder.centerImage.setVisibility(View.VISIBLE);
                holder.centerImage.setImageResource(R.drawable.play_video);

                if (((ChatMessageObject) holder.item).message_id != null && MediaController.getInstance().isPlayingMessage(((ChatMessageObject) holder.item).message_id) && !MediaController.getInstance().isMessagePaused()) {
                    holder.centerImage.setImageResource(R.drawable.shape_pause);
                    int lastSeconds = MediaController.getInstance().getPlayingMessageObject().audioProgressSec;
                    int progress = lastSeconds / ((ChatMessageObject) holder.item).file_inline.time;
                    holder.voiceSeekBar.setProgress(progress);
                } else {
                    holder.centerImage.setImageResource(R.drawable.shape_play);

                }
                holder.centerImage.setOnClickListener(playPauseListener);


            } else if (item.isDownloading() && item.progress >= 0 && item.progress <= 100) {
                // A download in progress shows its percentage and a cancel button that calls
                // cancelDownloadListener.
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.downloadProgressText.setVisibility(View.VISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);

                holder.centerImage.setImageResource(R.drawable.cancel_big);
                holder.downloadProgressText.setText(item.progress + "%");
                holder.centerImage.setOnClickListener(cancelDownloadListener);
            } else if (item.isDownloaded()) {
                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);

                holder.centerImage.setImageResource(R.drawable.play_video);

                if (MediaController.getInstance().isPlayingMessage(((ChatMessageObject) holder.item).message_id) && !MediaController.getInstance().isMessagePaused()) {
                    holder.centerImage.setImageResource(R.drawable.shape_pause);
                    // lastProgress is divided by 1000 to get seconds, and the bar position is
                    // seconds * 100 / duration; 30000 ms into a video whose time is 120 gives 30.0
                    // * 100 / 120 = 25.
                    float prog = MediaController.getInstance().lastProgress / 1000.0f;
                    // While the user drags the bar, seekBarListener has set selected, so the drag
                    // position and elapsed label are not overwritten.
                    if (!holder.selected) {
                        holder.voiceSeekBar.setProgress((int) ((prog * 100L) / ((ChatMessageObject) holder.item).file_inline.time));
                        holder.leftText.setText(formatDuration((long) (prog * 1000)));
                    }
                    holder.voiceSeekBar.setEnabled(false);
                } else {
                    // Only a message that is not the current one is reset to zero, so a paused
                    // current message keeps its bar position and elapsed label.
                    if (!MediaController.getInstance().isPlayingMessage(((ChatMessageObject) holder.item).message_id)) {
                        holder.voiceSeekBar.setProgress(0);
                        holder.leftText.setText(formatDuration(0));
                    }
                    holder.voiceSeekBar.setEnabled(false);
                    holder.centerImage.setImageResource(R.drawable.shape_play);
                }
                holder.centerImage.setOnClickListener(playPauseListener);
                holder.rightText.setText(formatDuration(((ChatMessageObject) holder.item).file_inline.time * 1000));

            } else {
                // Not downloaded yet, so the row shows a download icon wired to downloadListener.
                holder.downloadProgressBar.setVisibility(View.INVISIBLE);
                holder.downloadProgressText.setVisibility(View.INVISIBLE);
                holder.centerImage.setVisibility(View.VISIBLE);

                holder.centerImage.setImageResource(R.drawable.download_video);
                holder.centerImage.setOnClickListener(downloadListener);
                // A progress of 0 starts the download during binding, as if the icon were clicked;
                // this works only because inflateHolder tagged centerImage with its holder.
                if (item.progress==0){
                    downloadListener.onClick(holder.centerImage);

                }
            }

        }


    }

    /**
     * Cancels the upload of the local file and drops the pending draft with this rnd from every
     * chat. It then marks the item cancelled with -2, resets rnd and hides it before rebinding.
     * rnd must be read before it is reset.
     */
    private View.OnClickListener deleteFileListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MessageViewHolder holder = (MessageViewHolder) v.getTag();
            FileTransferManager.getInstance().cancelUpload(((ChatMessageObject) holder.item).localLocation);
            PendingMessageQueue.getInstance().removeDraftFromAllChats(((ChatMessageObject) holder.item).rnd);

            ((ChatMessageObject) holder.item).progress = -2;
            ((ChatMessageObject) holder.item).rnd = -1;
            ((ChatMessageObject) holder.item).isVisible=false;
            bindHolder(holder, holder.item);
        }
    };


    // Removes the chat screens between the root fragment and the top one
    private void closeChatActivities() {
        // Does nothing without a live application activity; the walk runs backward from the
        // second-from-top index down to 1, which keeps the indices still to visit valid if a
        // removal shrinks the list.
        if (ApplicationLoader.applicationActivity != null) {
            ArrayList<BaseFragment> fragmentStack = ApplicationLoader.applicationActivity.getActionBarLayout().fragmentsStack;
            for (int i = fragmentStack.size() - 2; i >= 1; i--) {
                if (fragmentStack.get(i) instanceof ChatActivity) {
                    fragmentStack.get(i).removeSelfFromStack();
                }
            }
        }
    }

    private String formatDuration(long ms) {
        // an unset time counts as zero
        if (ms == -9223372036854775807L) {
            ms = 0;
        }
        // Adding 500 before dividing rounds to the nearest second; 3723600 ms gives 3724 s, which
        // is 1 h 2 min 4 s and prints as 1:02:04, while anything under an hour prints only minutes
        // and seconds.
        long totalSeconds = (ms + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Without clearing, the Formatter would append to the previous result in the shared
        // builder.
        formatBuilder.setLength(0);
        String s = hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
        return PersianDigits.toPersianDigits(s);
    }

    /**
     * Shows the progress bar and the cancel icon at once, before FileTransferManager reports any
     * progress; later binds redraw the row from the item's state.
     */
    View.OnClickListener downloadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            holder.downloadProgressBar.setVisibility(View.VISIBLE);
            holder.centerImage.setImageResource(R.drawable.cancel_big);
            holder.centerImage.setOnClickListener(cancelDownloadListener);
            FileTransferManager.getInstance().downloadFile(holder.item);
        }
    };


    private View.OnClickListener cancelDownloadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            // Setting -1 rather than 0 matters, because the final bind branch restarts the
            // download automatically whenever progress is 0.
            FileTransferManager.getInstance().cancelDownload(holder.item);
            ((ChatMessageObject) holder.item).progress = -1;
            bindHolder(holder, holder.item);
        }
    };


    View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag();
            // Acts only on downloaded files. It pauses when playing and resumes when paused;
            // otherwise, with a non-null message id, it closes intermediate chat screens and plays
            // this message. It then posts myRefreshVisibleRows so observers can redraw.
            if (holder.item.isDownloaded()) {
                if (MediaController.getInstance().isPlayingMessage(((ChatMessageObject) holder.item).message_id) && !MediaController.getInstance().isMessagePaused()) {
                    MediaController.getInstance().pauseMessage(holder.item.getDonwloadedFile(), ((ChatMessageObject) holder.item).message_id);
                } else if (MediaController.getInstance().isPlayingMessage(((ChatMessageObject) holder.item).message_id) && MediaController.getInstance().isMessagePaused()) {
                    MediaController.getInstance().resumeAudio(((ChatMessageObject) holder.item).message_id);
                } else if (((ChatMessageObject) holder.item).message_id != null) {
                    closeChatActivities();
                    MediaController.getInstance().playMessage(holder.item.getDonwloadedFile(), ((ChatMessageObject) holder.item).message_id);
                }
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
            }
        }
    };


    /**
     * Only touch start and stop matter: selected is raised while dragging so bindHolder leaves the
     * bar and elapsed label alone. Progress changes are ignored, so dragging does not seek
     * playback.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            MessageViewHolder holder = (MessageViewHolder) seekBar.getTag();
            holder.selected = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MessageViewHolder holder = (MessageViewHolder) seekBar.getTag();
            holder.selected = false;
        }
    };


}
