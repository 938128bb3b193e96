/*
 * Handles the server's reply to a create-channel request sent by CreateChannelClickListener.
 * Success, failure and error replies all hide the toolbar spinner, show the confirm button again
 * and clear the listener's inProgress flag, so the user can submit again. When a reply carries a
 * channel, the code marks the current user as its admin and creator and stores the time in
 * seconds. It then saves the chat to the local database, opens it in a ChatActivity, removes the
 * creation screens from the back stack and posts a ChannelPostRunnable.
 */
package ir.velsavan.iptv.fragment;

import android.os.Bundle;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChannelOutput;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.MessangerOutput;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

class CreateChannelCallback implements ApiClient.ApiCallback {
    final CreateChannelClickListener clickListener;

    CreateChannelCallback(CreateChannelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResponse(Call call, Object response) {
        clickListener.fragment.loadingView.rootView.setVisibility(View.GONE);
        clickListener.fragment.confirmButton.rootView.setVisibility(View.VISIBLE);
        // The response is cast without a type check; a reply whose channel is null skips all
        // navigation and only resets the button state.
        ChannelOutput channelOutput = (ChannelOutput) response;
        if(channelOutput.channel != null) {
            channelOutput.channel.isAdmin = true;
            channelOutput.channel.isCreator = true;
            channelOutput.channel.type = ChatUserObject.ChatType.Channel;
            // Converts milliseconds to whole seconds, e.g. 1700000123456 ms gives 1700000123.
            channelOutput.channel.time = System.currentTimeMillis() / 1000;
            DatabaseHelper.getInstance().saveChat(channelOutput.channel);

            // Drop the creation screens from the back stack once the chat is open
            MainActivity mainActivity = (MainActivity) clickListener.fragment.getContext();
            // These references are read before presentFragment pushes the chat, so they refer to
            // the screens beneath it and not to the new ChatActivity.
            BaseFragment createFragment = mainActivity.getTopFragment();
            BaseFragment contactFragment = mainActivity.getPreviousFragment();
            BaseFragment SecondContactFragment = mainActivity.getTopFragment();
            clickListener.fragment.presentFragment(new ChatActivity(new Bundle(), channelOutput.channel, null, null, null));
            mainActivity.getActionBarLayout().removeFragmentFromStack(createFragment);
            mainActivity.getActionBarLayout().removeFragmentFromStack(contactFragment);
            mainActivity.getActionBarLayout().removeFragmentFromStack(SecondContactFragment);

            AndroidUtilities.runOnUIThread(new ChannelPostRunnable(this, channelOutput));
        }
        // Cleared whether or not a channel came back.
        clickListener.inProgress = false;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        clickListener.fragment.loadingView.rootView.setVisibility(View.GONE);
        clickListener.fragment.confirmButton.rootView.setVisibility(View.VISIBLE);
        clickListener.inProgress = false;
    }

    @Override
    public void onError(MessangerOutput errorOutput) {
        clickListener.fragment.loadingView.rootView.setVisibility(View.GONE);
        clickListener.fragment.confirmButton.rootView.setVisibility(View.VISIBLE);
        clickListener.inProgress = false;
    }
}
