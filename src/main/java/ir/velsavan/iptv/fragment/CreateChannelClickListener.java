/*
 * Submit handler for the channel screen. It requires a non-empty name, replaces the confirm button
 * with the spinner, and builds an AddChannelInput from that name and the selected users' ids. It
 * then sends the input through ApiClient. inProgress makes taps do nothing until
 * CreateChannelCallback clears it.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;

import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.model.AddChannelInput;
import ir.velsavan.iptv.model.UserObject;

import java.util.ArrayList;

class CreateChannelClickListener implements View.OnClickListener {
    final CreateChatFragment fragment;
    boolean inProgress;

    CreateChannelClickListener(CreateChatFragment createGroupFragment) {
        this.fragment = createGroupFragment;
        inProgress = false;
    }

    @Override
    public void onClick(View view) {
        // Any tap while a request is pending does nothing, not even the name check.
        if (!inProgress)
            if (this.fragment.nameHeader.nameEdit.getText().length() == 0) {
                ToastUtils.showToast(this.fragment.context, "لطفا نام کانال را وارد کنید", 0);
            } else {
                this.fragment.loadingView.rootView.setVisibility(View.VISIBLE);
                this.fragment.confirmButton.rootView.setVisibility(View.GONE);
                AddChannelInput addChannelInput = new AddChannelInput();
                addChannelInput.name = this.fragment.nameHeader.nameEdit.getText().toString();
                addChannelInput.users = new ArrayList<>();
                for (UserObject u : this.fragment.users) {
                    // Ids are sent as strings, e.g. id 42 becomes "42".
                    addChannelInput.users.add("" + u.id);
                }

                inProgress = true;
                ApiClient.getInstance().addChannel(addChannelInput, new CreateChannelCallback(this));
            }
    }

}
