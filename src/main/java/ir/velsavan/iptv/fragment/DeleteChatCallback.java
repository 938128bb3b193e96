/*
 * Finishes a delete request sent by DeleteChatClickListener. Every outcome hides the fragment's
 * progress bar, and failures and server errors show a short toast. Success marks the stored chat
 * as cleared up to its last message and posts myUpdateUserChat, so ChatListFragment can drop the
 * row.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.MessangerOutput;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

class DeleteChatCallback implements ApiClient.ApiCallback {

    final ChatListFragment fragment;
    final ChatUserObject chatUserObject;

    DeleteChatCallback(ChatListFragment fragment, ChatUserObject chatUserObject) {

        this.fragment = fragment;
        this.chatUserObject = chatUserObject;
    }

    @Override
    public void onResponse(Call call, Object response) {
        fragment.progressBarContainer.setVisibility(View.INVISIBLE);
        ChatUserObject storedChat = DatabaseHelper.getInstance().getChat(chatUserObject.chat_id);
        // The mark is the last message id captured when the menu was opened, not re-read from
        // storage.
        storedChat.delete_to_id = chatUserObject.last_message_id;
        // A zero mark is stored as 1, so the stored mark is never 0 after a delete.
        if (storedChat.delete_to_id == 0) {
            storedChat.delete_to_id = 1L;
        }
        DatabaseHelper.getInstance().insertOrUpdateChat(storedChat);

        // The fragment keeps the row only if last_message_id exceeds this mark, so the row goes
        // unless a newer message arrived meanwhile.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, storedChat.chat_id);

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        fragment.progressBarContainer.setVisibility(View.INVISIBLE);
        ToastUtils.showShortToast(ApplicationLoader.applicationContext, "خطا در پاک کردن");
    }

    @Override
    public void onError(MessangerOutput errorOutput) {
        fragment.progressBarContainer.setVisibility(View.INVISIBLE);
        ToastUtils.showShortToast(ApplicationLoader.applicationContext, "خطا در پاک کردن");
    }
}
