/*
 * Holds the records field, a list of InstaSaleNotificationObject entries.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetSaleListOutput {
    public ArrayList<InstaSaleNotificationObject> records;
}
