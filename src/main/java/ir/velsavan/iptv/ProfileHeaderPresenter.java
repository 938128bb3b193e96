/*
 * Adapter presenter for the profile header row. createHolder inflates profile_header, looks up its
 * views and wires the settings icon to one shared click listener; bindProfileHeader runs the base
 * binding, fills in name and status, and shows the icon only for editable profiles. A click
 * travels from the icon, through the holder stored in its tag, to the bound profile's own edit
 * listener if it has one.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.model.ProfileHeaderObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ProfileHeaderPresenter extends ItemPresenter {

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindProfileHeader((ProfileHeaderHolder) holder, (ProfileHeaderObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public ProfileHeaderPresenter(Context context) {
        super(context);
    }

    public static class ProfileHeaderHolder extends ItemViewHolder<ProfileHeaderObject> {

        public ProfileHeaderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textViewName);
            statusView = itemView.findViewById(R.id.textViewStatus);
            profileImageView = itemView.findViewById(R.id.imageViewProfile);
            settingImageView = itemView.findViewById(R.id.imageViewSetting);
            textOnImageView = itemView.findViewById(R.id.textViewOnImageView);
            lineView = itemView.findViewById(R.id.line);
        }

        public TextView nameView;
        public TextView statusView;
        public ImageView profileImageView;
        public View lineView;
        public ImageView settingImageView;
        public TextView textOnImageView;

    }


    public ProfileHeaderHolder createHolder(ViewGroup parent) {
        View cellProfile = LayoutInflater.from(context).inflate(R.layout
                .profile_header, parent, false);

        ProfileHeaderHolder holder = new ProfileHeaderHolder(cellProfile);

        // The tag is how the shared editClickListener finds which holder, and so which profile,
        // was clicked.
        holder.settingImageView.setTag(holder);
        holder.settingImageView.setOnClickListener(editClickListener);
        return holder;
    }

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the profile from the holder's item field at click time, so the click reaches
            // whichever profile the recycled row shows now; a profile without an edit listener
            // makes the click do nothing.
            ProfileHeaderHolder holder = (ProfileHeaderHolder) v.getTag();
            ProfileHeaderObject profile = holder.item;
            if (profile.onEditClickListener != null){
                profile.onEditClickListener.onClick(v);
            }
        }
    };

    public void bindProfileHeader(ProfileHeaderHolder holder , ProfileHeaderObject profile) {
        super.bindViewHolder(holder, profile);
        holder.statusView.setText(profile.status);
        holder.nameView.setText(profile.name);
        if (profile.isEditable) {
            holder.settingImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the icon's space is kept and the header layout stays the
            // same for editable and read-only profiles.
            holder.settingImageView.setVisibility(View.INVISIBLE);
        }
    }
}
