/*
 * Runs a new search on every edit of the search field. search clears items and fills them from
 * DatabaseHelper's chat matches, then its contact matches, and refreshes the adapter and the
 * not-found view. The search field comes from SearchPresenter and sits outside the adapter's list,
 * so clearing items never removes it, and taps on results go through LinkPresenter.handleClick.
 */
package ir.velsavan.iptv.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.SearchPresenter;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * Searches the local messenger data as the user types: groups, channels and bots by their stored
 * chat, then people by name, username or phone. A tapped row opens like a chat-list row.
 */
public class SearchFragment extends PresenterFragment {

    public boolean openedFromToolbar = false;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBarHelper.setupWithTitle("جستجو");
        progressBarContainer.setVisibility(View.INVISIBLE);
        setVerticalLayout();

        adapter = new PresenterAdapter(context, items, DefaultPresenterFactory.getInstance(context), new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
                new LinkPresenter().handleClick(baseFragment, viewHolder);
            }
        }, null);
        // Every result comes from one local query, so the adapter is told there is nothing more to
        // load.
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);

        // The search row is built from an empty PresenterItem; only its view and its edit text are
        // used.
        SearchPresenter.SearchHolder searchHolder = (SearchPresenter.SearchHolder) new SearchPresenter(context).createAndBind(new PresenterItem());
        searchHolder.searchEditText.setHint("جستجو");
        searchHolder.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed first, so "  ab " searches for "ab" and a field holding only
                // spaces counts as empty.
                search(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        linearLayout.addView(searchHolder.itemView);
    }

    void search(String query) {
        items.clear();
        // An empty query only empties the list and hides the not-found view; chats are listed
        // before contacts.
        if (query.length() > 0) {
            items.addAll(DatabaseHelper.getInstance().searchChats(query));
            items.addAll(DatabaseHelper.getInstance().searchContacts(query));
        }
        adapter.notifyDataSetChanged();
        // The not-found view shows only when a non-empty query found nothing.
        notFoundLayout.setVisibility(query.length() > 0 && items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }
}
