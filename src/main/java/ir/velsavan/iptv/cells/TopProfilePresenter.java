/*
 * Binds cells for profiles, each showing the username, an avatar loaded from full_thumbnail_url
 * and, for verified profiles, a small badge to the right of the name. When both cellWidth and
 * cellHeight are positive, the cell and its info container both get cellWidth plus 4 dp as their
 * width. The height is only checked and is never applied.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class TopProfilePresenter extends ItemPresenter {

    public int cellWidth = -1;
    public int cellHeight = -1;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem post) {
        bindProfile((TopProfileHolder) holder, (InstaProfileObject) post);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public TopProfilePresenter(Context context) {
        super(context);
    }

    public TopProfileHolder inflateHolder(ViewGroup parent) {
        // Inflates with the inherited context field, since this presenter keeps none of its own.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_insta_top_profile, parent, false);
        TopProfileHolder holder = new TopProfileHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindProfile(TopProfileHolder holder, InstaProfileObject profileObject) {
        super.bindViewHolder(holder, profileObject);

        if (cellWidth > 0 && cellHeight > 0) {
            // If dp(4) comes to 8 pixels, a cellWidth of 100 gives 108 pixels for both the cell
            // and the info container.
            holder.itemView.getLayoutParams().width = cellWidth + AndroidUtilities.dp(4);
            holder.infoContainer.getLayoutParams().width = cellWidth + AndroidUtilities.dp(4);
        }

        holder.usernameView.setText(profileObject.getUsername());
        ImageLoader.loadAvatar(context, holder.avatarView, profileObject.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        // Clearing the drawables in the other branch matters because a recycled cell could still
        // carry the badge of a verified profile bound earlier.
        if (((InstaProfileObject) holder.item).is_verified) {
            holder.usernameView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
            holder.usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_insta_verified_small, 0);
        }else{
            holder.usernameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public static class TopProfileHolder extends ItemViewHolder<InstaProfileObject> {
        /**
         * These views are package-private, so only code in this package can reach them.
         */
        TextView usernameView;
        ImageView avatarView;
        View infoContainer;

        public TopProfileHolder(View view) {
            super(view);

            usernameView = view.findViewById(R.id.textView1);
            avatarView = view.findViewById(R.id.imageView);
            infoContainer = view.findViewById(R.id.linearLayout);
        }
    }

}
