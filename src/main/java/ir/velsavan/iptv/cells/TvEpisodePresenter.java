/*
 * Builds a guide row from a TvEpisodeObjectAbs. It formats the start and end times as hours and
 * minutes, converts them to Persian digits, and sets the title. The colours depend on
 * getStatusType: only the playing status changes the background, and only the passed status greys
 * the title.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * A programme of the day's guide: start and end time and title; the one on air is highlighted and
 * past ones are greyed.
 */
public class TvEpisodePresenter extends ItemPresenter {
    /**
     * One formatter is reused for every bind. SimpleDateFormat keeps internal state, so its calls
     * must not overlap across threads. Locale.US yields Latin digits, which PersianDigits then
     * converts in one place. The time zone is the device default.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public TvEpisodePresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_tv_episode, parent, false);
        return new TvEpisodeHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindEpisode((TvEpisodeHolder) holder, (TvEpisodeObjectAbs) item);
    }

    public void bindEpisode(TvEpisodeHolder holder, TvEpisodeObjectAbs episode) {
        super.bindViewHolder(holder, episode);
        holder.titleText.setText(episode.title);
        // start_time and end_time are seconds, multiplied by 1000 into milliseconds for Date. In
        // UTC, start 0 and end 5400 give "00:00 - 01:30".
        String time = timeFormat.format(new Date(episode.start_time * 1000)) + " - " + timeFormat.format(new Date(episode.end_time * 1000));
        holder.timeText.setText(PersianDigits.toPersianDigits(time));
        TvEpisodeObjectAbs.StatusType status = episode.getStatusType();
        // Any status other than playing keeps the white background, so a recycled row loses an old
        // highlight.
        holder.itemView.setBackgroundColor(context.getResources().getColor(status == TvEpisodeObjectAbs.StatusType.playing ? R.color.selectedRowBackground : R.color.white));
        // Any status other than passed gets the dark grey title.
        holder.titleText.setTextColor(context.getResources().getColor(status == TvEpisodeObjectAbs.StatusType.passed ? R.color.grey_500 : R.color.grey_900));
    }

    public static class TvEpisodeHolder extends ItemViewHolder<TvEpisodeObjectAbs> {
        TextView titleText;
        TextView timeText;

        public TvEpisodeHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textViewTitle);
            timeText = itemView.findViewById(R.id.textViewTime);
        }
    }
}
