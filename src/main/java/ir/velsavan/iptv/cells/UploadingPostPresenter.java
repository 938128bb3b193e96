/*
 * Binds rows for posts being uploaded: each row shows the media thumbnail, a status text, and a
 * progress bar while the upload runs. Once the post has an error, a retry button replaces the
 * progress bar. Cancel and retry taps are handed to the SendMessagesHelper singleton with the post
 * of the holder's item. Both listeners are attached once at inflation and find the holder through
 * the plain view tag. updateProgress can be called on its own to refresh the bar of a bound
 * holder.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.insta.InstaDraftManager;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.SendMessagesHelper;

public class UploadingPostPresenter extends ItemPresenter {

    public int cellWidth = -1;
    public int cellHeight = -1;
    public boolean compact = false;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindSending((UploadingPostHolder) holder, (InstaDraftManager.SendingPostInsta) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }


    public UploadingPostPresenter(Context context) {
        super(context);
    }

    public UploadingPostHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_uploading_post_row, parent, false);
        UploadingPostHolder holder = new UploadingPostHolder(view);
        // The listeners are shared by every holder; the tags set next tell them which row was
        // tapped.
        holder.retryButton.setOnClickListener(retryClickListener);
        holder.cancelButton.setOnClickListener(cancelClickListener);
        holder.retryButton.setTag(holder);
        holder.cancelButton.setTag(holder);

        return holder;
    }

    public void bindSending(UploadingPostHolder holder, InstaDraftManager.SendingPostInsta sendingPost) {
        super.bindViewHolder(holder, sendingPost);
        // Progress is set before the error branch below, which sets the retry button and the
        // status text; together they fully reset a recycled row.
        updateProgress(holder);

        ImageLoader.loadImage(context, holder.thumbnail, sendingPost.media.path, R.drawable.insta_camera);
        if (!sendingPost.hasError) {
            // INVISIBLE rather than GONE keeps the retry button's space, so the row layout does
            // not shift when an error appears.
            holder.retryButton.setVisibility(View.INVISIBLE);
            holder.statusText.setText("در حال ارسال");
        } else {
            holder.statusText.setText("خطا در ارسال");
            holder.retryButton.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgress(UploadingPostHolder holder) {
        // Takes the value from the item's getProgress; on error the bar is hidden and keeps its
        // last value.
        if (!((InstaDraftManager.SendingPostInsta)holder.item).hasError) {
            holder.progressBar.setProgress(holder.item.getProgress());
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
    }


    // Listeners
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadingPostHolder viewHolder = (UploadingPostHolder) v.getTag();
            // The cancel button stays available in both the sending and the error states.
            SendMessagesHelper.getInstance().cancelSendPostInsta(viewHolder.item.post);
        }
    };


    View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UploadingPostHolder viewHolder = (UploadingPostHolder) v.getTag();
            SendMessagesHelper.getInstance().retrySendPostInsta(viewHolder.item.post);
        }
    };

    public static class UploadingPostHolder extends ItemViewHolder<InstaDraftManager.SendingPostInsta> {
        public ImageView thumbnail;
        public ImageView cancelButton;
        public ImageView retryButton;
        public ProgressBar progressBar;
        public TextView statusText;

        public UploadingPostHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.imageView);
            cancelButton = view.findViewById(R.id.imageViewCancel);
            retryButton = view.findViewById(R.id.imageViewRetry);
            progressBar = view.findViewById(R.id.progressBar);

            statusText = view.findViewById(R.id.textView);

        }
    }
}
