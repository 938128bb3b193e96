/*
 * Completes a group member removal that MemberRemoveListener started, sharing that listener's
 * fragment and busy flag. Every reply, success, failure or error, hides the progress overlay and
 * resets busy so the next removal can go ahead. On success the row is dropped and the adapter
 * redrawn. The locally cached group's member count is lowered and passed to a ProfileFragment one
 * step back via onGroupUpdated, and copied into a ChatActivity two steps back in MainActivity,
 * whose toolbar is then redrawn.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;

import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

    class GroupMemberRemoveCallback implements ApiClient.ApiCallback {
        final MemberRemoveListener listener;
        final ItemPresenter.ItemViewHolder holder;
        GroupMemberRemoveCallback(MemberRemoveListener listener, ItemPresenter.ItemViewHolder holder) { this.listener = listener; this.holder = holder; }

        @Override
        public void onResponse(Call call, Object response) {
            listener.fragment.progressBarContainer.setVisibility(View.INVISIBLE);
            listener.busy = false;
            listener.fragment.items.remove(holder.item);
            listener.fragment.adapter.notifyDataSetChanged();

            // With no cached group, only the list changes; no count is updated anywhere.
            ChatUserObject group = DatabaseHelper.getInstance().getChat(listener.fragment.chatId);
            if (group != null) {
                group.count_members--;
                // Lower bound of one: a stored count of 1 becomes 0 and is reset to 1.
                if (group.count_members <= 0) group.count_members = 1;

                {
                    // Assumes the fragment lives in MainActivity, since the cast throws otherwise.
                    MainActivity mainActivity = (MainActivity) listener.fragment.getContext();
                    if (mainActivity.getPreviousFragment() instanceof ProfileFragment) {
                        GroupOutput groupOutput = new GroupOutput();
                        groupOutput.group = group;
                        ((ProfileFragment) mainActivity.getPreviousFragment()).onGroupUpdated(groupOutput);
                    }
                    if (mainActivity.getFragmentBeforePrevious() instanceof ChatActivity) {
                        ((ChatActivity) mainActivity.getFragmentBeforePrevious()).chatUserObject.count_members = group.count_members;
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
