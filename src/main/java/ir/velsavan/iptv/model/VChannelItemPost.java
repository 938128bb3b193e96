package ir.velsavan.iptv.model;

import java.util.HashSet;

public class VChannelItemPost extends VChannelItemDet {
    /**
     * Ids of the comments the user likes.
     */
    public HashSet<String> liked_messages = new HashSet<>();
}
