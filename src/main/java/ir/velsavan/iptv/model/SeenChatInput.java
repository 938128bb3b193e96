/*
 * Batches SeenChatObject entries in a list that starts empty.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class SeenChatInput {
    public ArrayList<SeenChatObject> list = new ArrayList<>();
}
