/*
 * Holds one chat id string, the only field of this class.
 */
package ir.velsavan.iptv.model;

public class GetChannelInfoInput {
    public String chat_id;
}
