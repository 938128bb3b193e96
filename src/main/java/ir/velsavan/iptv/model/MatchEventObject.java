/*
 * One event in a match, such as a card, a substitution or a goal, at a given minute, with its team
 * and players. getEventImage maps the type code to a drawable.
 */
package ir.velsavan.iptv.model;

import ir.rubika.sina.R;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class MatchEventObject extends PresenterItem {
    /**
     * Codes 6, 7 and 9 have their own icons; every other code shares the default icon.
     */
    public static final int TYPE_YELLOW_CARD = 6;
    public static final int TYPE_RED_CARD = 7;
    public static final int TYPE_SUBSTITUTION = 9;

    /**
     * Below 5 are goal events; the live report also shows cards (6, 7) and substitutions (9).
     */
    public int type;
    /**
     * Match minute.
     */
    public int time;
    public String team_id;
    public MatchPlayerObject player;
    /**
     * The second player in an event, for example the other player in a substitution.
     */
    public MatchPlayerObject related_player;

    public int getEventImage() {
        switch (type) {
            case TYPE_YELLOW_CARD:
                return R.drawable.yellow;
            case TYPE_RED_CARD:
                return R.drawable.red;
            case TYPE_SUBSTITUTION:
                return R.drawable.change;
            default:
                // Goal codes below 5, and any unlisted code such as 8, fall through to this icon.
                return R.drawable.shoot_on_target;
        }
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.matchEvent;
    }
}
