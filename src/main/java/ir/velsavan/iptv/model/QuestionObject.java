/*
 * A poll question: its text, its choices, the id of the chosen one and a sumCount total. getId
 * returns id, and the presenter type is question.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class QuestionObject extends PresenterItem {
    public enum EnumResultType {
        percent, number
    }

    public String id;
    public String text;
    public String selected_id;
    public EnumResultType result_type;
    /**
     * Starts as an empty list, so code can add choices without a null check.
     */
    public ArrayList<SelectionObject> selection_list = new ArrayList<>();
    public int sumCount;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.question;
    }
}
