/*
 * Binds a chat entry (user, group, channel or bot) into a contact row with a name, member-count
 * text and avatar. When the item has no type, bindHolder derives it from the chat_id prefix and
 * writes it back to the item, then chooses the avatar source from that type. createHolder tags the
 * root view with its holder for click handling. The generic create and bind overrides cast and
 * forward.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

public class ContactPresenter extends ItemPresenter {
    /**
     * Eight dp in pixels, computed once in the constructor.
     */
    private final int avatarSize;

    public ContactPresenter(Context context) {
        super(context);

        avatarSize = ScreenUtils.toPixels(context, 8);
    }


    public ContactHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        ContactHolder holder = new ContactHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindHolder(ContactHolder holder, ChatUserObject chatObject) {
        super.bindViewHolder(holder, chatObject);
        // The close and options icons are hidden on every bind.
        holder.closeView.setVisibility(View.GONE);
        holder.optionsView.setVisibility(View.GONE);
        holder.nameView.setText(chatObject.getName());
        // The second line shows getCountMembersString.
        holder.lastSeenView.setText(chatObject.getCountMembersString());

        // Derive the chat type from the id prefix when it is missing
        if (chatObject.type == null) {
            {
                // The four checks are independent rather than else-if, so an id like "g_12" sets
                // Group and the other tests leave it alone. An id with none of the four prefixes
                // leaves type null, and no avatar branch below runs. The derived type is stored on
                // the item, so later binds skip this block.
                if (chatObject.chat_id.startsWith("u_"))
                    chatObject.type = ChatUserObject.ChatType.User;
            }
            {
                if (chatObject.chat_id.startsWith("g_"))
                    chatObject.type = ChatUserObject.ChatType.Group;
            }
            {
                if (chatObject.chat_id.startsWith("c_"))
                    chatObject.type = ChatUserObject.ChatType.Channel;
            }
            {
                if (chatObject.chat_id.startsWith("b_")) {
                    chatObject.type = ChatUserObject.ChatType.Bot;
                }
            }

        }

        // Channel, group and bot avatars load from the chat object itself. Only users go through
        // the linked UserObject.
        if (chatObject.type == ChatUserObject.ChatType.Channel) {
            AvatarLoader.loadAvatar(chatObject, holder.avatarView, holder.onImageTextView);
        } else if (chatObject.type == ChatUserObject.ChatType.Group) {
            AvatarLoader.loadAvatar(chatObject, holder.avatarView, holder.onImageTextView);
        } else if (chatObject.type == ChatUserObject.ChatType.Bot) {
            AvatarLoader.loadAvatar(chatObject, holder.avatarView, holder.onImageTextView);
        } else if (chatObject.type == ChatUserObject.ChatType.User) {
            if (chatObject.getUserObject() != null) {
                AvatarLoader.loadAvatar(chatObject.getUserObject(), holder.avatarView, holder.onImageTextView);
            } else {
                ImageLoader.loadImage(context, holder.avatarView, "ww", UserObject.getPlaceHolderDrawableRes(chatObject.user_id));
                holder.onImageTextView.setText("");
            }
        }

    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem presenterItem) {
        bindHolder((ContactHolder) holder, (ChatUserObject) presenterItem);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    /**
     * Receives the holder when the close icon is clicked.
     */
    private ViewHolderBinder listener;

    private boolean enabled = false;
    View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Reads the holder from the clicked view's tag and forwards it to listener only when
            // that view is the holder's close icon.
            final ContactHolder holder = (ContactHolder) view.getTag();
            AppLogger.debug("Contactpresenter", "onClick: " + holder);

            if (view == holder.closeView) {
                listener.onBind(holder);
            }

        }
    };

    /**
     * Holds the row's views, looked up once by id so that binding does not search the layout
     * again.
     */
    public static class ContactHolder extends ItemViewHolder<ChatUserObject> {
        TextView nameView;
        TextView lastSeenView;
        ImageView avatarView;
        ImageView closeView;
        ImageView optionsView;
        public TextView onImageTextView;
        public boolean selected = false;

        public ContactHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.textViewName);
            lastSeenView = view.findViewById(R.id.textViewLastSeen);
            avatarView = view.findViewById(R.id.imageView);
            closeView = view.findViewById(R.id.imageViewClose);
            optionsView = view.findViewById(R.id.imageViewOptions);
            onImageTextView = view.findViewById(R.id.textViewOnImageView);
        }


    }
}
