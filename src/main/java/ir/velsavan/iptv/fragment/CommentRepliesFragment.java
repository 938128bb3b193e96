/*
 * Shows a paged list of comment replies. initViews sets a grey title and a vertical layout, then
 * builds a PresenterAdapter whose factory sends comment rows to one CommentAdapter and every other
 * row type to the default factory. That CommentAdapter takes parentId and likedItems from the
 * given ListInput. Loading starts at the end of initViews, and each load-more request calls
 * loadItems again.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.CommentAdapter;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * The replies of a channel comment, from the tag list the comment names. Like state comes from the
 * given likedItems; showComposer decides whether the rows offer their reply button.
 */
public class CommentRepliesFragment extends PresenterFragment {
    /**
     * Read once, in initViews. Changing it afterwards does not reach the adapter.
     */
    public boolean showComposer = true;

    public CommentRepliesFragment(ListInput listInput) {
        this.listInput = listInput;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        actionBarHelper.setupGreyTitle((Activity) context, "پاسخ ها");
        setVerticalLayout();
        // One presenter instance is created per fragment and returned for every comment row.
        final CommentAdapter commentAdapter = new CommentAdapter(context, listInput.parentId, listInput.likedItems);
        // Copies the flag at build time, so showComposer must be set before initViews runs.
        commentAdapter.showReplyButton = showComposer;
        PresenterFactory factory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                if (type == PresenterItemType.comment) {
                    return commentAdapter;
                }
                // Every row type other than comment comes from the shared default factory.
                return DefaultPresenterFactory.getInstance(context).getPresenter(type);
            }
        };
        adapter = new PresenterAdapter(context, items, factory, null, new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadItems();
            }
        });
        recyclerView.setAdapter(adapter);
        // The adapter must be attached before the first load, since the list fills into items.
        loadItems();
    }
}
