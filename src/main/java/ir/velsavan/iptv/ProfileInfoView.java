/*
 * Inflates a profile row. createView only looks up the phone and name views, and bindData fills
 * them, so bindData must run after createView. A phone number that starts with 98 gets a leading
 * "+", and a number long enough becomes tappable to open the dialer.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class ProfileInfoView {
    public TextView phoneText;
    public TextView nameText;
    String phone = "";


    /**
     * The returned row shows no text until bindData runs.
     */
    public View createView(Activity activity, String name, String phone) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View rootView = layoutInflater.inflate(R.layout.row_profile_info, null);
        phoneText = rootView.findViewById(R.id.textView2);
        nameText = rootView.findViewById(R.id.textView2Left);


        return rootView;
    }

    public void bindData(String name, String phone) {
        if (phoneText != null) {
            // For example, "98123" is stored as "+98123".
            if (phone.startsWith("98")) {
                this.phone = "+" + phone;
            } else {
                this.phone = phone;
            }
            // Persian digits are used only for display; the stored number keeps its original
            // digits for the dial URI.
            phoneText.setText(PersianDigits.toPersianDigits(this.phone));
        }
        // The length is checked on the raw parameter; a number of 4 characters or fewer gets no
        // tap action.
        if (phone.length() > 4) {
            phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //on clicking call item
                    Intent call = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", ProfileInfoView.this.phone, null));
                    // Started from the app-wide activity held by ApplicationLoader.
                    ApplicationLoader.applicationActivity.startActivity(call);
                }
            });
        }

        if (nameText != null) {
            nameText.setText(name);
        }
    }
}
