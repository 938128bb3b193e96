/*
 * Handles the remove action on a contact row in ChatMembersFragment. A tap on a ContactHolder
 * builds a removal request for that single user, using the channel or group endpoint depending on
 * the fragment's isChannel flag. It then shows the progress overlay, sets busy, and hands the row
 * to the matching remove callback. The busy flag blocks further taps until that callback clears it
 * on any outcome.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.ContactPresenter2;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.model.RemoveChannelUsersInput;
import ir.velsavan.iptv.model.RemoveGroupUsersInput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;

import java.util.ArrayList;

    class MemberRemoveListener extends ViewHolderBinder {
        final ChatMembersFragment fragment;
        /**
         * Only one removal can be in flight: true from sending until
         * Channel/GroupMemberRemoveCallback replies.
         */
        boolean busy = false;

        MemberRemoveListener(ChatMembersFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBind(ItemPresenter.ItemViewHolder viewHolder) {
            // While busy, taps are ignored silently rather than queued.
            if (!busy)
                if (viewHolder instanceof ContactPresenter2.ContactHolder) {
                    if (fragment.isChannel) {
                        RemoveChannelUsersInput removeChannelUsersInput = new RemoveChannelUsersInput();
                        removeChannelUsersInput.chat_id = fragment.chatId;
                        removeChannelUsersInput.users = new ArrayList<>();
                        // Channel requests carry the user id as a string, e.g. id 42 is sent as
                        // "42"; group requests below carry it as an int.
                        removeChannelUsersInput.users.add("" + ((UserObject) ((ContactPresenter2.ContactHolder) viewHolder).item).id);
                        fragment.progressBarContainer.setVisibility(View.VISIBLE);
                        // busy is set just before the request is sent, so a second tap during the
                        // call is dropped.
                        busy = true;
                        ApiClient.getInstance().removeChannelUsers(removeChannelUsersInput, new ChannelMemberRemoveCallback(this, viewHolder));
                    } else {
                        int userId = ((UserObject) ((ContactPresenter2.ContactHolder) viewHolder).item).id;

                        RemoveGroupUsersInput removeGroupUsersInput = new RemoveGroupUsersInput();
                        removeGroupUsersInput.chat_id = fragment.chatId;
                        removeGroupUsersInput.users.add(userId);
                        fragment.progressBarContainer.setVisibility(View.VISIBLE);
                        busy = true;
                        ApiClient.getInstance().removeGroupUsers(removeGroupUsersInput, new GroupMemberRemoveCallback(this, viewHolder));

                    }
                }
        }

    }
