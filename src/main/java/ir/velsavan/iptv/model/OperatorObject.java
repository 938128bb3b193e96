/*
 * An operator entry. The list reads operator_id as its id and title as its title.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class OperatorObject extends PresenterItem {
    public String operator_id;
    public String title;

    @Override
    public String getId() {
        // Uses operator_id as the presenter id, since this class has no separate id field.
        return operator_id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.Operator;
    }
}
