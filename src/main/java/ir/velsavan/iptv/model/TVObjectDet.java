/*
 * TV detail text: a description plus a map of string characteristics.
 */
package ir.velsavan.iptv.model;

import java.util.Map;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public class TVObjectDet extends PresenterItem {
    public String description;
    public Map<String, String> characteristics;
}
