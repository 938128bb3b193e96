/*
 * Renders the header of a virtual channel page: avatar, bio text, colours, follower count, and
 * follow and chat buttons. bindHeader fills these from a VirtualChannelDet. When isMyPage() is
 * true, it also turns the bio and the avatar into entry points to the edit screens. toggleFollow
 * changes the follow icon and the is_following flag at once and sends a follow or unfollow action.
 * It rolls both back if the request fails, and after a response it fetches the channel again to
 * refresh the follower count. The click handlers read holder.item when clicked, so they act on
 * whatever item the holder holds at that moment.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.enums.EnumActionObject;
import ir.velsavan.iptv.enums.EnumContentType;
import ir.velsavan.iptv.fragment.EditBioFragment;
import ir.velsavan.iptv.fragment.EditProfileFragment2;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ActionOnObjectInput;
import ir.velsavan.iptv.model.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;
import retrofit2.Response;

public class VirtualChannelHeaderPresenter extends ItemPresenter {
    public VirtualChannelHeaderPresenter(Context context) {
        super(context);
        // A second, public copy of the constructor's context, used for loading the avatar.
        presenterContext = context;
    }

    public Context presenterContext;

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindHeader((VirtualChannelHeaderHolder) holder, (VirtualChannelDet) item);
    }

    @Override
    public VirtualChannelHeaderHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_virtual_channel_header, parent, false);
        VirtualChannelHeaderHolder cellHolder = new VirtualChannelHeaderHolder(view);
        // The holder is returned without being set as the view's tag.
        return cellHolder;
    }


    public void bindHeader(VirtualChannelHeaderHolder holder, VirtualChannelDet item) {
        super.bindViewHolder(holder, item);
        // A null description is replaced by an empty string on the model itself. The length check
        // below and EditBioFragment then always get a non-null string.
        if (item.description == null)
            item.description = "";
        holder.descriptionView.setText(item.description);

        if (item.isMyPage()) {
            if (item.description.length()==0) {
                // The hint is set only when the bio is empty, because a hint shows only while the
                // text is empty.
                holder.descriptionView.setHint("\u062f\u0631\u0628\u0627\u0631\u0647 \u0645\u0646");
            }
            // setCompoundDrawables draws a drawable only within bounds set on it, so the pen icon
            // gets its intrinsic width and height first.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_pen);
            int h = drawable.getIntrinsicHeight();
            int w = drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, w, h);
            holder.descriptionView.setCompoundDrawables(/*left*/null,/*top*/ null,/*right*/ drawable,/*bottom*/ null);
            // The same AndroidUtilities.dp(8) value is used for the gap between the text and the
            // pen icon and for all four paddings.
            holder.descriptionView.setCompoundDrawablePadding(AndroidUtilities.dp(8));
            holder.descriptionView.setPadding(
                    AndroidUtilities.dp(8),AndroidUtilities.dp(8),AndroidUtilities.dp(8),AndroidUtilities.dp(8)
            );
            // The listener reads item.description when tapped. Because of the null replacement
            // above, an empty bio opens the editor with "". The context must be a MainActivity.
            holder.descriptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).presentFragment(new EditBioFragment(item.description));
                }
            });

            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) context).presentFragment(new EditProfileFragment2());
                }
            });
        }

        // Without object_abs, no avatar is loaded and the view keeps whatever image it already
        // had.
        if (item.object_abs != null)
            ImageLoader.loadAvatar(presenterContext, holder.avatarImage, item.object_abs.image_url, R.drawable.circle_white);
        if (item.back_color != null)
            holder.topView.setBackgroundColor(item.back_color.getColor());
        if (item.text_color != null)
            holder.descriptionView.setTextColor(item.text_color.getColor());
        // The avatar's background must be a LayerDrawable whose R.id.circle layer is a
        // GradientDrawable, or the casts throw. The ring's stroke is ScreenUtils.toPixels(context,
        // 2) wide and uses the back colour, so it matches the top area.
        if (item.back_color != null)
            ((GradientDrawable) ((LayerDrawable) holder.avatarImage.getBackground()).findDrawableByLayerId(R.id.circle)).
                    setStroke(ScreenUtils.toPixels(context, 2), item.back_color.getColor());
        // The post count is always shown as a dash here.
        holder.postCountView.setText("-");
        // Reads count_follower from holder.item rather than the item parameter, passes it to
        // toPersianDigits, then to abbreviateNumber.
        holder.followCountView.setText(PersianDigits.abbreviateNumber(PersianDigits.toPersianDigits(holder.item.count_follower)));
        // Replaced on every bind. toggleFollow receives the holder, not the item, so it uses
        // holder.item at click time.
        holder.followImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(holder);
            }
        });
        // The chat button works only when the channel has a chat user. INVISIBLE hides it but
        // keeps its space in the layout.
        if (item.chat!=null) {
            holder.chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<UserObject> userObjectList = new ArrayList<>();
                    userObjectList.add(item.chat);
                    // Stores the chat user as a one-item contact list in the local database before
                    // the chat screen opens.
                    DatabaseHelper.getInstance().insertOrUpdateContacts(userObjectList);
                    Bundle bundle = new Bundle();
                    // ChatActivity is created with an empty Bundle and null for its last three
                    // arguments.
                    ChatActivity chatActivity = new ChatActivity(bundle, item.chat, null, null, null);
                    ((MainActivity) context).presentFragment(chatActivity);
                }
            });
            holder.chatImage.setVisibility(View.VISIBLE);
        }else {
            holder.chatImage.setVisibility(View.INVISIBLE);
        }
        // Shows the follow state as it is at bind time. Later, toggleFollow changes both the icon
        // and the flag together.
        if (holder.item.is_following) {
            ((ImageView) holder.followImage).setImageResource(R.drawable.ic_followed);
        } else {
            ((ImageView) holder.followImage).setImageResource(R.drawable.favorite);
        }

    }

    /**
     * Flips the follow state. The icon and is_following change at once, without waiting for the
     * request to finish. After either request responds, the channel is fetched again to refresh
     * the follower count.
     */
    void toggleFollow(VirtualChannelHeaderHolder holder) {
        // Not following yet: send a follow action. onResponse starts a reload of the channel
        // whatever the response holds; only onFailure undoes the local change.
        if (!holder.item.is_following) {
            // The arguments are the channel id, the content type made a string by concatenation,
            // the follow action, and two empty strings.
            ActionOnObjectInput actionOnObjectInput = new ActionOnObjectInput(holder.item.object_abs.vchannel_id, "" + EnumContentType.virtual_channel, EnumActionObject.follow, "", "");
            ApiClient.getInstance().request(actionOnObjectInput, new ApiClient.ApiCallback() {
                @Override
                            public void onResponse(Call call, Response response) {
                                // Asks for the same channel again by content type and id, only to
                                // get its new follower count.
                                new ApiClient().getObject(new GetObjectInput("" + EnumContentType.virtual_channel, holder.item.object_abs.vchannel_id), new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {


                                        // The body is cast to GetObjectOutput and its object to
                                        // VirtualChannelDet. Only the follower count text changes;
                                        // holder.item.count_follower keeps its old value.
                                        GetObjectOutput getObjectsOut = (GetObjectOutput) response.body();
                                        VirtualChannelDet det = (VirtualChannelDet) getObjectsOut.object;
                                        holder.followCountView.setText(PersianDigits.abbreviateNumber(PersianDigits.toPersianDigits(det.count_follower)));
                                    }

                                    // If the reload fails, the old follower count stays on screen.
                                    @Override
                                    public void onFailure(Call call, Throwable t) {

                                    }
                                });

                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // The follow request failed, so the icon and the flag return to
                                // not following.
                                holder.followImage.setImageResource(R.drawable.favorite);
                                holder.item.is_following = false;
                            }
                        });
                        // The icon and the flag are set as soon as request() returns, without
                        // waiting for the server. onFailure reverses them.
                        holder.followImage.setImageResource(R.drawable.ic_followed);
                        holder.item.is_following = true;
                    } else if (holder.item.is_following) {
                        // Same as the follow branch, but sends the unfollow action for the same
                        // channel id.
                        ActionOnObjectInput actionOnObjectInput = new ActionOnObjectInput(holder.item.object_abs.vchannel_id, "" + EnumContentType.virtual_channel, EnumActionObject.unfollow, "", "");
                        ApiClient.getInstance().request(actionOnObjectInput, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                // Reloads the channel after the unfollow response to update the
                                // follower count text.
                                ApiClient.getInstance().getObject(new GetObjectInput("" + EnumContentType.virtual_channel, holder.item.object_abs.vchannel_id), new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Response response) {

                                        // As in the follow path, only the count text changes, not
                                        // the count on holder.item.
                                        GetObjectOutput getObjectsOut = (GetObjectOutput) response.body();
                                        VirtualChannelDet det = (VirtualChannelDet) getObjectsOut.object;
                                        holder.followCountView.setText(PersianDigits.abbreviateNumber(PersianDigits.toPersianDigits(det.count_follower)));
                                    }

                                    // If the reload fails, the old count stays on screen.
                                    @Override
                                    public void onFailure(Call call, Throwable t) {

                                    }
                                });

                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                                // The unfollow request failed, so the icon and the flag go back to
                                // following.
                                holder.followImage.setImageResource(R.drawable.ic_followed);
                                holder.item.is_following = true;
                            }
                        });

                        // The unfollow is shown right away, before the request finishes. onFailure
                        // restores the followed state.
                        holder.followImage.setImageResource(R.drawable.favorite);
                        holder.item.is_following = false;

                    }


    }

    /**
     * Holds every view the header binds. They are public, so code outside this class can reach
     * them too.
     */
    public static class VirtualChannelHeaderHolder extends ItemPresenter.ItemViewHolder<VirtualChannelDet> {
        public TextView descriptionView;
        public TextView postCountView;
        public ImageView shareImage;
        public ImageView followImage;
        public ImageView chatImage;
        public ImageView avatarImage;
        public TextView followCountView;
        public View topView;

        public VirtualChannelHeaderHolder(View view) {
            super(view);
            avatarImage = view.findViewById(R.id.imageView);
            descriptionView = view.findViewById(R.id.textViewDescription);
            postCountView = view.findViewById(R.id.textViewPostCount);
            shareImage = view.findViewById(R.id.imageViewShare);
            followImage = view.findViewById(R.id.imageViewFollow);
            chatImage = view.findViewById(R.id.imageViewChat);
            followCountView = view.findViewById(R.id.textViewFollowCount);
            topView = view.findViewById(R.id.topView);
        }


    }

}
