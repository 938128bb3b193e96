package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The home page: its banners, then one list row per tag, in the server's order.
 */
public class GetPageOutput {
    public ArrayList<BannerObjectAbs> banners;
    public ArrayList<TagObject> tags;
}
