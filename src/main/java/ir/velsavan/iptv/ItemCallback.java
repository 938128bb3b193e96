/*
 * Callback that receives the single item a user picked.
 */
package ir.velsavan.iptv;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public interface ItemCallback {
    void onItemSelected(PresenterItem item);
}
