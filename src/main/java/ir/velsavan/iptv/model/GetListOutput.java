/*
 * Generic page of results of type T, with a total count and an isRemovePrevious flag.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetListOutput<T> {
    public ArrayList<T> results;
    public int total_count;
    public boolean isRemovePrevious;
}
