/*
 * Wraps one ChatUserObject in the channel field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class GetChannelInfoOutput {
    public ChatUserObject channel;
}
