/*
 * Holds pay items in nested lists: multi_list_resp holds List objects, and each of those holds
 * Item rows. Item adapts one row to PresenterItem by returning its own id and title, and it
 * reports the mplCharge presenter type whatever its content.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import java.util.ArrayList;

public class GetListPayObject {
    public ArrayList<List> multi_list_resp;

    public static class List {
        public ArrayList<Item> item_list;
    }

    /**
     * One row of a pay list, such as a top-up amount or a bill.
     */
    public static class Item extends PresenterItem {
        public String id;
        public String title;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public PresenterItemType getPresenterType() {
            return PresenterItemType.mplCharge;
        }
    }
}
