/*
 * Binds rows for sale notifications laid out like the purchase rows, with a post thumbnail, the
 * item text plus a smaller date line, and the customer's avatar, plus a background that marks
 * whether the item is read. Listeners are attached once per holder at inflation. A long press on
 * the text, the container or the row toggles the read flag, repaints the row, tells a current
 * ProfileFragment2 and sends the new state to the server. A tap on the avatar opens the customer's
 * profile by username, and a tap on the thumbnail opens the post detail. The long-press listener
 * finds the holder through the plain tag, and the tap listeners through the keyed viewTag2 tag.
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

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.fragment.PostDetailFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaSaleNotificationObject;
import ir.velsavan.iptv.model.InstaSetReadInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class SaleNotificationPresenter extends ItemPresenter {
    private Context mContext;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindNotification((SaleNotificationHolder) holder, (InstaSaleNotificationObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }


    public SaleNotificationPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public SaleNotificationHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.insta_new_event_row, parent, false);
        SaleNotificationHolder holder = new SaleNotificationHolder(view);

        // Only long presses are attached to these three views; this presenter gives them no plain
        // click listener.
        holder.textView.setTag(holder);
        holder.textView.setOnLongClickListener(onItemLongClick);

        holder.container.setTag(holder);
        holder.container.setOnLongClickListener(onItemLongClick);

        view.setTag(holder);
        view.setOnLongClickListener(onItemLongClick);

        holder.userImage.setTag(R.id.viewTag2, holder);
        holder.userImage.setOnClickListener(onUserClick);

        // The thumbnail carries the holder under the keyed viewTag2 tag, as the avatar does,
        // because that is the tag onPostClick reads.
        holder.postImage.setTag(R.id.viewTag2, holder);
        holder.postImage.setOnClickListener(onPostClick);

        return holder;
    }

    public void bindNotification(SaleNotificationHolder holder, InstaSaleNotificationObject notification) {
        super.bindViewHolder(holder, notification);

        // An empty URL hides the thumbnail, which also leaves no post tap target; any other URL
        // shows it and loads it.
        if (notification.getPostImageUrl().equals("")) {
            holder.postImage.setVisibility(View.GONE);
        } else {
            holder.postImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, holder.postImage, notification.getPostImageUrl(), R.color.transparent);
        }

        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.textView.setText(holder.item.getText());
        SpannableString dataEnd = TextLinkHelper.createColorSizeSpan("\n " + PersianDigits.toPersianDigits(notification.getPersianDate()), mContext.getResources().getColor(R.color.grey_700), 0.8f);
        holder.textView.append(dataEnd);

        //user image
        ImageLoader.loadAvatar(mContext, holder.userImage, notification.getUserImageUrl(), R.drawable.placeholder_avatar_man);

        holder.secondUserImage.setVisibility(View.GONE);

        // Runs last so a recycled row never keeps the background of the item it showed before.
        bindReadState(holder);
    }

    /**
     * White marks a read item and grey_300 an unread one; the long-press listener calls this same
     * method to repaint after toggling.
     */
    private void bindReadState(SaleNotificationHolder holder) {
        if (holder.item.is_read) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.grey_300));
        }
    }

    // Long click toggles the read state locally and on the server
    View.OnLongClickListener onItemLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            SaleNotificationHolder holder = (SaleNotificationHolder) v.getTag();
            holder.item.is_read = !holder.item.is_read;
            bindReadState(holder);

            // The fragment is told whether the item is now unread, so a read item toggled by a
            // long press passes true. Nothing is sent when another fragment is current or no
            // activity is set.
            if (ApplicationLoader.applicationActivity != null
                    && ApplicationLoader.applicationActivity.getCurrentFragment() instanceof ProfileFragment2) {
                ((ProfileFragment2) ApplicationLoader.applicationActivity.getCurrentFragment())
                        .updateSaleUnread(!holder.item.is_read);
            }

            // Sends the item id with the already toggled flag; the callbacks are empty, so the row
            // keeps its new state whatever the server answers.
            ApiClient.getInstance().setInstaRead(new InstaSetReadInput(holder.item.id, holder.item.is_read), new ApiClient.ApiCallback() {
                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onResponse(Call call, Object response) {

                }

                @Override
                public void onError(MessangerOutput output) {

                }
            });
            // Returning true consumes the long press, so it does not also count as a click.
            return true;
        }
    };

    // Click listeners
    View.OnClickListener onUserClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SaleNotificationHolder viewHolder = (SaleNotificationHolder) v.getTag(R.id.viewTag2);
            LinkPresenter linkPresenter = new LinkPresenter();
            // Opens the profile by the item's customer_username, passing a binder that does
            // nothing.
            linkPresenter.openProfileByUsername(viewHolder.item.customer_username, new ViewHolderBinder() {
                @Override
                public void onBind(ItemViewHolder holder) {

                }
            }, true);
        }
    };

    View.OnClickListener onPostClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SaleNotificationHolder viewHolder = (SaleNotificationHolder) v.getTag(R.id.viewTag2);
            PostDetailFragment fragment = new PostDetailFragment(viewHolder.item.getPostObject());
            ApplicationLoader.applicationActivity.presentFragment(fragment);
        }
    };

    public static class SaleNotificationHolder extends ItemViewHolder<InstaSaleNotificationObject> {
        public TextView textView;
        public ImageView userImage;
        public ImageView secondUserImage;
        public ImageView postImage;
        public View container;

        public SaleNotificationHolder(View view) {
            super(view);

            textView = view.findViewById(R.id.textView);
            userImage = view.findViewById(R.id.imageViewUser);
            secondUserImage = view.findViewById(R.id.imageViewUser2);
            postImage = view.findViewById(R.id.imageViewPost);
            container = view.findViewById(R.id.container);
        }
    }


}
