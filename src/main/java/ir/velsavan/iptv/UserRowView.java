/*
 * Shows a user's avatar, name and phone in a row. createView inflates the layout and looks up the
 * views. bindUser then fills them from a UserObject, replaces missing names, leaves a text
 * unchanged when there is nothing to show, and passes the avatar to AvatarLoader.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.model.UserObject;
import ir.rubika.sina.R;

public class UserRowView {
    public TextView firstNameText;
    public TextView phoneText;
    public ImageView avatar;
    public ImageView moreIcon;
    public TextView editText;
    public TextView onImageText;

    public View rootView;

    public View createView(Activity activity) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        rootView = layoutInflater.inflate(R.layout.row_user_view, null);
        firstNameText = rootView.findViewById(R.id.textView1);
        phoneText = rootView.findViewById(R.id.textView2);
        avatar = rootView.findViewById(R.id.imageView);
        moreIcon = rootView.findViewById(R.id.imageViewMore);
        editText = rootView.findViewById(R.id.textViewEdit);
        onImageText = rootView.findViewById(R.id.textViewOnImageView);
        return rootView;
    }

    /**
     * With a null user, the name and phone stay empty, so no text is changed and AvatarLoader
     * receives null.
     */
    public void bindUser(Context context, UserObject userObject) {
        String user_name = "";
        String phone = "";
        if (userObject != null) {
            // Null names are replaced with "" on the passed object itself, so the caller sees that
            // change too.
            if (userObject.first_name == null) {
                userObject.first_name = "";
            }
            if (userObject.last_name == null) {
                userObject.last_name = "";
            }
            // The two names are joined only to test whether both are empty.
            String fullname = userObject.last_name + userObject.first_name;
            if (fullname.length() == 0) {
                // When both names are empty, a fixed placeholder string with a leading space is
                // shown.
                fullname = " \u0646\u0627\u0645 \u0648 \u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc";
                user_name = fullname;
            } else
                user_name = userObject.first_name + " " + userObject.last_name;
            phone = userObject.phone;
        }
        if (firstNameText != null) {
            // An empty name or phone leaves whatever text the view already had.
            if (!user_name.equals("")) {
                firstNameText.setText(user_name);
            }
        }
        if (phoneText != null) {
            if (phone != null) {
                if (!phone.equals("")) {
                    phoneText.setText(phone);
                }
            }
        }
        // Called for every bind, including a null user.
        AvatarLoader.loadAvatar(userObject, avatar, onImageText);
    }
}
