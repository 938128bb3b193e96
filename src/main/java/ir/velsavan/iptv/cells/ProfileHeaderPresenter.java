/*
 * Inflates and fills a profile header cell from an InstaProfileObject. createViewHolder builds the
 * view and attaches one shared click listener; bindProfile writes the username, the name and the
 * avatar into the holder; addHeaderView lets callers append extra views to the header's row. The
 * click listener gets its holder back by casting the clicked view's tag, so that tag must hold the
 * ProfileHeaderHolder by the time the view is tapped.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * The own page's header on the feed home: avatar, username and name, with a row that takes extra
 * header views (the request, event and purchase cells). A tap opens the page.
 */
public class ProfileHeaderPresenter extends ItemPresenter {

    public ProfileHeaderPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_profile_header, parent, false);
        // This one listener object serves every header view. Which profile opens is decided at tap
        // time from the view's tag, not captured here.
        view.setOnClickListener(openClickListener);
        return new ProfileHeaderHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Both casts throw ClassCastException if the factory hands this presenter another holder
        // or item type.
        bindProfile((ProfileHeaderHolder) holder, (InstaProfileObject) item);
    }

    public void bindProfile(ProfileHeaderHolder holder, InstaProfileObject profile) {
        // Runs the base binding first. The click listener later reads the holder's item, which
        // must be current for this profile.
        super.bindViewHolder(holder, profile);
        holder.usernameText.setText(profile.getUsername());
        holder.nameText.setText(profile.getName());
        // Passes full_thumbnail_url to ImageLoader with the man placeholder drawable as the
        // fallback resource.
        ImageLoader.loadAvatar(context, holder.avatarImage, profile.full_thumbnail_url, R.drawable.placeholder_avatar_man);
    }

    /**
     * Opens the page's own profile screen.
     */
    View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A view whose tag is not a ProfileHeaderHolder makes this cast throw, so any view
            // given this listener must carry its holder as its tag.
            new LinkPresenter().openProfile(((ProfileHeaderHolder) v.getTag()).item);
        }
    };

    public void addHeaderView(ProfileHeaderHolder holder, View view) {
        // Zero width with weight 1 gives each added view an equal share of the row. Three views
        // each get a third.
        holder.headerViewContainer.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public static class ProfileHeaderHolder extends ItemViewHolder<InstaProfileObject> {
        ImageView avatarImage;
        TextView usernameText;
        TextView nameText;
        LinearLayout headerViewContainer;

        public ProfileHeaderHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.imageView);
            usernameText = itemView.findViewById(R.id.textViewUsername);
            nameText = itemView.findViewById(R.id.textViewName);
            headerViewContainer = itemView.findViewById(R.id.linearLayout);
        }
    }
}
