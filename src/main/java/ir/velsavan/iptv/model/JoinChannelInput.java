/*
 * Request naming the channel to join by chat_id.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class JoinChannelInput extends InputObject {
    public String chat_id;
}
