/*
 * Shows a club header with the user's score and rank, each as a Persian label above its value on a
 * second line. createClubHeaderViewHolder inflates club_header and looks up the two text views
 * once. bindHeader runs the common binding and then fills both texts from a ClubHeaderItem.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.model.ClubHeaderItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ClubHeaderPresenter extends ItemPresenter {
    public ClubHeaderPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public Context mContext;
    public void bindHeader(ClubHeaderViewHolder holder, ClubHeaderItem clubHeaderItem) {
        super.bindViewHolder(holder, clubHeaderItem);
        // String concatenation turns the value into text, so a score of 120 shows the label, a
        // line break, then 120. Rank follows the same pattern.
        holder.scoreText.setText("امتیاز" + "\n" + clubHeaderItem.score);
        holder.rankText.setText("رتبه" + "\n" + clubHeaderItem.rank);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindHeader((ClubHeaderViewHolder) holder, (ClubHeaderItem) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createClubHeaderViewHolder(parent);
    }
    public ClubHeaderViewHolder createClubHeaderViewHolder(ViewGroup parent) {
        // Inflation uses the inherited context field rather than mContext.
        View view = LayoutInflater.from(context).inflate(R.layout.club_header, parent, false);
        return new ClubHeaderViewHolder(view);
    }

    public static class ClubHeaderViewHolder extends ItemViewHolder<ClubHeaderItem> {
        public TextView scoreText;
        public TextView rankText;
        public ClubHeaderViewHolder(View view) {
            super(view);
            rankText = view.findViewById(R.id.textViewUserRank);
            scoreText = view.findViewById(R.id.textViewUserScore);
        }
    }
}
