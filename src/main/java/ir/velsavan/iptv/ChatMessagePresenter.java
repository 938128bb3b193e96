/*
 * Binds one chat message per row for an adapter: createViewHolder and bindViewHolder forward to
 * inflateHolder and bindHolder, which subclasses override to add media. initHolder attaches shared
 * click listeners and tags each clickable view with its holder, so listeners find the row's
 * message through holder.item. bindHolder sets, in order, row visibility, sender avatar and name,
 * text, date, own versus other styling and layout direction, seen count, selection colour, reply
 * preview, forwarded label, a one-time blink and the edited marker. The public showSender and
 * showSeenCount flags turn the sender and seen-count parts on, and currentUser is read once in the
 * constructor and compared by id.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.velsavan.iptv.adapter.AdapterBase;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.ChatManager;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.ChatMessageObject.ForwardFromType;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class ChatMessagePresenter extends AdapterBase {
    @Override
    public RowHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    /**
     * The adapter must pass a MessageViewHolder and a ChatMessageObject; anything else fails the
     * casts.
     */
    @Override
    public void bindViewHolder(RowHolder holder, PresenterItem item) {
        bindHolder((MessageViewHolder) holder, (ChatMessageObject) item);
    }

    /**
     * Also called by textClickListener, so a plain tap on the message text counts as a row tap.
     */
    protected View.OnClickListener itemClickListener;

    public ChatMessagePresenter(Context context, View.OnClickListener itemClickListener, View.OnClickListener replyClickListener) {
        super(context);
        paddingPx = ScreenUtils.toPixels(context, 8);
        // currentUser is fetched once here; bindHolder compares its id against each message's
        // user_id to choose own or other styling.
        currentUser = AppPreferences.getInstance().getCurrentUser();
        this.itemClickListener = itemClickListener;
        this.replyClickListener = replyClickListener;
    }

    public MessageViewHolder inflateHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_chat_message_text, parent, false);
        MessageViewHolder holder = new MessageViewHolder(v);
        initHolder(holder);
        return holder;
    }

    /**
     * The avatar stores the holder under the imagetag key, not as its plain tag, and
     * avatarClickListener reads it from there.
     */
    public void initHolder(final MessageViewHolder holder) {
        holder.rootView.setOnClickListener(itemClickListener);
        holder.rootView.setTag(holder);

        holder.messageText.setOnClickListener(textClickListener);
        holder.messageText.setTag(holder);

        holder.avatarImage.setTag(R.id.imagetag, holder);

        holder.replyLayout.setTag(holder);
        holder.replyLayout.setOnClickListener(replyClickListener);

        holder.forwardedNameText.setTag(holder);
        holder.forwardedNameText.setOnClickListener(forwardedClickListener);
    }

    UserObject currentUser;

    public void bindHolder(MessageViewHolder holder, ChatMessageObject item) {
        super.bindViewHolder(holder, item);

        // && binds tighter than ||, so the row shows at wrap_content when it is visible and has
        // text, a file or no bot_keypad, or when it has no layout params. Otherwise it collapses
        // to 1 px and becomes invisible. For example, a visible message with empty text, no file
        // and a bot_keypad collapses.
        if (item.isVisible && ((item.text != null && !item.text.isEmpty()) || item.file_inline!=null || item.bot_keypad == null) || holder.itemView.getLayoutParams() == null) {
            holder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.getLayoutParams().height = 1;
            holder.itemView.setVisibility(View.INVISIBLE);
        }

        // Avatar and sender name appear only when showSender is on and the message comes from
        // another user.
        if (showSender && currentUser.id != item.user_id) {
            holder.avatarImage.setVisibility(View.VISIBLE);
            // This branch reads item.userObject for the placeholder without a null check; the
            // other branch picks the placeholder from user_id and overlays the first-name
            // character when a user object exists.
            if (item.getAvatarImageUrl() != null && !item.getAvatarImageUrl().isEmpty()) {
                int placeHolderRes = item.userObject.getPlaceHolderDrawableRes();
                ImageLoader.loadAvatar(context, holder.avatarImage, item.getAvatarImageUrl(), placeHolderRes);
                holder.imageOverlayText.setText("");
            } else {
                String url = "ww";
                int placeHolderRes = UserObject.getPlaceHolderDrawableRes(item.user_id);
                ImageLoader.loadAvatar(context, holder.avatarImage, url, placeHolderRes);
                if (item.userObject != null) {
                    holder.imageOverlayText.setText(item.userObject.getFirstNameCharacter());
                } else {
                    holder.imageOverlayText.setText("");
                }
            }
            holder.avatarImage.setOnClickListener(avatarClickListener);
            holder.avatarImage.setTag(R.id.imagetag, holder);
            holder.senderNameText.setVisibility(View.VISIBLE);
            holder.senderNameText.setText(item.getSenderName());
        } else {
            holder.avatarImage.setVisibility(View.GONE);
            holder.senderNameText.setVisibility(View.GONE);
        }

        // Empty text hides the text view, so media rows with no caption take no space for it;
        // otherwise TextLinkHelper sets the text with its links.
        if (item.getMessageText().equals("")) {
            holder.messageText.setVisibility(View.GONE);
        } else {
            holder.messageText.setVisibility(View.VISIBLE);

            TextLinkHelper.setLinkText(holder.messageText, item.getMessageText());
        }

        holder.dateText.setText(PersianDigits.toPersianDigits(item.getDateString()));
        AppLogger.log("userId", currentUser.id + " " + item.user_id);
        // Own messages get the primary bubble, text_my colours and left-to-right direction; other
        // messages get the white bubble, grey colours and right-to-left direction, which mirrors
        // the row. fileSizeText and nameText are null-checked because the layout in use may not
        // contain them.
        if (currentUser.id == item.user_id) {
            holder.messageBox.setBackgroundResource(R.drawable.shape_primary_message_background);
            holder.messageText.setTextColor(context.getResources().getColor(R.color.text_my));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.text_my));
            if (holder.fileSizeText != null)
                holder.fileSizeText.setTextColor(context.getResources().getColor(R.color.text_my));
            if (holder.nameText != null)
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_my));

            holder.deliveryStatusImage.setVisibility(View.VISIBLE);
            holder.deliveryStatusImage.setImageResource(item.getDelivaryStatusResource());
            holder.rootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            holder.innerRootView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else {
            holder.deliveryStatusImage.setVisibility(View.VISIBLE);
            holder.deliveryStatusImage.setImageResource(item.getDelivaryStatusResource());
            holder.messageBox.setBackgroundResource(R.drawable.shape_white_message_background);
            holder.messageText.setTextColor(context.getResources().getColor(R.color.text_grey));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.text_grey));
            if (holder.fileSizeText != null)
                holder.fileSizeText.setTextColor(context.getResources().getColor(R.color.text_grey));
            if (holder.nameText != null)
                holder.nameText.setTextColor(context.getResources().getColor(R.color.text_grey));
            holder.rootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            holder.innerRootView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // The count is shown only when there is at least one view, abbreviated by PersianDigits.
        if (showSeenCount && item.count_seen > 0) {
            holder.viewCountText.setVisibility(View.VISIBLE);
            String text = PersianDigits.abbreviateNumber(item.count_seen);
            holder.viewCountText.setText(text);
        } else {
            holder.viewCountText.setVisibility(View.GONE);
        }

        if (item.presenterIsSelected) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.selectedRowBackgroundDark));
        } else {
            // Resetting to transparent clears the selection color left by a recycled row.
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The replied message is read from the database once and cached in item.reply, so later
        // binds skip the lookup. While it is still not found, each bind looks it up again and the
        // preview stays hidden.
        if (item.reply_to_message_id != null) {
            if (item.reply == null)
                item.reply = DatabaseHelper.getInstance().getMessage(item.reply_to_message_id);
            if (item.reply == null) {
                holder.replyLayout.setVisibility(View.GONE);
            } else {
                replyPreviewBinder.createView(context, holder.replyLayout, item.reply);
                holder.replyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // Reset first so a recycled row does not keep the label of an earlier forwarded message.
        // The name stays " - " when the user or channel is unknown; an unknown channel also
        // triggers fetchChannelInfo, and the name appears on a later bind once it is loaded.
        holder.forwardedNameText.setVisibility(View.GONE);
        if (item.forwarded_from != null) {
            holder.forwardedNameText.setVisibility(View.VISIBLE);
            String name = " - ";
            if (item.forwarded_from.type_from == ForwardFromType.User) {
                UserObject forwardedUser = UserManager.getInstance().getUser(item.forwarded_from.user_id);
                if (forwardedUser != null) {
                    name = forwardedUser.getName().trim();
                }
            } else if (item.forwarded_from.type_from == ForwardFromType.Channel) {
                ChatUserObject forwardedChannel = ChatManager.getInstance().getChat(item.forwarded_from.chat_id);
                if (forwardedChannel != null) {
                    name = forwardedChannel.getName().trim();
                } else {
                    ChatManager.getInstance().fetchChannelInfo(item.forwarded_from.chat_id);
                }
            }
            holder.forwardedNameText.setText("هدایت شده از " +  name);
        }

        // The flag is cleared before blinking so that rebinding the same message does not blink it
        // again.
        if (item.shakeOnVisible) {
            item.shakeOnVisible = false;
            AndroidUtilities.blinkView(holder.itemView, 1, 3);
        }

        // INVISIBLE, not GONE, keeps the marker's space, so the row size does not change when an
        // edit arrives.
        if(item.is_edited)
            holder.editedText.setVisibility(View.VISIBLE);
        else
            holder.editedText.setVisibility(View.INVISIBLE);
    }

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder holder = (MessageViewHolder) v.getTag(R.id.imagetag);
            LinkPresenter linkPresenter = new LinkPresenter();
            linkPresenter.openUser(holder.item.user_id);
        }
    };


    View.OnClickListener replyClickListener;

    /**
     * One holder serves both text and media rows; any view id missing from the inflated layout
     * leaves its field null, which is why some binds null-check them.
     */
    public static class MessageViewHolder extends RowHolder<ChatMessageObject> {

        private final TextView editedText;

        public MessageViewHolder(View process) {
            super(process);
            rootView = process.findViewById(R.id.root);
            innerRootView = process.findViewById(R.id.root2);
            avatarImage = process.findViewById(R.id.imageView);
            dateText = process.findViewById(R.id.textViewDate);
            messageText = process.findViewById(R.id.textViewMessage);
            messageBox = process.findViewById(R.id.layoutMessageBox);
            messageImage = process.findViewById(R.id.imageViewMessage);
            leftText = process.findViewById(R.id.textViewLeft);
            rightText = process.findViewById(R.id.textViewRight);
            voiceSeekBar = process.findViewById(R.id.seekbarVoice);
            deliveryStatusImage = process.findViewById(R.id.imageViewDeliveryStatus);
            centerImage = process.findViewById(R.id.imageViewCenter);
            smallVideoIcon = process.findViewById(R.id.iconVideoSmall);
            videoOverlayFrame = process.findViewById(R.id.frameLayoutUnderVideo);
            fileSizeText = process.findViewById(R.id.textViewFileSize);
            durationText = process.findViewById(R.id.textViewDuration);
            viewCountText = process.findViewById(R.id.textViewViewCount);

            replyLayout = process.findViewById(R.id.reply_lay);

            downloadProgressBar = process.findViewById(R.id.progressBar);
            downloadProgressText = process.findViewById(R.id.textViewDownloadProgress);
            formatText = process.findViewById(R.id.textViewFormat);

            nameText = process.findViewById(R.id.textViewName);
            senderNameText = process.findViewById(R.id.textViewSenderName);

            editedText = process.findViewById(R.id.textViewEdited);
            forwardedNameText = process.findViewById(R.id.textViewForwardedName);
            imageOverlayText = process.findViewById(R.id.textViewOnImageView);
        }

        public View rootView;
        public View innerRootView;
        public ImageView avatarImage;
        public TextView dateText;
        public TextView messageText;
        public View messageBox;
        public ImageView messageImage;
        public TextView leftText;
        public TextView rightText;
        public SeekBar voiceSeekBar;
        public ImageView deliveryStatusImage;

        public ImageView centerImage;
        public View smallVideoIcon;
        public View videoOverlayFrame;
        public TextView fileSizeText;
        public TextView durationText;
        public TextView viewCountText;

        public View replyLayout;
        public ProgressBar downloadProgressBar;
        public TextView downloadProgressText;
        public TextView formatText;
        public TextView nameText;
        public TextView senderNameText;
        public TextView forwardedNameText;
        public TextView imageOverlayText;

        public boolean selected = false;

    }


    /**
     * The tap passes to itemClickListener only when the TextView reports no selection (start and
     * end both -1), so taps while text is selected do not act as row clicks.
     */
    protected View.OnClickListener textClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1) {
                itemClickListener.onClick(v);
            }
        }
    };

    /**
     * 8 dp converted to pixels for this context.
     */
    private final int paddingPx;
    /**
     * Fills replyLayout with the preview of item.reply during bindHolder.
     */
    private ChatReplyRow replyPreviewBinder = new ChatReplyRow();
    /**
     * Both flags are false by default; the owner sets them before rows are bound.
     */
    public boolean showSender = false;
    public boolean showSeenCount = false;


    /**
     * Opens the forwarding user or channel by type, and does nothing for any other type; it relies
     * on forwarded_from being set, which holds because the label is shown only then.
     */
    private View.OnClickListener forwardedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) v.getTag();
            if (messageViewHolder.item.forwarded_from.type_from == ForwardFromType.User) {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openUser(messageViewHolder.item.forwarded_from.user_id);
            } else if (messageViewHolder.item.forwarded_from.type_from == ForwardFromType.Channel) {
                LinkPresenter linkPresenter = new LinkPresenter();
                linkPresenter.openChannel(messageViewHolder.item.forwarded_from.chat_id);
            }
        }
    };

}
