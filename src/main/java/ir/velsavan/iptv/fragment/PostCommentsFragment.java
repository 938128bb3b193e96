/*
 * Shows the replies to one comment of a post. The post caption sits above the list in
 * linearLayout, and the list starts with the comment itself followed by its replies. initViews
 * builds a PresenterAdapter whose factory draws comments with CommentPresenter and whose load-more
 * callback calls loadItems. loadItems serves the first page, later pages and retry alike, and it
 * rebuilds listInput for replies before the base class fetches. Deleting a comment through
 * removeListener takes it out of items.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.WindowManager;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaCommentObject;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.velsavan.iptv.cells.CommentPresenter;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class PostCommentsFragment extends PresenterFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_recycler_with_header_fix_linear;
    }

    public InstaPostObject post;
    public InstaCommentObject comment;
    /**
     * The post supplies the id, the caption and whether it is the user's own. The comment becomes
     * the first list item and is the parent whose replies are loaded.
     */
    public PostCommentsFragment(InstaPostObject post, InstaCommentObject comment) {
        this.post = post;
        this.comment = comment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
        setupCaption();

        if (ApplicationLoader.applicationActivity != null) {
            // ADJUST_RESIZE makes the window shrink when the soft keyboard opens. It is set on the
            // application activity's window, and nothing in this class resets it.
            ApplicationLoader.applicationActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Taps on list items are ignored.
        ItemEventHandler PresenterItemEventListener = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder item) {

            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadItems();
            }
        };

        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                ItemPresenter presenter;
                if (presenterItemType == PresenterItemType.instaComment) {
                    // Each comment row gets the post id, whether the post is the user's own, and
                    // removeListener, so a row can drop itself from the list.
                    presenter = new CommentPresenter(context,post.id,null,post.isMyPost(),removeListener);
                } else {
                    presenter = DefaultPresenterFactory.getInstance(context).getPresenter(presenterItemType);
                }
                return presenter;
            }
        };

        adapter = new PresenterAdapter(context, items, presenterFactory, PresenterItemEventListener, loadMoreListener);

        // The adapter starts out assuming more pages. Since loadMoreEnabled has just been set to
        // true, the branch below takes the addLoadMoreItem(true) path.
        adapter.loadMoreEnabled = true;
        adapter.hasMore = true;

        recyclerView.setAdapter(adapter);

        // The parent comment is added before any reply, so it stays at position 0 and the replies
        // follow it.
        items.add(comment);
        adapter.notifyDataSetChanged();

        initReplyInput();


        if (adapter.loadMoreEnabled) {
            addLoadMoreItem(true);
        } else {
            addLoadMoreItem(false);

        }
        loadItems();

    }

    // Drops a removed comment from the list
    public ViewHolderBinder removeListener = new ViewHolderBinder() {
        @Override
        public void onBind(ItemPresenter.ItemViewHolder holder) {
            // The item is removed by identity and the whole list is redrawn. This works for the
            // parent comment as well.
            items.remove(holder.item);
            adapter.notifyDataSetChanged();
        }
    };

    private void setupToolbar() {
        actionBarHelper.setupCenterTitle("نظرات");

    }

    private void setupCaption() {
        TextRowView captionRow = new TextRowView();
        // The caption row is created with empty text and added only when the caption is non-empty.
        // TextLinkHelper fills it from the caption span, and LinkMovementMethod makes its links
        // tappable.
        captionRow.createView((Activity) context, "");
        captionRow.textView.setMovementMethod(LinkMovementMethod.getInstance());
        captionRow.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        captionRow.textView.setTextColor(context.getResources().getColor(R.color.grey_800));
        if (post.caption != null && post.caption.equals("") == false) {
            TextLinkHelper.setSearchLinkText(captionRow.textView, post.getCaptionSpan(),false);
            linearLayout.addView(captionRow.rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideRetry() {
        // A retry simply fetches again through loadItems.
        loadItems();

    }

    @Override
    protected void loadItems() {
        // listInput is rebuilt before every fetch, so each request carries the reply type, the
        // post id, the comment id and a limit of 10.
        initReplyInput();
        super.loadItems();
    }

    protected void initReplyInput() {
        listInput = new ListInput(ListInput.ItemType.instaReply);
        listInput.post_id = post.id;
        listInput.comment_id = comment.id;
        listInput.limit = 10;
    }

}
