/*
 * Adapter presenter for date separator rows in a chat list. createViewHolder inflates
 * row_chat_date into a ChatDateHolder, and bindViewHolder runs the base binding before writing the
 * item's date string into the row's single text view. Both overrides cast their arguments, so the
 * adapter must pass holders made here and ChatDateObject items, or a ClassCastException follows.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.adapter.AdapterBase;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.ChatDateObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ChatDatePresenter2 extends AdapterBase {

    private final int sidePadding;

    @Override
    public void bindViewHolder(RowHolder holder, PresenterItem item) {
        bindChatDate((ChatDateHolder) holder, (ChatDateObject) item);
    }

    @Override
    public RowHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public ChatDatePresenter2(Context context) {
        super(context);
        sidePadding = ScreenUtils.toPixels(context, 8.0F);
    }

    public static class ChatDateHolder extends RowHolder<ChatDateObject> {

        public ChatDateHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.textView);

        }

        TextView dateView;
    }

    public ChatDateHolder createHolder(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so layout parameters come from the
        // list's parent while the adapter attaches the view itself.
        View cellProfile = LayoutInflater.from(context).inflate(R.layout.row_chat_date, parent, false);
        ChatDateHolder holder = new ChatDateHolder(cellProfile);
        return holder;
    }

    public void bindChatDate(ChatDateHolder holder, ChatDateObject date) {
        super.bindViewHolder(holder, date);

        holder.dateView.setText(date.getDateString());
    }
}
