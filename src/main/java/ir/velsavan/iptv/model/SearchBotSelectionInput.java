/*
 * Query for the items of a bot selection; limit is sent as a string.
 */
package ir.velsavan.iptv.model;

public class SearchBotSelectionInput {
    public String chat_id;
    public String selection_id;
    public String search_text;
    public String limit;
}
