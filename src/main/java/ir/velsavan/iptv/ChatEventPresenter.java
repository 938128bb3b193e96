/*
 * Inflates event rows for a chat and fills each one with its message text. createViewHolder and
 * bindViewHolder cast and forward to createHolder and bindHolder. The stored user object is read
 * from AppPreferences once, when the presenter is built.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.adapter.AdapterBase;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * Event rows in a chat, shown as plain message text. Unlike the item presenters here, this one
 * binds through AdapterBase.bindViewHolder and RowHolder.
 */
public class ChatEventPresenter extends AdapterBase {
    /**
     * Read once in the constructor from AppPreferences.
     */
    UserObject currentUser;

    public ChatEventPresenter(Context context) {
        super(context);
        currentUser = AppPreferences.getInstance().getUserObject();
    }

    public ChatEventHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_event, parent, false);
        ChatEventHolder holder = new ChatEventHolder(view);


        return holder;
    }

    /**
     * AdapterBase's bind runs before the text view is set from message.text.
     */
    public void bindHolder(ChatEventHolder holder, ChatMessageObject message) {
        super.bindViewHolder(holder, message);

        holder.messageView.setText(message.text);
    }

    @Override
    public void bindViewHolder(RowHolder holder, PresenterItem presenterItem) {
        // Both casts throw ClassCastException if a different holder or item type reaches this
        // presenter.
        ChatEventHolder chatEventHolder = (ChatEventHolder) holder;
        ChatMessageObject message = (ChatMessageObject) presenterItem;
        bindHolder(chatEventHolder, message);
    }

    @Override
    public RowHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public static class ChatEventHolder extends RowHolder<ChatMessageObject> {
        public TextView messageView;

        public ChatEventHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.textViewMessage);
        }


    }
}
