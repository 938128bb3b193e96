/*
 * Binds a row of the page-switch panel and handles its tap. bindProfile shows either a fixed
 * add-page row or the page's name and avatar, highlighting the page whose id equals the current
 * profile saved in InstaAppPreferences. One rowClickListener is shared by all rows and reads the
 * clicked row's profile from the view's tag. It opens CreateProfileFragment or saves the new
 * current page and reloads a ProfileFragment2 on screen, then calls onItemClick.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.fragment.CreateProfileFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

/**
 * A row of the page-switch panel. Tapping one of the user's pages makes it the current page and
 * reloads the open page screen; the "add page" row opens CreateProfileFragment. Either way
 * onItemClick runs afterwards.
 */
public class ProfileDialogPresenter extends ItemPresenter {
    public View.OnClickListener onItemClick;

    public ProfileDialogPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_profile_dialog_row, parent, false);
        view.setOnClickListener(rowClickListener);
        return new ProfileDialogHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindProfile((ProfileDialogHolder) holder, (InstaProfileObject) item);
    }

    public void bindProfile(ProfileDialogHolder holder, InstaProfileObject profile) {
        super.bindViewHolder(holder, profile);
        // The add row has a fixed label and icon and is never highlighted, whatever the current
        // profile is.
        if (profile.isAddItem) {
            holder.usernameText.setText("افزودن صفحه");
            holder.avatarImage.setImageResource(R.drawable.ic_insta_add_page);
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.usernameText.setText(profile.getUsername());
            ImageLoader.loadAvatar(context, holder.avatarImage, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
            InstaProfileObject current = InstaAppPreferences.getInstance().getCurrentProfile();
            // A null id on either side never counts as current, so such rows stay white.
            boolean isCurrent = current != null && profile.id != null && profile.id.equals(current.id);
            holder.itemView.setBackgroundColor(context.getResources().getColor(isCurrent ? R.color.selectedRowBackground : R.color.white));
        }
    }

    View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            InstaProfileObject profile = ((ProfileDialogHolder) v.getTag()).item;
            // Without an application activity the tap changes nothing, but onItemClick still runs
            // below.
            if (ApplicationLoader.applicationActivity != null) {
                if (profile.isAddItem) {
                    ApplicationLoader.applicationActivity.presentFragment(new CreateProfileFragment());
                } else {
                    InstaAppPreferences.getInstance().saveCurrentProfile(profile);
                    // Only a ProfileFragment2 on top is reloaded; other screens pick up the saved
                    // profile whenever they next read it.
                    if (ApplicationLoader.applicationActivity.getCurrentFragment() instanceof ProfileFragment2)
                        ((ProfileFragment2) ApplicationLoader.applicationActivity.getCurrentFragment()).reload();
                }
            }
            if (onItemClick != null)
                onItemClick.onClick(v);
        }
    };

    public static class ProfileDialogHolder extends ItemViewHolder<InstaProfileObject> {
        ImageView avatarImage;
        TextView usernameText;

        public ProfileDialogHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.imageView);
            usernameText = itemView.findViewById(R.id.textViewUsername);
        }
    }
}
