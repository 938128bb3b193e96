/*
 * Confirm-button handler for leaving a channel; leaveChannelBusy ignores taps while a request is
 * pending, and LeaveChannelCallback clears it.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.LeaveChannelInput;

class LeaveChannelClickListener implements View.OnClickListener {
    final ChatUserObject chatUserObject;
    final ConfirmDialog confirmDialog;
    boolean leaveChannelBusy;

    LeaveChannelClickListener(ChatUserObject chatUserObject, ConfirmDialog confirmDialog) {
        this.chatUserObject = chatUserObject;
        this.confirmDialog = confirmDialog;
        leaveChannelBusy = false;
    }

    @Override
    public void onClick(View v) {
        if (leaveChannelBusy) {
            return;
        }
        // Set before the request starts, so a second tap before the callback answers does nothing.
        leaveChannelBusy = true;
        LeaveChannelInput leaveChannelInput = new LeaveChannelInput();
        leaveChannelInput.chat_id = chatUserObject.chat_id;

        ApiClient.getInstance().leaveChannel(leaveChannelInput, new LeaveChannelCallback(this));
        // The prompt closes right after the request is sent, without waiting for the answer.
        confirmDialog.dismiss();
    }
}
