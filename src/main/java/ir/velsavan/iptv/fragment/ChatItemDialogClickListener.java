/*
 * Handles a choice from the chat long-press menu built by ChatItemEventHandler. The tapped
 * position is mapped through ids to an action code: 1 for delete and 2 for leave. A ConfirmDialog
 * then opens, and its confirm button carries the listener that performs the action. The menu
 * dialog arrives as dialogInterface, so cancel handlers given it can close both dialogs.
 */
package ir.velsavan.iptv.fragment;

import android.content.DialogInterface;

import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.model.ChatUserObject;

import java.util.ArrayList;

class ChatItemDialogClickListener implements DialogInterface.OnClickListener {
    final ChatItemEventHandler chatItemEventHandler;
    /**
     * Action codes parallel to the menu rows; menu position i selects ids.get(i), so both lists
     * must be built in the same order.
     */
    final ArrayList<Integer> ids;
    final ChatUserObject chatUserObject;

    ChatItemDialogClickListener(ChatItemEventHandler chatItemEventHandler, ArrayList<Integer> ids, ChatUserObject chatUserObject) {
        this.chatItemEventHandler = chatItemEventHandler;
        this.ids = ids;
        this.chatUserObject = chatUserObject;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // ids holds Integer objects, but comparing with an int literal unboxes, so this is a value
        // comparison.
        if (ids.get(i) == 1) { // delete
            ConfirmDialog confirmDialog = new ConfirmDialog(chatItemEventHandler.fragment.context, "آیا می خواهید این مکالمه پاک شود؟");
            confirmDialog.confirmButton.setText("بله");
            confirmDialog.cancelButton.setText("انصراف");

            confirmDialog.cancelButton.setOnClickListener(new ConfirmCancelListener(dialogInterface, confirmDialog));
            confirmDialog.confirmButton.setOnClickListener(new DeleteChatClickListener(chatItemEventHandler.fragment, confirmDialog, chatUserObject));

            confirmDialog.show();
        }
        // Checked separately from the delete case, but a position carries one code, so at most one
        // of the two branches runs.
        if (ids.get(i) == 2) { // leave channel or group
            if (chatUserObject.isChannel()) {
                ConfirmDialog confirmDialog;
                confirmDialog = new ConfirmDialog(chatItemEventHandler.fragment.context, "آیا می خواهید کانال را ترک کنید؟");
                confirmDialog.confirmButton.setText("بله");
                confirmDialog.cancelButton.setText("انصراف");

                // Cancel on the channel prompt closes only the confirm dialog, while the delete
                // and group prompts also dismiss the menu dialog.
                confirmDialog.cancelButton.setOnClickListener(new ConfirmDismissListener(confirmDialog));
                confirmDialog.confirmButton.setOnClickListener(new LeaveChannelClickListener(chatUserObject, confirmDialog));
                confirmDialog.show();
            } else if (chatUserObject.isGroup()) {
                ConfirmDialog confirmDialog;
                confirmDialog = new ConfirmDialog(chatItemEventHandler.fragment.context, "آیا می خواهید گروه را ترک کنید؟");
                confirmDialog.confirmButton.setText("بله");
                confirmDialog.cancelButton.setText("انصراف");

                // Leaving a group is done by removing the current user from it, not by a separate
                // leave request.
                confirmDialog.confirmButton.setOnClickListener(new RemoveGroupUsersClickListener(chatUserObject,
                        confirmDialog));
                confirmDialog.cancelButton.setOnClickListener(new ConfirmCancelListener(dialogInterface, confirmDialog));

                confirmDialog.show();
            }
        }

    }

}
