/*
 * Binds a row that shows the full names of two players, guest and host, from a Match2Player item.
 * createHolder inflates the row with the stored context, and bindItem fills the two name views.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.model.Match2Player;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class Match2PlayerPresenter extends ItemPresenter {

    /**
     * Holds the same context that is passed to the superclass; createHolder inflates with this
     * copy.
     */
    Context mContext;


    public Match2PlayerPresenter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindItem((Match2PlayerViewHolder) holder, (Match2Player) item);

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public Match2PlayerViewHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_match_player, parent, false);

        Match2PlayerViewHolder holder = new Match2PlayerViewHolder(view);
        return holder;
    }


    public void bindItem(Match2PlayerViewHolder holder, Match2Player item) {
        super.bindViewHolder(holder, item);


        // The guest goes in the right-hand name view and the host in the left-hand one, matching
        // the ids the holder looks up.
        holder.guestNameText.setText(holder.item.guestPlayer.getFullName());
        holder.hostNameText.setText(holder.item.hostPlayer.getFullName());

    }


    /**
     * As a non-static inner class, each holder keeps a reference to its presenter.
     */
    public class Match2PlayerViewHolder extends ItemViewHolder<Match2Player> {
        public TextView guestNameText;
        public TextView hostNameText;

        ImageView centerIcon;

        public Match2PlayerViewHolder(View itemView) {
            super(itemView);
            guestNameText = itemView.findViewById(R.id.textViewNameRight);
            hostNameText = itemView.findViewById(R.id.textViewNameLeft);
            centerIcon = itemView.findViewById(R.id.imageViewCenter);
        }
    }
}
