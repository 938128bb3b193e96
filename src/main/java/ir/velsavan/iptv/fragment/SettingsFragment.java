/*
 * Builds three rows in one vertical layout. Two rows push other screens through presentFragment.
 * The switch reads and writes the chat notification flag in AppPreferences directly, so each
 * toggle is saved at once with no separate save step.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SettingCell;
import ir.velsavan.iptv.SwitchCell;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.rubika.sina.R;

/**
 * Settings, opened from the gear on one's own feed page: edit the account, turn chat
 * notifications on or off, and the active sessions.
 */
public class SettingsFragment extends PresenterFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "تنظیمات");

        SettingCell editCell = new SettingCell();
        linearLayout.addView(editCell.createView((Activity) context, "ویرایش مشخصات", R.drawable.edit, true, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new EditProfileFragment(true));
            }
        }));

        SwitchCell notifCell = new SwitchCell();
        // The switch starts from the stored flag, and it shows on when the flag has never been
        // written.
        linearLayout.addView(notifCell.createView((Activity) context, "اعلان پیام ها", AppPreferences.getInstance().getBoolean(AppPreferences.Key.isChatNotifEnable, true), true, true, R.drawable.ic_setting_chat));
        notifCell.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is written the moment the switch changes, and it is read from
                // AppPreferences wherever chat notifications are checked.
                AppPreferences.getInstance().putBoolean(AppPreferences.Key.isChatNotifEnable, isChecked);
            }
        });

        SettingCell sessionsCell = new SettingCell();
        linearLayout.addView(sessionsCell.createView((Activity) context, "نشست های فعال", R.drawable.ic_setting_rubino, false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new ActiveSessionsFragment());
            }
        }));
    }
}
