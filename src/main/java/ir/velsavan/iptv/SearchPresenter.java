/*
 * Adapter presenter for the search row. createViewHolder inflates row_search into a SearchHolder
 * that keeps a reference to its search field, and bindViewHolder only applies the base binding for
 * the item. No text, listener or state is set on the field here, so a recycled row keeps whatever
 * it already held.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class SearchPresenter extends ItemPresenter {

    private final int sidePadding;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Casts the holder, so it must come from createHolder; the item is passed on whatever its
        // PresenterItem type.
        bindSearch((SearchHolder) holder, item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public SearchPresenter(Context context) {
        super(context);
        sidePadding = ScreenUtils.toPixels(context, 8.0F);
    }

    public static class SearchHolder extends ItemViewHolder<PresenterItem> {

        public SearchHolder(View itemView) {
            super(itemView);
            searchEditText = itemView.findViewById(R.id.editTextSearch);

        }

        public EditText searchEditText;
    }

    public SearchHolder createHolder(ViewGroup parent) {
        View cellProfile = LayoutInflater.from(context).inflate(R.layout.row_search, parent, false);
        SearchHolder holder = new SearchHolder(cellProfile);
        return holder;
    }

    public void bindSearch(SearchHolder holder, PresenterItem date) {
        super.bindViewHolder(holder,date);

    }
}
