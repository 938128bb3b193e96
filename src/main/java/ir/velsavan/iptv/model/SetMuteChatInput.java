/*
 * Mutes or unmutes the chat given by chat_id.
 */
package ir.velsavan.iptv.model;

public class SetMuteChatInput {
    public enum MuteActionEnum {
        Mute, Unmute
    }

    public String chat_id;
    public MuteActionEnum action;
}
