/*
 * Binds a news row for a match: a title line, date, view count, an optional thumbnail and an
 * optional body. createHolder inflates the row and sets the thumbnail height. bindItem sets the
 * texts, then either restores that height and loads the image or collapses the thumbnail to zero
 * height.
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
import ir.velsavan.iptv.model.MatchNewsObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class MatchNewsPresenter extends ItemPresenter {

    /**
     * Upper limit in dp for the thumbnail, before the screen-width cap and the 9/16 scaling in
     * computeThumbnailHeight.
     */
    public float maxHeightDp = 450;

    Context mContext;


    public MatchNewsPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindItem((MatchNewsViewHolder) holder, (MatchNewsObject) item);

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public MatchNewsViewHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_match_news, parent, false);

        MatchNewsViewHolder holder = new MatchNewsViewHolder(view);

        holder.thumbnail.getLayoutParams().height = computeThumbnailHeight();

        return holder;
    }


    public void bindItem(MatchNewsViewHolder holder, MatchNewsObject item) {
        super.bindViewHolder(holder, item);


        // Title and subtitle are joined with a slash; with a subtitle but no title, the text
        // starts with the slash.
        String text = "";
        if (holder.item.title != null)
            text += item.title;

        if (holder.item.sub_title != null)
            text += "/" + item.sub_title;
        holder.titleText.setText(text);

        text = holder.item.getTimeObject().fa_date;
        text = PersianDigits.toPersianDigits(text);
        text = PersianDigits.toPersianDigits(text);

        holder.timeText.setText(text);

        // The view count is turned into text with a trailing label and then converted to Persian
        // digits.
        text = "" + holder.item.view_count + " نفر";
        text = PersianDigits.toPersianDigits(text);
        text = PersianDigits.toPersianDigits(text);
        holder.viewCountText.setText(text);


        // image
        if (holder.item.thumbnail_file != null) {
            // The height is set again on every bind because the else branch sets it to 0; without
            // this, a recycled holder that once had no thumbnail would stay collapsed.
            holder.thumbnail.getLayoutParams().height = computeThumbnailHeight();
            ImageLoader.loadImage(mContext, holder.thumbnail, holder.item.thumbnail_file.url);
        } else {
            holder.thumbnail.getLayoutParams().height = 0;
        }

        // message text
        if (holder.item.plain_body != null) {
            // The lead, when present, comes first on its own line, and "&nbsp;" entities in the
            // body become plain spaces. Without a body, the view is cleared and set to GONE so it
            // takes no space.
            holder.bodyText.setVisibility(View.VISIBLE);
            text = "";
            if (holder.item.lead != null)
                text += holder.item.lead + "\n";
            text += holder.item.plain_body.replace("&nbsp;", " ");
            holder.bodyText.setText(text);
        } else {
            holder.bodyText.setText("");
            holder.bodyText.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the same cap as the match header but scales by 9/16. If dp(maxHeightDp) gives 900 and
     * the screen width is 720, the result is 720 * 9 / 16 = 405.
     */
    public int computeThumbnailHeight() {
        int height;
        height = AndroidUtilities.dp(maxHeightDp);
        int screenHeight = ScreenUtils.getScreenWidth((Activity) context);
        if (height > screenHeight)
            height = screenHeight;
        height = (int) (height * 9f / 16f);

        return height;
    }


    public class MatchNewsViewHolder extends ItemViewHolder<MatchNewsObject> {

        public ImageView thumbnail;
        public TextView titleText;
        public TextView timeText;
        public TextView viewCountText;
        public TextView bodyText;

        public MatchNewsViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            titleText = itemView.findViewById(R.id.textViewTitle);
            timeText = itemView.findViewById(R.id.textViewTime);
            viewCountText = itemView.findViewById(R.id.textViewViewCount);
            bodyText = itemView.findViewById(R.id.textViewBody);


        }
    }
}
