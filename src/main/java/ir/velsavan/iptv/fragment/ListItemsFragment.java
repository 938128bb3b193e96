/*
 * Sets the toolbar title, lays the shared items list out vertically and binds it to a
 * PresenterAdapter, then loads the first page with loadItems. The adapter's load-more callback
 * loads each later page, and every tapped row goes to LinkPresenter. A retry after a failed load
 * calls loadItems again.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * The whole of one list, page after page, as opened from a list's "more". The toolbar shows the
 * list's title unless showTitle is cleared.
 */
public class ListItemsFragment extends PresenterFragment {
    /**
     * Must be set before initViews runs. When it is cleared, or the list title is null, the
     * toolbar shows the fixed fallback text instead.
     */
    public boolean showTitle = true;

    public ListItemsFragment(ListInput listInput) {
        this.listInput = listInput;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBarHelper.setupGreyTitle((Activity) context, showTitle && listInput.title != null ? listInput.title : "بازگشت");
        setVerticalLayout();

        adapter = new PresenterAdapter(context, items, DefaultPresenterFactory.getInstance(context), new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                // Every row tap, whatever the row type, is handled by a new LinkPresenter, with
                // this fragment as the base.
                new LinkPresenter().handleClick(baseFragment, holder);
            }
        }, new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadItems();
            }
        });
        recyclerView.setAdapter(adapter);
        // Only the first page is requested here; later pages come from onLoadMore.
        loadItems();
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        loadItems();
    }
}
