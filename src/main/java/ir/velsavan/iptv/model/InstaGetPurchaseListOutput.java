/*
 * Holds the records field, a list of InstaPurchaseNotificationObject entries.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetPurchaseListOutput {
    public ArrayList<InstaPurchaseNotificationObject> records;
}
