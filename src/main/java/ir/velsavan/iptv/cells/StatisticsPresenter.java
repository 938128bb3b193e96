/*
 * Fills a football match statistics panel with StatisticsRowView rows that compare guest and host
 * values. When both sides' data are present it adds seven rows in a fixed order. Each row is built
 * from a label string, the two values in Persian digits, an icon and two flags. Only the first
 * row, for possession, passes numeric possession values for StatisticsRowView to use. If either
 * side is null, no rows are added. mContext is cast to Activity for every row, so the presenter
 * must be built with an Activity.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.velsavan.iptv.StatisticsRowView;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.FootballMatchStatisticsSetObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class StatisticsPresenter extends ItemPresenter {
    Context mContext;

    //region defaultPresenter
    public StatisticsPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public class StatisticsHolder extends ItemViewHolder<FootballMatchStatisticsSetObject> {
        public LinearLayout statsContainer;
        public StatisticsHolder(View view) {
            super(view);
            statsContainer = view.findViewById(R.id.linearLayout);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createStatisticsHolder(parent);
    }

    public StatisticsHolder createStatisticsHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.match_statistics, parent, false);
        return new StatisticsHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindStatistics((StatisticsHolder) holder, (FootballMatchStatisticsSetObject) item);
    }

    public void bindStatistics(StatisticsHolder holder, FootballMatchStatisticsSetObject item) {
        super.bindViewHolder(holder, item);


        // Both sides must be present because every row reads a field from guest and from host.
        if (!(item.guest == null || item.host == null)) {
            StatisticsRowView statisticsRowView;
            statisticsRowView = new StatisticsRowView();
            // Possession gets a "%" appended before digit conversion, so 55 becomes "55%" in
            // Persian digits. This row alone passes true as its second flag and the
            // getPossession() values from each side; every other row passes false and zeros.
            statisticsRowView.createView((Activity) mContext, "\u0645\u0627\u0644\u06a9\u06cc\u062a \u062a\u0648\u067e", PersianDigits.toPersianDigits(item.guest.possession + "%"), PersianDigits.toPersianDigits(item.host.possession + "%"), R.drawable.possition, true, true, item.guest.getPossession(), item.host.getPossession());
            holder.statsContainer.addView(statisticsRowView.rootView);

            statisticsRowView = new StatisticsRowView();
            // Rows are added to statsContainer in creation order, so this order is the display
            // order; in every row the guest value is passed before the host value.
            statisticsRowView.createView((Activity) mContext, "\u0634\u0648\u062a", PersianDigits.toPersianDigits(item.guest.shots_off), PersianDigits.toPersianDigits(item.host.shots_off), R.drawable.shoot, true, false, 0, 0);
            holder.statsContainer.addView(statisticsRowView.rootView);

            statisticsRowView = new StatisticsRowView();
            statisticsRowView.createView((Activity) mContext, "\u0634\u0648\u062a \u062f\u0627\u062e\u0644 \u0686\u0627\u0631\u0686\u0648\u0628", PersianDigits.toPersianDigits(item.guest.shots_on), PersianDigits.toPersianDigits(item.host.shots_on), R.drawable.shoot_on_target, true, false, 0, 0);
            holder.statsContainer.addView(statisticsRowView.rootView);

            statisticsRowView = new StatisticsRowView();
            statisticsRowView.createView((Activity) mContext, "\u06a9\u0631\u0646\u0631", PersianDigits.toPersianDigits(item.guest.corners), PersianDigits.toPersianDigits(item.host.corners), R.drawable.corner, true, false, 0, 0);
            holder.statsContainer.addView(statisticsRowView.rootView);

            statisticsRowView = new StatisticsRowView();
            statisticsRowView.createView((Activity) mContext, "\u062e\u0637\u0627", PersianDigits.toPersianDigits(item.guest.fouls), PersianDigits.toPersianDigits(item.host.fouls), R.drawable.fault, true, false, 0, 0);
            holder.statsContainer.addView(statisticsRowView.rootView);

            statisticsRowView = new StatisticsRowView();
            statisticsRowView.createView((Activity) mContext, "\u06a9\u0627\u0631\u062a \u0632\u0631\u062f", PersianDigits.toPersianDigits(item.guest.yellow_cards), PersianDigits.toPersianDigits(item.host.yellow_cards), R.drawable.yellow, true, false, 0, 0);
            holder.statsContainer.addView(statisticsRowView.rootView);

            statisticsRowView = new StatisticsRowView();
            // This last row is the only one that passes false as its first flag.
            statisticsRowView.createView((Activity) mContext, "\u06a9\u0627\u0631\u062a \u0642\u0631\u0645\u0632", PersianDigits.toPersianDigits(item.guest.red_cards), PersianDigits.toPersianDigits(item.host.red_cards), R.drawable.red, false, false, 0, 0);
            holder.statsContainer.addView(statisticsRowView.rootView);
        }
    }
    //endregion
}
