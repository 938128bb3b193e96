/*
 * Shows a rating comment with author title, message, relative time, avatar and a read-only star
 * rating. Null text fields are cleared so recycled rows show nothing stale.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class RatingCommentAdapter extends ItemPresenter {

    public RatingCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public RatingCommentAdapter.RatingCommentHolder createViewHolder(ViewGroup parent) {
        // Uses the row_comment layout, separate from the threaded comment row.
        View view = LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false);

        RatingCommentHolder cellHolder = new RatingCommentHolder(view);
        view.setTag(cellHolder);

        return cellHolder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, PresenterItem presenterItem) {
        super.bindViewHolder((RatingCommentHolder) viewHolder,presenterItem);

        CommentObject item1 = (CommentObject) presenterItem;
        // Logs a fixed message on every bind.
        AppLogger.logMessage("VodDetDescription", "onBindViewHolder: ");

        // Each text is written from its value when non-null. A null clears the text left from the
        // holder's previous binding.
        if (item1.usertitle != null)
            ((RatingCommentHolder) viewHolder).titleText.setText(item1.usertitle);
        else
            ((RatingCommentHolder) viewHolder).titleText.setText("");
        if (item1.message != null)
            ((RatingCommentHolder) viewHolder).messageText.setText(item1.message);
        else
            ((RatingCommentHolder) viewHolder).messageText.setText("");
        // Unlike the threaded comment row, only a null time is checked here; en_date is not tested
        // before getAgoTime is called.
        if (item1.time != null)
            ((RatingCommentHolder) viewHolder).timeText.setText(PersianDigits.toPersianDigits(item1.time.getAgoTime()));
        else
            ((RatingCommentHolder) viewHolder).timeText.setText("");

        // Falls back to the male avatar placeholder when the URL is missing or fails to load.
        ImageLoader.loadImage(context, ((RatingCommentHolder) viewHolder).avatarImage, item1.avatar_url, R.drawable.placeholder_avatar_man);

        ((RatingCommentHolder) viewHolder).ratingBar.setFocusable(false);
        ((RatingCommentHolder) viewHolder).ratingBar.setRating(item1.getStar());
    }


    /**
     * Holds the views of one rating comment row, looked up once when the row is created.
     */
    public static class RatingCommentHolder extends ItemPresenter.ItemViewHolder<CommentObject> {
        TextView titleText;
        TextView messageText;
        TextView timeText;
        ImageView avatarImage;
        RatingBar ratingBar;
        public boolean selected = false;

        public RatingCommentHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.textView1);
            messageText = v.findViewById(R.id.textView2);
            timeText = v.findViewById(R.id.textView3);
            avatarImage = v.findViewById(R.id.imageView);
            ratingBar = v.findViewById(R.id.ratingbar);
        }
    }
}
