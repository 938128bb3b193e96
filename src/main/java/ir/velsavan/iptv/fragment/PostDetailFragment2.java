/*
 * Puts the post in items as the first row, builds a comment tag-list input from its item_id and
 * loads the comment pages with loadItems. The adapter asks for each next page. A local factory
 * maps comment rows to one CommentAdapter and the post's own type to one PostPresenter, and sends
 * any other type to the default factory.
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.CommentAdapter;
import ir.velsavan.iptv.cells.PostPresenter;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VChannelItemPost;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * One virtual channel post with its comments (the post's comment tag list) below it. The comment
 * likes made here are kept in data.liked_messages, which the replies screens share.
 */
public class PostDetailFragment2 extends PresenterFragment {
    public VChannelItemAbs item;
    /**
     * A new object for each screen; only its liked_messages list is used, and it is handed to the
     * CommentAdapter.
     */
    public VChannelItemPost data = new VChannelItemPost();

    public PostDetailFragment2(VChannelItemAbs item) {
        this.item = item;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setVerticalLayout();
        final PostPresenter postPresenter = new PostPresenter(context);
        // The post's more-button is off here, and the owner's menu follows the isMyPost flag set
        // by the caller.
        postPresenter.showMoreEnabled = false;
        postPresenter.myPostsMode = item.isMyPost;
        // The post is the list's first row, so on a small screen it scrolls away above its comments.
        items.add(item);

        TagObject tagObject = new TagObject();
        tagObject.type = TagObject.TagType.comment;
        tagObject.id = item.item_id;
        listInput = new ListInput(tagObject);
        // One CommentAdapter serves every comment row, bound to this post's item_id and to the
        // shared liked list.
        final CommentAdapter commentAdapter = new CommentAdapter(context, item.item_id, data.liked_messages);
        PresenterFactory factory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                // Checked in order: comment rows first, then the post's own presenter type, then
                // the default factory for anything else.
                if (type == PresenterItemType.comment) {
                    return commentAdapter;
                }
                if (type == item.getPresenterType()) {
                    return postPresenter;
                }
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
        // The post is already in items when the first comment page is requested.
        loadItems();
    }
}
