/*
 * Completes a channel member removal that MemberRemoveListener started. Success, failure and error
 * all hide the progress overlay and clear the listener's busy flag. On success the removed row
 * leaves the fragment's list. The locally cached chat's member count goes down by one, and the new
 * count is pushed into a ProfileFragment one step back and a ChatActivity two steps back in
 * MainActivity.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChannelOutput;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;

import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

    class ChannelMemberRemoveCallback implements ApiClient.ApiCallback {
        final MemberRemoveListener listener;
        final ItemPresenter.ItemViewHolder holder;
        ChannelMemberRemoveCallback(MemberRemoveListener listener, ItemPresenter.ItemViewHolder holder) { this.listener = listener; this.holder = holder; }

        @Override
        public void onResponse(Call call, Object response) {
            listener.fragment.progressBarContainer.setVisibility(View.INVISIBLE);
            // Clearing busy lets MemberRemoveListener accept its next removal tap; onFailure and
            // onError clear it the same way.
            listener.busy = false;
            listener.fragment.items.remove(holder.item);
            listener.fragment.adapter.notifyDataSetChanged();

            // If the chat is not in the local database, the row is still removed but no count is
            // changed or pushed.
            ChatUserObject channel = DatabaseHelper.getInstance().getChat(listener.fragment.chatId);
            if (channel != null) {
                channel.count_members--;
                // Keeps the count at one or more: a cached count of 1 falls to 0 here and is set
                // back to 1.
                if (channel.count_members <= 0)
                    channel.count_members = 1;

                {
                    // The fragment's context must be MainActivity, or this cast throws.
                    MainActivity mainActivity = (MainActivity) listener.fragment.getContext();
                    if (mainActivity.getPreviousFragment() instanceof ProfileFragment) {
                        ChannelOutput channelOutput = new ChannelOutput();
                        channelOutput.channel = channel;
                        ((ProfileFragment) mainActivity.getPreviousFragment()).onChannelUpdated(channelOutput);
                    }
                    // The ChatActivity gets only the number copied into its own chat object, then
                    // redraws its toolbar to show it.
                    if (mainActivity.getFragmentBeforePrevious() instanceof ChatActivity) {
                        ((ChatActivity) mainActivity.getFragmentBeforePrevious()).chatUserObject.count_members = channel.count_members;
                        ((ChatActivity) mainActivity.getFragmentBeforePrevious()).setToolbar();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            listener.fragment.progressBarContainer.setVisibility(View.INVISIBLE);
            listener.busy = false;
        }

        @Override
        public void onError(MessangerOutput output) {
            listener.fragment.progressBarContainer.setVisibility(View.INVISIBLE);
            listener.busy = false;
        }
    }
