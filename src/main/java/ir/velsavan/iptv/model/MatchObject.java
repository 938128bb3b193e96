package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The full match: the compact fields plus events, line-ups and statistics.
 */
public class MatchObject extends MatchCompactObject {
    public ArrayList<MatchEventObject> events;
    public ArrayList<LineupObject> host_lineup;
    public ArrayList<LineupObject> guest_lineup;
    public StatisticsObject statistics;

    public static class LineupObject {
        /**
         * 1 marks a starting player.
         */
        public int status;
        public MatchPlayerObject player;
    }

    public static class StatisticsObject {
        public FootballMatchStatisticsSetObject full_time;
        public FootballMatchStatisticsSetObject first_half;
    }
}
