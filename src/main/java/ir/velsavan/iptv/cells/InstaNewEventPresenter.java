/*
 * Renders one activity-event row in a list. createViewHolder inflates the row layout and wires
 * shared click listeners, then bindViewHolder casts the item and fills the views. Each holder is
 * stored as a view tag so the listeners can find the bound item. Row clicks go to LinkPresenter
 * and avatar clicks open a profile fragment. Binding also cancels the event's notification, loads
 * the post and avatar images, and appends a smaller grey date after the event text.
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

import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.messanger.MessageNotifier;
import ir.velsavan.iptv.model.InstaNewEventObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class InstaNewEventPresenter extends ItemPresenter {

    /**
     * One instance serves every row; it reads the holder from the plain view tag set in
     * createEventHolder, so any view given this listener must carry that tag.
     */
    View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder= (ViewHolder) view.getTag();
            new LinkPresenter().openItem(holder.item);
        }
    };
    /**
     * Reads the holder from the keyed tag R.id.viewTag2, not the plain tag, and does nothing when
     * the item has no user profile or there is no application activity.
     */
    View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewHolder holder = (ViewHolder) view.getTag(R.id.viewTag2);
            if (holder.item.getUserProfile() != null) {
                if (ApplicationLoader.applicationActivity != null) {
                    ApplicationLoader.applicationActivity.getActionBarLayout().presentFragment(new ProfileFragment2(holder.item.getUserProfile()));

                }
            }
        }
    };
    private Context mContext;


    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // The casts require that this presenter only receives InstaNewEventObject items and
        // holders built by createEventHolder.
        bindEvent((ViewHolder) holder, (InstaNewEventObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createEventHolder(parent);
    }

    public static class ViewHolder extends ItemPresenter.ItemViewHolder<InstaNewEventObject> {
        public TextView textView;
        public ImageView userImage;
        public ImageView userImage2;
        public ImageView postImage;
        public View container;


        public ViewHolder(View v) {
            super(v);

            textView = v.findViewById(R.id.textView);
            userImage = v.findViewById(R.id.imageViewUser);
            userImage2 = v.findViewById(R.id.imageViewUser2);
            postImage = v.findViewById(R.id.imageViewPost);
            container = v.findViewById(R.id.container);
        }
    }


    public InstaNewEventPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public ViewHolder createEventHolder(ViewGroup viewGroup) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.insta_new_event_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);

        // The text view, container and root view all get the holder as plain tag plus the row
        // listener, so a tap anywhere on the row opens the item; the avatar instead uses the keyed
        // tag and its own listener.
        holder.textView.setTag(holder);
        holder.textView.setOnClickListener(rowClickListener);

        holder.container.setTag(holder);
        holder.container.setOnClickListener(rowClickListener);

        v.setTag(holder);
        v.setOnClickListener(rowClickListener);

        holder.userImage.setTag(R.id.viewTag2, holder);
        holder.userImage.setOnClickListener(avatarClickListener);


        return holder;
    }





    public void bindEvent(final ViewHolder holder, final InstaNewEventObject object) {
        super.bindViewHolder(holder, object);
        MessageNotifier.getInstance().cancelEventNotification(object);

        // An empty post URL hides the image with GONE, which also frees its layout space; any
        // other value shows the view again, as a recycled holder may have been hidden.
        if (object.getPostImageUrl().equals("")) {
            holder.postImage.setVisibility(View.GONE);
        } else {
            holder.postImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, holder.postImage, object.getPostImageUrl(), R.color.transparent);
        }
        // Lets link spans inside the event text respond to taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textView.setText(holder.item.getText());
        // The date starts on a new line with its digits converted to Persian, coloured grey_700
        // and passed 0.8 as the size argument; appending after setText keeps it at the end of the
        // text.
        SpannableString date = TextLinkHelper.createColorSizeSpan("\n " + PersianDigits.toPersianDigits(object.getPersianDate()), mContext.getResources().getColor(R.color.grey_700), 0.8f);
        holder.textView.append(date);

        ImageLoader.loadAvatar(mContext, holder.userImage, object.getUserImageUrl(), R.drawable.placeholder_avatar_man);
        // The second avatar shows only when count_owners is above one, so 2 owners show both
        // images and 1 hides the second; the explicit GONE resets recycled rows.
        if (((InstaNewEventObject) holder.item).count_owners > 1) {
            holder.userImage2.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(mContext, holder.userImage2, object.getUserImageUrl2(), R.drawable.placeholder_avatar_man);
        } else {
            holder.userImage2.setVisibility(View.GONE);
        }
    }


}
