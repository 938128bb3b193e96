/*
 * Holds one bot id as a public string field, with no other state.
 */
package ir.velsavan.iptv.model;

public class GetBotInfoInput {
    public String bot_id;
}
