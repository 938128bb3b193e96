/*
 * Callback that receives a list of loaded presenter items.
 */
package ir.velsavan.iptv;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

import java.util.ArrayList;

public interface ItemListCallback {
    void onItemsLoaded(ArrayList<? extends PresenterItem> items);
}
