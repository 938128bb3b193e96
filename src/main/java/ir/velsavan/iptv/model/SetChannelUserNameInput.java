/*
 * Sets a username on the channel chat given by chat_id.
 */
package ir.velsavan.iptv.model;

public class SetChannelUserNameInput {
    public String chat_id;
    public String username;
}
