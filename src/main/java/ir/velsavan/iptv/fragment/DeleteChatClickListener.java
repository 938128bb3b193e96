/*
 * Confirm-button handler for deleting a chat. It closes the prompt, shows the fragment's progress
 * bar and sends a delete request with the chat id and its last message id. DeleteChatCallback
 * hides the bar again.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.DeleteChatInput;

class DeleteChatClickListener implements View.OnClickListener {
    final ChatListFragment fragment;
    final ConfirmDialog confirmDialog;
    final ChatUserObject chatUserObject;

    DeleteChatClickListener(ChatListFragment fragment, ConfirmDialog confirmDialog, ChatUserObject chatUserObject) {
        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
        this.chatUserObject = chatUserObject;
    }

    @Override
    public void onClick(View view) {
        confirmDialog.dismiss();
        // The bar stays visible until one of the callback's three methods runs.
        fragment.progressBarContainer.setVisibility(View.VISIBLE);


        DeleteChatInput deleteChatInput = new DeleteChatInput();
        deleteChatInput.chat_id = chatUserObject.chat_id;
        // The same last_message_id is later written as the local delete mark by the callback.
        deleteChatInput.last_message_id = chatUserObject.last_message_id;


        ApiClient.getInstance().deleteChat(deleteChatInput, new DeleteChatCallback(fragment, chatUserObject));
    }
}
