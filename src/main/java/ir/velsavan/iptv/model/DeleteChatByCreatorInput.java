/*
 * Input carrying one chat id; the no-argument constructor leaves it null.
 */
package ir.velsavan.iptv.model;

public class DeleteChatByCreatorInput {
    public String chat_id;

    public DeleteChatByCreatorInput() {
    }

    public DeleteChatByCreatorInput(String chat_id) {
        this.chat_id = chat_id;
    }
}
