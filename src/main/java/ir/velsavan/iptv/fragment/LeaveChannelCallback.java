/*
 * Completes a leave-channel request for LeaveChannelClickListener. On success the chat is deleted
 * from the local database and myUpdateUserChat is posted; ChatListFragment then finds no stored
 * chat and removes the row. Each outcome clears the listener's busy flag, so the button responds
 * again.
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.MessangerOutput;

import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

class LeaveChannelCallback implements ApiClient.ApiCallback {

    final LeaveChannelClickListener leaveChannelClickListener;

    LeaveChannelCallback(LeaveChannelClickListener leaveChannelClickListener) {
        this.leaveChannelClickListener = leaveChannelClickListener;
    }

    @Override
    public void onResponse(Call call, Object response) {
        // Deletion comes before the post because the fragment re-reads the chat when the event
        // arrives.
        DatabaseHelper.getInstance().deleteChat(leaveChannelClickListener.chatUserObject.chat_id);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, leaveChannelClickListener.chatUserObject.chat_id);
        leaveChannelClickListener.leaveChannelBusy = false;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        leaveChannelClickListener.leaveChannelBusy = false;
    }

    @Override
    public void onError(MessangerOutput errorOutput) {
        leaveChannelClickListener.leaveChannelBusy = false;
    }
}
