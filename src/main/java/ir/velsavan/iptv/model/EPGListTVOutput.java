/*
 * Output holding a list of TV episode summaries.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class EPGListTVOutput {
    public ArrayList<TvEpisodeObjectAbs> list;
}
