/*
 * Binds a timeline row for one match event, showing the player names, the minute and an event
 * icon. The constructor fixes a maximum width and createHolder sizes each row from it. bindItem
 * sets the icon frame's direction by comparing the event's team with teamId, so events of that
 * team lay out left-to-right and all others right-to-left.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.MatchEventObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class MatchEventPresenter extends ItemPresenter {

    /**
     * Compared with each event's team_id in bindItem. A match gives left-to-right layout, and
     * anything else, including a null on either side, gives right-to-left.
     */
    public String teamId;

    public String secondaryLabel;
    public float maxWidth = 100;

    Context mContext;

    public MatchEventPresenter(Context context) {
        super(context);
        mContext = context;
        // The default of 100 is always replaced here by the smaller of the screen width and
        // dp(800). The context must be an Activity for the cast.
        maxWidth = Math.min(ScreenUtils.getScreenWidth((Activity) context), AndroidUtilities.dp(800));
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindItem((MatchEventViewHolder) holder, (MatchEventObject) item);

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public MatchEventViewHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.row_match_event, parent, false);

        // set width of row_match_event
        MatchEventViewHolder holder = new MatchEventViewHolder(view);
        // The row is half the maximum width minus dp(32). With maxWidth 1080 and dp(32) giving 64,
        // it is 540 - 64 = 476 pixels wide.
        holder.rowLayout.getLayoutParams().width = (int) (maxWidth / 2) - AndroidUtilities.dp(32);

        return holder;
    }


    public void bindItem(MatchEventViewHolder holder, MatchEventObject item) {
        super.bindViewHolder(holder, item);

        if (holder.item.team_id != null && holder.item.team_id.equals(teamId))
            holder.iconFrame.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        else
            holder.iconFrame.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        //name
        String text = "";
        // The player's name comes first and the related player goes on a second line; if neither
        // is set the text is empty.
        if (holder.item.player != null)
            text += holder.item.player.getFullName();
        if (holder.item.related_player != null)
            text += "\n" + holder.item.related_player.getFullName();
        holder.nameText.setText(text);

        // time
        String timeString = "" + holder.item.time;
        // The number is turned into a string, converted to Persian digits, and then an apostrophe
        // is appended.
        timeString = PersianDigits.toPersianDigits(timeString);
        timeString += "\'";
        holder.timeText.setText(timeString);

        holder.centerIcon.setImageResource(holder.item.getEventImage());

    }


    public class MatchEventViewHolder extends ItemViewHolder<MatchEventObject> {
        public FrameLayout iconFrame;
        public ImageView centerIcon;
        public TextView timeText;
        public TextView nameText;

        public View rowLayout;
        public View lineView;

        public MatchEventViewHolder(View itemView) {
            super(itemView);
            iconFrame = itemView.findViewById(R.id.frameLayout);
            centerIcon = itemView.findViewById(R.id.imageViewCenter);
            timeText = itemView.findViewById(R.id.textViewTime);
            nameText = itemView.findViewById(R.id.textViewName);
            rowLayout = itemView.findViewById(R.id.linearLayout);
            lineView = itemView.findViewById(R.id.viewLineVertical);
        }
    }
}
