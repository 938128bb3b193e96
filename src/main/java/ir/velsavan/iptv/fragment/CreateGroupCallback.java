/*
 * Handles the server's reply to a create-group request sent by CreateGroupClickListener. Success,
 * failure and error replies all hide the spinner, show the confirm button again and clear the
 * listener's inProgress flag. When a reply holds a group, the code marks the current user as its
 * admin and creator, sets the type to Group and stores the time in seconds. It then saves the chat
 * locally, opens it in a ChatActivity, removes the creation screens from the back stack and posts
 * a GroupPostRunnable.
 */
package ir.velsavan.iptv.fragment;

import android.os.Bundle;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.MessangerOutput;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

class CreateGroupCallback implements ApiClient.ApiCallback {
    final CreateGroupClickListener clickListener;

    CreateGroupCallback(CreateGroupClickListener createGroupClickListener) {
        this.clickListener = createGroupClickListener;
    }

    @Override
    public void onResponse(Call call, Object response) {
        this.clickListener.fragment.loadingView.rootView.setVisibility(View.GONE);
        this.clickListener.fragment.confirmButton.rootView.setVisibility(View.VISIBLE);
        GroupOutput output = (GroupOutput) response;
        // Both the reply and its group are null-checked; if either is missing, only the button
        // state and flag are reset.
        if (output != null && output.group != null) {
            output.group.isAdmin = true;
            output.group.isCreator = true;
            output.group.type = ChatUserObject.ChatType.Group;
            // Converts milliseconds to seconds, e.g. 1700000123456 ms gives 1700000123.
            output.group.time = System.currentTimeMillis() / 1000;
            DatabaseHelper.getInstance().saveChat(output.group);

            // Drop the creation screens from the back stack once the chat is open
            MainActivity mainActivity = (MainActivity) this.clickListener.fragment.getContext();
            // Read before presentFragment so these refer to the screens under the new chat rather
            // than the chat itself.
            BaseFragment createFragment = mainActivity.getTopFragment();
            BaseFragment contactFragment = mainActivity.getPreviousFragment();
            BaseFragment SecondContactFragment = mainActivity.getTopFragment();
            this.clickListener.fragment.presentFragment(new ChatActivity(new Bundle(), output.group, null, null, null));
            mainActivity.getActionBarLayout().removeFragmentFromStack(createFragment);
            mainActivity.getActionBarLayout().removeFragmentFromStack(contactFragment);
            mainActivity.getActionBarLayout().removeFragmentFromStack(SecondContactFragment);
            // Queued on the UI thread, so the notification goes out after this callback returns.
            AndroidUtilities.runOnUIThread(new GroupPostRunnable(this, output));
        }
        // Cleared on both the group and no-group paths, which re-enables the submit listener.
        this.clickListener.inProgress = false;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        this.clickListener.fragment.loadingView.rootView.setVisibility(View.GONE);
        this.clickListener.fragment.confirmButton.rootView.setVisibility(View.VISIBLE);
        this.clickListener.inProgress = false;
    }

    @Override
    public void onError(MessangerOutput errorOutput) {
        this.clickListener.fragment.loadingView.rootView.setVisibility(View.GONE);
        this.clickListener.fragment.confirmButton.rootView.setVisibility(View.VISIBLE);
        this.clickListener.inProgress = false;
    }
}
