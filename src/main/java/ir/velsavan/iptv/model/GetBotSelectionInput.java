/*
 * Holds a chat id, a selection id and a first and last index, all as strings.
 */
package ir.velsavan.iptv.model;

public class GetBotSelectionInput {
    public String chat_id;
    public String selection_id;
    public String first_index;
    public String last_index;
}
