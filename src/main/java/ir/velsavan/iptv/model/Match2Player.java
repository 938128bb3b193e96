/*
 * A row pairing one host player with one guest player, using the matchTwoPlayer type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class Match2Player extends PresenterItem {
    public MatchPlayerObject hostPlayer;
    public MatchPlayerObject guestPlayer;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.matchTwoPlayer;
    }
}
