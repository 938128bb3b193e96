/*
 * A list item holding a local file path.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public class LocalPlayObject extends PresenterItem {
    public String path;
}
