/*
 * Presenter item carrying score and rank as ready text for the club header row.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ClubHeaderItem extends PresenterItem {
    public String score;
    public String rank;

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.clubHeader;
    }
}
