/*
 * Wraps a single ChatUserObject in the bot field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class GetBotInfoOutput {
    public ChatUserObject bot;
}
