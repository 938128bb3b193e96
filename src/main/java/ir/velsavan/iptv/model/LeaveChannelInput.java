/*
 * Request naming the channel to leave by chat_id.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class LeaveChannelInput extends InputObject {
    public String chat_id;
}
