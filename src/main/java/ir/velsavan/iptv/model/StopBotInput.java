/*
 * Names the bot chat to stop by chat_id.
 */
package ir.velsavan.iptv.model;

public class StopBotInput {
    public String chat_id;
}
