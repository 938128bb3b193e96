/*
 * Submit handler for the group screen. It requires a non-empty name and at least one member
 * besides the current user. It then replaces the confirm button with the spinner and sends an
 * AddGroupInput, made from the name and the users' ids as strings, through ApiClient. inProgress
 * blocks repeat taps until CreateGroupCallback clears it.
 */
package ir.velsavan.iptv.fragment;

import android.view.View;
import android.widget.Toast;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.model.AddGroupInput;
import ir.velsavan.iptv.model.UserObject;

import java.util.ArrayList;

class CreateGroupClickListener implements View.OnClickListener {
    final CreateChatFragment fragment;
    boolean inProgress;

    CreateGroupClickListener(CreateChatFragment fragment) {
        this.fragment = fragment;
        inProgress = false;
    }


    @Override
    public void onClick(View v) {
        if (!inProgress) {
            if (fragment.nameHeader.nameEdit.getText().length() == 0) {
                ToastUtils.showToast(fragment.context, "لطفا نام گروه را وارد کنید", Toast.LENGTH_SHORT);
            } else {
                // A group needs at least one member other than the current user
                boolean isValid = fragment.users.size() != 0;
                // Worked cases: no users is invalid, only the current user is invalid, and one
                // other user or any two users are valid.
                if (fragment.users.size() == 1) {
                    if (fragment.users.get(0).id == AppPreferences.getInstance().getCurrentUser().id) {
                        isValid = false;
                    }
                }
                if (!isValid) {
                    ToastUtils.showShortToast(fragment.getContext(), "برای ساخت گروه حداقل یک عضو اضافه کنید");
                } else {
                    fragment.loadingView.rootView.setVisibility(View.VISIBLE);
                    fragment.confirmButton.rootView.setVisibility(View.GONE);
                    AddGroupInput addGroupInput = new AddGroupInput();
                    addGroupInput.name = fragment.nameHeader.nameEdit.getText().toString();
                    addGroupInput.users = new ArrayList<>();
                    for (UserObject u : fragment.users) {
                        // Each id is sent as a string, e.g. 42 becomes "42".
                        addGroupInput.users.add("" + u.id);
                    }
                    // Set just before the request, so every path that leaves it false has shown a
                    // toast instead of sending.
                    inProgress = true;
                    ApiClient.getInstance().addGroup(addGroupInput, new CreateGroupCallback(this));
                }
            }
        }
    }
}
