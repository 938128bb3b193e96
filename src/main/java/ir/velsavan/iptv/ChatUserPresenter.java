/*
 * Turns a chat-list entry into one row of the conversation list: createViewHolder inflates the row
 * layout and caches its child views in a ChatUserViewHolder, and bindViewHolder casts the generic
 * holder and item to the chat types and fills the row. Binding first infers a missing chat type
 * from the chat_id prefix and writes it back into the item. It then picks the avatar source by
 * type and sets the name, last message, date, read and unread marks, and the mute, blocked and
 * type badges. The holder must come from this presenter's createViewHolder, because binding casts
 * it without a check.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.Emoji;
import org.Rubika.ui.ActionBar.Theme;

public class ChatUserPresenter extends ItemPresenter {

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Both casts throw ClassCastException if this presenter is handed a holder or item of
        // another type.
        bindChatUser((ChatUserViewHolder) holder, (ChatUserObject) item);
    }

    public ChatUserPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createUserHolder(parent);
    }


    /**
     * attachToRoot is false, so the list adds the row itself; parent is passed only so the
     * layout's root gets proper layout params.
     */
    public ChatUserViewHolder createUserHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_chat_user, parent, false);
        ChatUserPresenter.ChatUserViewHolder holder = new ChatUserPresenter.ChatUserViewHolder(view);
        return holder;
    }

    public void bindChatUser(ChatUserViewHolder holder, ChatUserObject item) {
        // Lets the base presenter do its shared binding before the chat-specific views are filled.
        super.bindViewHolder(holder, item);

        //set type in case of not set
        {
            // The inferred type is stored on the item, so later binds skip this block; an id like
            // "g_12" becomes Group. An id with none of the four prefixes leaves type null, and
            // chat_id must not be null at this point.
            if (item.type == null) {
                {
                    if (item.chat_id.startsWith("u_")) {
                        item.type = ChatUserObject.ChatType.User;
                    }
                    if (item.chat_id.startsWith("g_")) {
                        item.type = ChatUserObject.ChatType.Group;
                    }
                    if (item.chat_id.startsWith("c_")) {
                        item.type = ChatUserObject.ChatType.Channel;
                    }
                    if (item.chat_id.startsWith("b_")) {
                        item.type = ChatUserObject.ChatType.Bot;
                    }
                }
            }
        }

        // Channels, groups and bots load the avatar from the chat item itself, and users from
        // their linked user object; a null type falls through to the male placeholder avatar.
        if (item.type == ChatUserObject.ChatType.Channel) {
            AvatarLoader.load(item, holder.avatarView, holder.onImageTextView);
        } else if (item.type == ChatUserObject.ChatType.Group) {
            AvatarLoader.load(item, holder.avatarView,holder.onImageTextView);
        } else if (item.type == ChatUserObject.ChatType.Bot) {
            AvatarLoader.load(item, holder.avatarView, holder.onImageTextView);

        } else if (item.type == ChatUserObject.ChatType.User) {
            if(item.getUserObject() != null) {
                AvatarLoader.load(item.getUserObject(), holder.avatarView, holder.onImageTextView);
            }
            else {
                // Without a user object a placeholder picked from user_id is shown, and the
                // overlay text is cleared so a recycled row does not keep the previous chat's
                // text.
                ImageLoader.loadImage(context, holder.avatarView,"ww", UserObject.getPlaceHolderDrawableRes(item.user_id));
                holder.onImageTextView.setText("");

            }

        } else {
            holder.avatarView.setImageResource(R.drawable.placeholder_avatar_man);
        }

        //set texts
        {
            holder.nameView.setText(item.getName());
            // Emoji replacement needs the theme paint's font metrics, so until that paint exists
            // the raw last message is shown.
            if (Theme.chat_msgTextPaint != null) {
                holder.lastMessageView.setText(Emoji.replaceEmoji(item.getLastMessage(),
                        Theme.chat_msgTextPaint.getFontMetricsInt(),
                        AndroidUtilities.dp(13),
                        false,
                        null));
            } else {
                holder.lastMessageView.setText(item.getLastMessage());
            }
            // Only group rows show who wrote the last message; other rows clear the field so a
            // recycled view does not keep an old sender name.
            if (item.type == ChatUserObject.ChatType.Group) {
                holder.lastMessageNameView.setText(item.getLastMessageName());
            } else {
                holder.lastMessageNameView.setText("");
            }
            holder.dateView.setText(item.getDate());

            // When the last message is our own there is no unread badge, and the check mark
            // compares the peer's last seen id with the last message id: 42 >= 42 gives the double
            // check and 41 gives the single check.
            if (item.isSenderMe()) {
                //last message sent by me

                //set unread count
                holder.unreadCountView.setVisibility(View.INVISIBLE);

                //set seen
                //detect seen from partner or not
                holder.seenView.setVisibility(View.VISIBLE);
                if (item.last_seen_peer_mid>=item.last_message_id){
                    holder.seenView.setImageResource(R.drawable.double_check_seen);

                }else {
                    holder.seenView.setImageResource(R.drawable.one_check);
                }


            } else {
                //last message sent by partner
                //set unread count
                if (item.last_message_id != null && item.last_message_id > DatabaseHelper.getInstance().getMaxSeenId(item.chat_id) && item.last_message_id > item.last_seen_message_id) {
                    // Reached only when the last message id is non-null and above both the highest
                    // seen id stored in the database for this chat and the item's own
                    // last_seen_message_id; for example, last 50, stored 48 and item 49 shows the
                    // badge.
                    holder.unreadCountView.setVisibility(View.VISIBLE);

                } else {
                    holder.unreadCountView.setVisibility(View.INVISIBLE);
                }
                //set seen
                //not set seen by partner
                holder.seenView.setVisibility(View.INVISIBLE);


            }


            //set mute
            if (item.isMuted()) {
                // Mute and blocked icons use GONE so they give up their space when hidden, while
                // the unread and seen views above use INVISIBLE and keep theirs.
                holder.muteView.setVisibility(View.VISIBLE);
            } else {
                holder.muteView.setVisibility(View.GONE);
            }

            if (item.is_blocked) {
                holder.blockedView.setVisibility(View.VISIBLE);
            } else {
                holder.blockedView.setVisibility(View.GONE);
            }

            // Group is checked before channel, so an item reporting both shows the group icon;
            // anything that is neither group, channel nor bot hides the badge.
            if (item.isChannel() || item.isGroup() || item.isBot()) {
                holder.chatTypeView.setVisibility(View.VISIBLE);
                if (item.isGroup()) {
                    holder.chatTypeView.setImageResource(R.drawable.ic_chat_group);
                } else if (item.isChannel()) {
                    holder.chatTypeView.setImageResource(R.drawable.ic_chat_channel);
                } else {
                    holder.chatTypeView.setImageResource(R.drawable.ic_bot);

                }
            } else {
                holder.chatTypeView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * the findViewById lookups; the fields are package-private and are set only in the
     * constructor.
     */
    public static class ChatUserViewHolder extends ItemViewHolder<ChatUserObject> {
        ImageView avatarView;
        TextView nameView;
        TextView lastMessageView;
        TextView lastMessageNameView;
        TextView dateView;
        TextView unreadCountView;
        ImageView seenView;
        ImageView muteView;
        View blockedView;
        ImageView chatTypeView;
        TextView onImageTextView;

        public ChatUserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textViewName);
            avatarView = itemView.findViewById(R.id.imageView);
            lastMessageView = itemView.findViewById(R.id.textViewLastMessage);
            lastMessageNameView = itemView.findViewById(R.id.textViewLastMessageName);
            dateView = itemView.findViewById(R.id.textViewDate);
            unreadCountView = itemView.findViewById(R.id.textViewUnReadCount);
            seenView = itemView.findViewById(R.id.imageViewSeen);
            muteView = itemView.findViewById(R.id.imageViewMute);
            blockedView = itemView.findViewById(R.id.imageViewBlocked);
            chatTypeView = itemView.findViewById(R.id.imageViewChatUserType);
            onImageTextView = itemView.findViewById(R.id.textViewOnImageView);
        }

    }
}
