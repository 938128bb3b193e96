/*
 * Renders a match news card: a title built from title and sub_title, a date and a view count in
 * Persian digits, and an optional 16:9 thumbnail. The thumbnail height is computed when the holder
 * is created and again on every bind. A bind without a thumbnail collapses the image to zero, so a
 * recycled holder must have its height restored. calculateThumbHeight casts the presenter's
 * context to Activity, so the presenter must be built with an Activity.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.MatchNewsCompactObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class MatchNewsPresenter2 extends ItemPresenter {
    Context mContext;
    /**
     * Target thumbnail width in dp before the screen-width cap; a change affects only holders
     * created or bound afterwards.
     */
    public float thumbHeightDp = 450;

    //region defaultPresenter
    public MatchNewsPresenter2(Context context) {
        super(context);
        this.mContext = context;
    }

    public class MatchNewsHolder extends ItemViewHolder<MatchNewsCompactObject> {
        public TextView bodyView;
        public ImageView thumbnailView;
        public TextView timeView;
        public TextView titleView;
        public TextView viewCountView;

        public MatchNewsHolder(View view) {
            super(view);
            bodyView = view.findViewById(R.id.textViewBody);
            thumbnailView = view.findViewById(R.id.imageView);
            titleView = view.findViewById(R.id.textViewTitle);
            timeView = view.findViewById(R.id.textViewTime);
            viewCountView = view.findViewById(R.id.textViewViewCount);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createMatchNewsHolder(parent);
    }

    public MatchNewsHolder createMatchNewsHolder(ViewGroup parent) {
        View root = LayoutInflater.from(this.mContext).inflate(R.layout.row_match_news, parent, false);
        MatchNewsHolder holder = new MatchNewsHolder(root);
        holder.thumbnailView.getLayoutParams().height = calculateThumbHeight();
        return holder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindMatchNews((MatchNewsHolder) holder, (MatchNewsCompactObject) item);
    }

    public void bindMatchNews(MatchNewsHolder holder, MatchNewsCompactObject matchNewsObject) {
        super.bindViewHolder(holder, matchNewsObject);
        // The body text view is hidden on every bind in this layout variant.
        holder.bodyView.setVisibility(View.GONE);

        //region title
        String title = "";
        // With both parts the title reads "title/sub_title"; with only sub_title it starts with
        // the slash, as "/sub_title"; with neither it is empty.
        if (holder.item.title != null) {
            title = title + matchNewsObject.title;
        }
        if (holder.item.sub_title != null) {
            title = title + "/" + matchNewsObject.sub_title;
        }
        holder.titleView.setText(title);
        //endregion

        //region views and time
        holder.timeView.setText(PersianDigits.toPersianDigits(PersianDigits.toPersianDigits(holder.item.getTimeObject().fa_date)));
        holder.viewCountView.setText(PersianDigits.toPersianDigits(PersianDigits.toPersianDigits(holder.item.view_count + " \u0646\u0641\u0631")));
        //endregion

        //region thumb
        if (holder.item.thumbnail_file != null) {
            holder.thumbnailView.getLayoutParams().height = calculateThumbHeight();
            ImageLoader.loadImage(mContext, holder.thumbnailView, holder.item.thumbnail_file.url);
        } else {
            // Zero height hides the image without changing its visibility; the next bind that has
            // a thumbnail recomputes the height.
            holder.thumbnailView.getLayoutParams().height = 0;
        }
        //endregion
    }

    // 16:9 height for a width of thumbHeightDp, capped at the screen width
    public int calculateThumbHeight() {
        // Example: if dp() turns 450 into 900px and the screen is 720px wide, the value is capped
        // to 720, giving 9*720/16 = 405px; on a 1080px screen 900 stays and the result is 506
        // after truncation.
        float dp = AndroidUtilities.dp(this.thumbHeightDp);
        if (dp > ScreenUtils.getScreenWidth((Activity) this.context)) {
            dp = ScreenUtils.getScreenWidth((Activity) this.context);
        }
        return (int) ((9.0f * dp) / 16.0f);
    }
    //endregion
}
