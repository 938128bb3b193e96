/*
 * Presenter item showing match statistics side by side, with one per-team record for the host and
 * one for the guest. Counts arrive as numbers, while possession arrives as text that getPossession
 * parses and rounds.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class FootballMatchStatisticsSetObject extends PresenterItem {
    public TeamStatisticsObject host;
    public TeamStatisticsObject guest;

    public static class TeamStatisticsObject {
        public String possession;
        public int shots_on;
        public int shots_off;
        public int corners;
        public int fouls;
        public int yellow_cards;
        public int red_cards;

        /**
         * The possession percent rounded to a whole number, e.g. "55.6" gives 56; a missing or
         * malformed value gives 0.
         */
        public int getPossession() {
            try {
                // Math.round rounds halves up, e.g. "50.5" gives 51.
                return Math.round(Float.parseFloat(possession));
            } catch (Exception e) {
                return 0;
            }
        }
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.matchStatistics;
    }
}
