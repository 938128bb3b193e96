/*
 * Binds a rating summary row: the average stars on a RatingBar and as one-decimal text, the vote
 * count in Persian digits, and a send-comment button that forwards to the item's own listener.
 * createRatingHolder tags the view with its holder, and bindRating resets the views and the click
 * listener on every bind.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.RatingDetailObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class RatingDetailPresenter extends ItemPresenter {
    public int firstIndex = -1;
    public int secondIndex = -1;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindRating((RatingDetailViewHolder) holder, (RatingDetailObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createRatingHolder(parent);
    }

    public RatingDetailPresenter(Context context) {
        super(context);
    }

    public RatingDetailViewHolder createRatingHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_rating_detail, parent, false);
        RatingDetailViewHolder holder2 = new RatingDetailViewHolder(view);
        view.setTag(holder2);
        return holder2;
    }

    public void bindRating(final RatingDetailViewHolder holder, final RatingDetailObject ratingDetailObject) {
        super.bindViewHolder(holder, ratingDetailObject);

        holder.ratingBar.setStepSize(100);

        holder.ratingBar.setRating(ratingDetailObject.star);
        // The count is turned into a string and then into Persian digits.
        String countString = PersianDigits.toPersianDigits(ratingDetailObject.count+"");
        holder.ratingCountText.setText(countString);

        // Formats the star value to one decimal, so 3.5 becomes "3.5" and 4 becomes "4.0", before
        // the digits are converted.
        String ratingString = String.format("%.01f", ratingDetailObject.star);
        ratingString = PersianDigits.toPersianDigits(ratingString+"");
        holder.ratingText.setText(ratingString);

        // A new listener is set on every bind and reads holder.item at click time, so it calls the
        // bound item's onSendCommentClick, passing a null view.
        holder.sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.item.onSendCommentClick.onClick(null);
            }
        });
    }

    public static class RatingDetailViewHolder extends ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder<RatingDetailObject> {
        TextView ratingText;
        TextView ratingCountText;
        RatingBar ratingBar;
        View sendCommentButton;

        /**
         * Looks up the rating text, count text, bar and send-comment button in row_rating_detail.
         */
        public RatingDetailViewHolder(View itemView) {
            super(itemView);
            ratingText = itemView.findViewById(R.id.textViewRating);
            ratingCountText = itemView.findViewById(R.id.textViewRatingCount);
            ratingBar = itemView.findViewById(R.id.ratingbar);
            sendCommentButton = itemView.findViewById(R.id.buttonSendComment);
        }
    }
}
