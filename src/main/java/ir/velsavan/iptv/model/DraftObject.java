/*
 * Pairs a message shown locally with the request behind it, either a send input or a forward
 * input. Each constructor sets exactly one of the two and leaves the other null, so readers must
 * check which is present.
 */
package ir.velsavan.iptv.model;

public class DraftObject {
    public SendMessageInput sendMessageInput;
    public ForwardMessageInput forwardMessageInput;
    public ChatMessageObject chatMessageObject;

    public DraftObject(SendMessageInput sendMessageInput, ChatMessageObject chatMessageObject) {
        this.sendMessageInput = sendMessageInput;
        this.chatMessageObject = chatMessageObject;
    }

    public DraftObject(ForwardMessageInput forwardMessageInput, ChatMessageObject chatMessageObject) {
        this.forwardMessageInput = forwardMessageInput;
        this.chatMessageObject = chatMessageObject;
    }
}
