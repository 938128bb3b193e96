/*
 * Renders a match between a guest team and a host team, either as a list row or, when isHeader is
 * set, as a header with a background image. createHolder picks the layout from isHeader. bindItem
 * fills the stage, time, team names, logos and result, then either wires the details button or
 * sizes and loads the background. The two layouts contain different views, so some holder fields
 * can be null, and bindTime picks its text by which time view exists.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.fragment.MatchDetailFragment;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.MatchCompactObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class MatchCompactPresenter extends ItemPresenter {
    /**
     * Read both in createHolder, to choose the layout, and in bindItem, to choose the bind path,
     * so it must be set before any holders are created.
     */
    public boolean isHeader = false;
    public float maxHeightDp = 450;

    public MatchCompactPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindItem((MatchCompactViewHolder) holder, (MatchCompactObject) item);

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public MatchCompactViewHolder createHolder(ViewGroup parent) {
        int layoutId = (isHeader) ? R.layout.match_header_row : R.layout.match_game_row;

        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        MatchCompactViewHolder holder = new MatchCompactViewHolder(view);
        view.setTag(holder);

        return holder;
    }


    public void bindItem(MatchCompactViewHolder holder, MatchCompactObject item) {
        super.bindViewHolder(holder, item);

        bindStage(holder);

        bindTime(holder);

        holder.guestName.setText(item.guest_team.name_fa);

        holder.hostName.setText(item.host_team.name_fa);

        // A missing team or logo file shows the transparent color instead, so a recycled view does
        // not keep an earlier team's logo.
        if (item.guest_team != null && item.guest_team.logo_file != null)
            ImageLoader.loadImage(context, holder.guestLogo, item.guest_team.logo_file.url, R.color.transparent);
        else
            holder.guestLogo.setImageResource(R.color.transparent);

        if (item.host_team != null && item.host_team.logo_file != null)
            ImageLoader.loadImage(context, holder.hostLogo, item.host_team.logo_file.url, R.color.transparent);
        else
            holder.hostLogo.setImageResource(R.color.transparent);

        bindResult(holder);
        holder.forecastText.setVisibility(View.INVISIBLE);

        // row details
        if (!isHeader)
            bindDetailsRow(holder);
        else {
            // The header background is given its height from computeImageHeight before the image
            // loads, and green_400 is passed to the loader along with it.
            holder.backgroundImage.getLayoutParams().height = computeImageHeight();
            ImageLoader.loadImage(context, holder.backgroundImage, R.drawable.match_img, R.color.green_400);
        }
    }

    /**
     * The listener captures the holder rather than the item, so the fragment opens for whatever
     * item the holder holds when it is tapped. The context must be a MainActivity, or the cast
     * fails on tap.
     */
    void bindDetailsClick(final MatchCompactViewHolder holder) {
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openFragment(new MatchDetailFragment(holder.item));
            }

        });
    }

    /**
     * Picks one of four displays. A finished match shows its score and hides the status whatever
     * its status code. Otherwise, status 0 and status 11 show only a fixed label, and any other
     * status shows the score together with a label. Points go through PersianDigits before they
     * are shown, and the penalty view is hidden in every case.
     */
    void bindResult(final MatchCompactViewHolder holder) {

        holder.resultView.setVisibility(View.VISIBLE);
        holder.forecastText.setVisibility(View.INVISIBLE);
        if (holder.item.is_finished) {
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.resultView.setVisibility(View.VISIBLE);
            holder.guestScore.setText(PersianDigits.toPersianDigits(holder.item.guest_points));
            holder.hostScore.setText(PersianDigits.toPersianDigits(holder.item.host_points));
        } else if (holder.item.status == 0) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.resultView.setVisibility(View.INVISIBLE);
            holder.statusText.setText("شروع نشده");
        } else if (holder.item.status == 11) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.resultView.setVisibility(View.INVISIBLE);
            holder.statusText.setText("لغو شده");
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.resultView.setVisibility(View.VISIBLE);
            holder.guestScore.setText(PersianDigits.toPersianDigits(holder.item.guest_points));
            holder.hostScore.setText(PersianDigits.toPersianDigits(holder.item.host_points));
            holder.statusText.setText("در حال انجام");
        }

        holder.penaltyResultView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills whichever time view the layout has, and timeText wins if both exist. For
     * bottomTimeText the line joins the weekday if there is one, the date and the prefixed time,
     * each added after a space, so with no weekday the text starts with a space.
     */
    void bindTime(MatchCompactViewHolder holder) {
        String text = "";
        MatchCompactObject item = holder.item;
        // time text
        if (holder.timeText != null) {
            String time = item.is_finished ? "پایان یافته" : PersianDigits.toPersianDigits(item.getTime());
            holder.timeText.setText(time);
        } else if (holder.bottomTimeText != null) {
            if (item.getTimeObject().getWeekDayString() != null)
                text += item.getTimeObject().getWeekDayString();
            String date = item.getDateString();
            text += " " + date;
            String time = "ساعت " + PersianDigits.toPersianDigits(item.getTime());
            text += " " + time;
            holder.bottomTimeText.setText(text);
        }
    }

    /**
     * Builds the stage name followed by the season name, each only when present; with a season but
     * no stage, the text starts with a space.
     */
    void bindStage(MatchCompactViewHolder holder) {
        MatchCompactObject item = holder.item;

        String finalText = "";
        if (holder.stageText != null && item.stage != null)
            finalText += item.stage.name_fa;
        if (item.season != null && item.season.name_fa != null)
            finalText += " " + item.season.name_fa;
        holder.stageText.setText(finalText);

    }

    void bindDetailsRow(MatchCompactViewHolder holder) {

        bindDetailsClick(holder);
    }


    /**
     * Caps the dp size of maxHeightDp at the screen width from ScreenUtils, then scales it by
     * 10/16. If dp returns 900 and the screen width is 720, the height is capped to 720 and
     * becomes 450.
     */
    public int computeImageHeight() {
        int height;
        height = AndroidUtilities.dp(maxHeightDp);
        int screenHeight = ScreenUtils.getScreenWidth((Activity) context);
        if (height > screenHeight)
            height = screenHeight;
        height = (int) (height * 10f / 16f);

        return height;
    }

    /**
     * Views are looked up by id in whichever of the two layouts was inflated, so any view the
     * layout lacks stays null; bindTime depends on this to choose its view.
     */
    static public class MatchCompactViewHolder extends ItemViewHolder<MatchCompactObject> {

        ImageView guestLogo;
        ImageView hostLogo;
        ImageView guestIcon;

        TextView timeText;
        TextView bottomTimeText;
        TextView statusText;

        TextView guestScore;
        TextView hostScore;
        TextView guestPenaltyScore;
        TextView hostPenaltyScore;

        TextView forecastText;
        TextView guestName;
        TextView hostName;
        TextView stageText;
        TextView guestButton;
        View guestButtonView;
        View detailsButton;
        View resultView;
        View penaltyResultView;
        View detailsRow;
        View dividerLine;

        ImageView backgroundImage;

        public MatchCompactViewHolder(View itemView) {
            super(itemView);
            stageText = itemView.findViewById(R.id.textViewLogo);
            guestLogo = itemView.findViewById(R.id.imageViewRight);
            hostLogo = itemView.findViewById(R.id.imageViewLeft);
            guestIcon = itemView.findViewById(R.id.imageViewRightIcon);
            timeText = itemView.findViewById(R.id.textViewTime);
            statusText = itemView.findViewById(R.id.textViewStatus);
            guestScore = itemView.findViewById(R.id.textViewResultGuest);
            hostScore = itemView.findViewById(R.id.textViewResultHost);
            guestPenaltyScore = itemView.findViewById(R.id.textViewResultRaftGuest);
            hostPenaltyScore = itemView.findViewById(R.id.textViewResultRaftHost);
            forecastText = itemView.findViewById(R.id.textViewForecast);

            guestName = itemView.findViewById(R.id.textViewRightName);
            hostName = itemView.findViewById(R.id.textViewLeftName);
            guestButton = itemView.findViewById(R.id.textViewRightButton);
            guestButtonView = itemView.findViewById(R.id.rightButtonView);
            detailsButton = itemView.findViewById(R.id.detailsButtonView);
            resultView = itemView.findViewById(R.id.resultView);
            penaltyResultView = itemView.findViewById(R.id.resultRaftView);
            detailsRow = itemView.findViewById(R.id.detailsRowView);
            dividerLine = itemView.findViewById(R.id.line);

            bottomTimeText = itemView.findViewById(R.id.textViewTimeBottom);

            backgroundImage = itemView.findViewById(R.id.imageViewBackground);

        }
    }
}
