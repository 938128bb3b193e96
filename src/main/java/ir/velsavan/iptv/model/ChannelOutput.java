/*
 * Response wrapper holding one chat object for a channel.
 */
package ir.velsavan.iptv.model;

public class ChannelOutput {
    public ChatUserObject channel;
}
