package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * Sent with a message that answers a bot button: the button's id and, for a selection, the ids of
 * the chosen items.
 */
public class BotAuxDataObject {
    public String button_id;
    public ArrayList<String> selected_ids;
}
