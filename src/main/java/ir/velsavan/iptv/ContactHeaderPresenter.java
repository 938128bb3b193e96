/*
 * Supplies the header row of the contact list: createViewHolder inflates the header layout and
 * looks up its create-group and create-channel buttons, and binding only runs the base presenter's
 * logic because the header has no data of its own. The holder exposes both buttons as public
 * fields, and this presenter sets no listeners on them.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ContactHeaderPresenter extends ItemPresenter {

    private final int padding;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // The cast fails with ClassCastException if a holder from another presenter is passed.
        bindHeader((ContactHeaderViewHolder) holder, item);
    }

    public ContactHeaderPresenter(Context context) {
        super(context);

        padding = ScreenUtils.toPixels(context, 8);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }


    public ContactHeaderViewHolder createHeaderHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false; the list adds the view, and parent only supplies the layout
        // params.
        View view = inflater.inflate(R.layout.contact_header, parent, false);
        ContactHeaderPresenter.ContactHeaderViewHolder holder = new ContactHeaderPresenter.ContactHeaderViewHolder(view);
        return holder;
    }

    /**
     * There is no header-specific data, so only the base binding runs.
     */
    public void bindHeader(ContactHeaderViewHolder holder, PresenterItem item) {
        super.bindViewHolder(holder, item);
    }

    public static class ContactHeaderViewHolder extends ItemViewHolder<PresenterItem> {
        public View createGroupButton,createChannelButton;
        public ContactHeaderViewHolder(View itemView) {
            super(itemView);
            createGroupButton=itemView.findViewById(R.id.buttonCreateGroup);
            createChannelButton=itemView.findViewById(R.id.buttonCreateChannel);
        }

    }
}
