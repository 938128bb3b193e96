/*
 * Completes the request that removes the current user from a group. Success deletes the local chat
 * and posts myUpdateUserChat, which makes ChatListFragment drop the row. Every outcome clears
 * removeGroupUsersBusy on the listener; failures and server errors show nothing beyond re-enabling
 * the button.
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.MessangerOutput;

import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

class RemoveGroupUsersCallback implements ApiClient.ApiCallback {

    final RemoveGroupUsersClickListener removeGroupUsersClickListener;

    RemoveGroupUsersCallback(RemoveGroupUsersClickListener removeGroupUsersClickListener) {
        this.removeGroupUsersClickListener = removeGroupUsersClickListener;
    }

    @Override
    public void onResponse(Call call, Object response) {
        // The local chat is deleted before the post so the fragment's re-read finds nothing and
        // removes the row.
        DatabaseHelper.getInstance().deleteChat(removeGroupUsersClickListener.chatUserObject.chat_id);
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, removeGroupUsersClickListener.chatUserObject.chat_id);
        removeGroupUsersClickListener.removeGroupUsersBusy = false;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        removeGroupUsersClickListener.removeGroupUsersBusy = false;
    }

    @Override
    public void onError(MessangerOutput errorOutput) {
        removeGroupUsersClickListener.removeGroupUsersBusy = false;
    }
}
