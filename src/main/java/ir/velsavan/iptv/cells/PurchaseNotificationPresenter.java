/*
 * Binds rows for purchase notifications: the row text is the item's text followed by a smaller
 * grey line with its date in Persian digits. A post thumbnail shows only when the item has a post
 * image URL, the user's avatar is always shown, and the second avatar is hidden. Listeners are
 * attached once per holder at inflation: taps on the text, the container or the row open the post
 * in a PostDetailFragment, and a tap on the avatar opens the profile given by post_profile_id. The
 * listeners find their holder through view tags, so they act on the holder's current item.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.fragment.PostDetailFragment;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.InstaPurchaseNotificationObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class PurchaseNotificationPresenter extends ItemPresenter {
    private Context mContext;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindNotification((PurchaseNotificationHolder) holder, (InstaPurchaseNotificationObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }


    public PurchaseNotificationPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public PurchaseNotificationHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.insta_new_event_row, parent, false);
        PurchaseNotificationHolder holder = new PurchaseNotificationHolder(view);

        // The plain tag carries the holder for onPostClick, while the avatar uses the keyed
        // viewTag2 tag that onProfileClick reads.
        holder.textView.setTag(holder);
        holder.textView.setOnClickListener(onPostClick);

        holder.container.setTag(holder);
        holder.container.setOnClickListener(onPostClick);

        view.setTag(holder);
        view.setOnClickListener(onPostClick);

        holder.userImage.setTag(R.id.viewTag2, holder);
        holder.userImage.setOnClickListener(onProfileClick);

        return holder;
    }

    public void bindNotification(PurchaseNotificationHolder holder, InstaPurchaseNotificationObject notification) {
        super.bindViewHolder(holder, notification);

        // An empty URL hides the thumbnail; any other value shows it again, so a recycled row does
        // not keep the previous visibility.
        if (notification.getPostImageUrl().equals("")) {
            holder.postImage.setVisibility(View.GONE);
        } else {
            holder.postImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, holder.postImage, notification.getPostImageUrl(), R.color.transparent);
        }

        // Lets clickable spans in the item's text respond to touches.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textView.setText(holder.item.getText());
        // The date goes on a new line at 0.8 of the normal text size in grey_700, appended after
        // setText so it follows the item's text.
        SpannableString dataEnd = TextLinkHelper.createColorSizeSpan("\n " + PersianDigits.toPersianDigits(notification.getPersianDate()), mContext.getResources().getColor(R.color.grey_700), 0.8f);
        holder.textView.append(dataEnd);

        //user image
        holder.userImage.setVisibility(View.VISIBLE);
        ImageLoader.loadAvatar(mContext, holder.userImage, notification.getUserImageUrl(), R.drawable.placeholder_avatar_man);

        holder.secondUserImage.setVisibility(View.GONE);

    }

    // Click listeners
    View.OnClickListener onPostClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any of the three views tagged with the holder can be the source; the post shown is
            // the one the holder's item returns at tap time.
            PurchaseNotificationHolder viewHolder = (PurchaseNotificationHolder) v.getTag();
            PostDetailFragment fragment = new PostDetailFragment(viewHolder.item.getPostObject());
            ApplicationLoader.applicationActivity.presentFragment(fragment);
        }
    };
    View.OnClickListener onProfileClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PurchaseNotificationHolder viewHolder = (PurchaseNotificationHolder) v.getTag(R.id.viewTag2);
            // Without a profile id the tap does nothing.
            if (((InstaPurchaseNotificationObject) viewHolder.item).post_profile_id != null) {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openProfile(new InstaProfileObject(((InstaPurchaseNotificationObject) viewHolder.item).post_profile_id));
            }
        }
    };

    public static class PurchaseNotificationHolder extends ItemViewHolder<InstaPurchaseNotificationObject> {
        public TextView textView;
        public ImageView userImage;
        public ImageView secondUserImage;
        public ImageView postImage;
        public View container;

        public PurchaseNotificationHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.textView);
            userImage = view.findViewById(R.id.imageViewUser);
            secondUserImage = view.findViewById(R.id.imageViewUser2);
            postImage = view.findViewById(R.id.imageViewPost);
            container = view.findViewById(R.id.container);
        }
    }

}
