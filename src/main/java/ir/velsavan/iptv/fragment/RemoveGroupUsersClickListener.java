/*
 * Confirm-button handler for leaving a group by asking the server to remove the current user from
 * it. The request carries the chat id and a user list holding only the current user.
 * removeGroupUsersBusy ignores further taps until RemoveGroupUsersCallback answers.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.RemoveGroupUsersInput;

class RemoveGroupUsersClickListener implements View.OnClickListener {
    final ChatUserObject chatUserObject;
    final ConfirmDialog confirmDialog;
    boolean removeGroupUsersBusy;

    RemoveGroupUsersClickListener(ChatUserObject chatUserObject, ConfirmDialog confirmDialog) {
        this.chatUserObject = chatUserObject;
        this.confirmDialog = confirmDialog;
        removeGroupUsersBusy = false;
    }

    @Override
    public void onClick(View v) {
        if (removeGroupUsersBusy) {
            return;
        }
        // Set before sending, so repeated taps before the answer start no second request.
        removeGroupUsersBusy = true;
        RemoveGroupUsersInput removeGroupUsersInput = new RemoveGroupUsersInput();
        // Only the current user's id goes into users, so just this member leaves the group.
        removeGroupUsersInput.users.add(AppPreferences.getInstance().getCurrentUser().id);
        removeGroupUsersInput.chat_id = chatUserObject.chat_id;

        ApiClient.getInstance().removeGroupUsers(removeGroupUsersInput, new RemoveGroupUsersCallback(this));
        confirmDialog.dismiss();
    }
}
