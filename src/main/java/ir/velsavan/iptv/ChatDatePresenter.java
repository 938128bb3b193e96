/*
 * Shows a date separator row in a chat list. The generic create and bind overrides cast and
 * forward to createHolder and bindHolder, which inflate the date row and put the item's formatted
 * date in its text view.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.ChatDateObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ChatDatePresenter extends ItemPresenter {
    /**
     * Eight density-independent pixels, converted to pixels once in the constructor.
     */
    private final int padding;

    public ChatDatePresenter(Context context) {
        super(context);
        padding = ScreenUtils.toPixels(context, 8);
    }


    public ChatDateHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_chat_date, parent, false);
        ChatDateHolder holder = new ChatDateHolder(view);
        return holder;
    }

    /**
     * Base bind runs before the label text is set from the item's getDateString.
     */
    public void bindHolder(ChatDateHolder holder, ChatDateObject chatObject) {
        super.bindViewHolder(holder, chatObject);

        holder.dateView.setText(chatObject.getDateString());

    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem presenterItem) {
        // Both casts throw ClassCastException if the adapter routes another holder or item type
        // here.
        bindHolder((ChatDateHolder) holder, (ChatDateObject) presenterItem);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public static class ChatDateHolder extends ItemViewHolder<ChatDateObject> {
        TextView dateView;

        public ChatDateHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.textView);
        }


    }
}
