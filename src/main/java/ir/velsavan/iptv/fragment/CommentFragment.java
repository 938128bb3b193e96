/*
 * Shows the comment list of one post, and lets the user add top-level comments and replies to
 * them. With isSinglePost it first fetches the post itself and shows it as a header; otherwise the
 * header is the post caption. initViews builds the adapter, paging input and send handlers. Pages
 * arrive in addItems, which flattens each comment with its first child reply. The send button is
 * switched between sendCommentClickListener and sendReplyClickListener. replyClickListener and
 * hideReply move it between these two modes, and selectedComment holds the reply target between
 * the two taps.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.CommentPresenter;
import ir.velsavan.iptv.cells.CommentPresenter.CommentViewHolder;
import ir.velsavan.iptv.cells.InstaPostPresenter2;
import ir.velsavan.iptv.cells.InstaPostPresenter2.PostViewHolder;
import ir.velsavan.iptv.cells.LoaderHelper;
import ir.velsavan.iptv.helper.DebugLog;
import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.TextLimitHelper;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.TimedHash;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.InstaAddCommentInput;
import ir.velsavan.iptv.model.InstaAddCommentOutput;
import ir.velsavan.iptv.model.InstaCommentObject;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetPostsOutput;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class CommentFragment extends PresenterFragment {
    /**
     * Set while an add or reply request is in flight; both send listeners ignore taps until a
     * callback clears it, so one message cannot be sent twice.
     */
    public boolean isSending = false;
    public boolean isSinglePost = false;

    public boolean noPostFound = false;

    public InstaPostPresenter2 postPresenter;
    public InstaPostObject post;

    private View sendProgressView;
    public ImageView sendButton;
    public EditText commentInput;
    public ImageView myImage;
    public CommentViewHolder selectedHolder;
    /**
     * Comment chosen by the last reply tap; sendReplyClickListener reads it as the parent of the
     * new reply.
     */
    private InstaCommentObject selectedComment;
    public ViewHolderBinder parentBinder;
    /**
     * Character limit passed to the input filters built in initViews.
     */
    public int maxLength = 300;

    public TextView replyText;
    public ImageView closeReplyButton;
    private View replyView;
    private View replyLayout;

    public PostViewHolder postHolder;
    /**
     * Set once setupHeader has shown a caption row; showNotFound then never shows the empty-state
     * message.
     */
    public boolean captionShown = false;

    /**
     * this fragment can be used for comments related to a certain post or to show one single post
     */
    public CommentFragment(PostViewHolder postHolder, ViewHolderBinder parentBinder) {
        // post starts as the item of the tapped post cell; loadPost may later replace it with a
        // freshly fetched copy.
        this.parentBinder = parentBinder;
        this.postHolder = postHolder;
        post = postHolder.item;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.insta_comment_fragment;
    }

    @Override
    protected void findViews() {
        super.findViews();
        commentInput = (EditText) findView(R.id.editText);
        myImage = (ImageView) findView(R.id.imageViewMyImage);
        sendButton = (ImageView) findView(R.id.imageViewSend);
        sendProgressView = findView(R.id.sendProgressBar);
        replyView = findView(R.id.replyView);
        replyText = (TextView) findView(R.id.textViewReply);
        closeReplyButton = (ImageView) findView(R.id.imageviewCloseReply);
        replyLayout = findView(R.id.linearLayout2);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both overlays start hidden; loadPost, loadItems and showNotFound decide later which one
        // to show.
        notFoundLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.INVISIBLE);

        // The input keeps up to four visible lines and no enter action, so a newline can be typed
        // and sending happens only through the send button.
        commentInput.setFilters(TextLimitHelper.createFilters(maxLength, 10, commentInput));
        commentInput.setSingleLine(false);
        commentInput.setMaxLines(4);
        commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        InstaProfileObject me = InstaAppPreferences.getInstance().getCurrentProfile();
        if (me != null && me.full_thumbnail_url != null)
            ImageLoader.loadImage(context, myImage, me.full_thumbnail_url, R.drawable.placeholder_avatar_man);
        sendProgressView.setVisibility(View.INVISIBLE);
        replyView.setVisibility(View.INVISIBLE);

        setupToolbar();
        //if the soft input method was scrollable the edittext will be hide behind the keyboard
        if (ApplicationLoader.applicationActivity != null) {
            ApplicationLoader.applicationActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // Tapping a row does nothing here; rows act only through the reply and remove listeners
        // given to CommentPresenter.
        ItemEventHandler itemEventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemViewHolder holder) {

            }
        };
        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // The page number is ignored; the next page is chosen by the listInput and paging
                // state kept across calls.
                loadItems();
            }
        };
        PresenterFactory factory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                // Comment rows get a presenter that knows the post id and whether the user owns
                // the post; any other row type comes from the shared default factory.
                if (type == PresenterItemType.instaComment)
                    return new CommentPresenter(context, post.id, replyClickListener, post.isMyPost(), removeCommentBinder);
                else
                    return DefaultPresenterFactory.getInstance(context).getPresenter(type);
            }
        };
        adapter = new PresenterAdapter(context, items, factory, itemEventHandler, loadMoreListener);
        adapter.loadMoreEnabled = true;
        adapter.hasMore = true;

        recyclerView.setAdapter(adapter);

        setupListInput();
        // loadMoreEnabled was set true just above, so only the addLoadMoreItem(true) branch runs
        // here; no loader row is added when comments are hidden for this post.
        if (post.allow_show_comment) {
            if (adapter.loadMoreEnabled)
                addLoadMoreItem(true);
            else
                addLoadMoreItem(false);
        }

        // In single-post mode the header, comments and input bar wait for loadPost; otherwise they
        // are set up at once from the post passed in.
        if (isSinglePost)
            loadPost();
        else {
            replyLayout.setVisibility(View.VISIBLE);
            setupHeader();
            loadItems();
        }
        sendButton.setOnClickListener(sendCommentClickListener);
        closeReplyButton.setOnClickListener(cancelReplyClickListener);
    }

    private void loadPost() {
        notFoundLayout.setVisibility(View.INVISIBLE);

        InstaGetListInput input = new InstaGetListInput();
        // max_id and min_id both equal the post id with equal set and limit 1, so the request asks
        // for exactly this one post of its owner.
        input.limit = 1;
        input.max_id = post.id;
        input.min_id = post.id;
        input.equal = true;
        input.sort = InstaGetListInput.SortEnum.FromMax;
        input.target_profile_id = post.profile_id;

        ApiClient.getInstance().getPosts(input, new ApiClient.ApiCallback<InstaGetPostsOutput>() {
            @Override
            public void onResponse(Call<MessangerOutput<InstaGetPostsOutput>> call, InstaGetPostsOutput response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (response.posts != null && response.posts.size() > 0) {
                    // The fetched post replaces the passed one; its liked and bookmarked flags are
                    // not in the object itself and are set by matching its id against the id lists
                    // in the response.
                    post = response.posts.get(0);
                    if (response.liked_posts != null) {
                        for (String s : response.liked_posts) {
                            if (post.id.equals(s))
                                post.isLiked = true;
                        }
                        for (String s : response.bookmarked_posts) {
                            if (post.id.equals(s)) {
                                post.isBookmarked = true;
                            }
                        }
                    }
                    // setupHeader reads the replaced post, so it must run after the swap above.
                    setupHeader();
                    if (post.allow_show_comment) {
                        loadItems();
                        replyLayout.setVisibility(View.VISIBLE);
                    } else {
                        // When comments are disabled for the post, the list is emptied and the
                        // input bar is removed, not just hidden.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        replyLayout.setVisibility(View.GONE);
                    }
                } else {
                    // noPostFound makes showNotFound show the missing-post message rather than the
                    // empty-comments one.
                    noPostFound = true;
                    showNotFound();
                }
            }

            @Override
            public void onFailure(Call<MessangerOutput<InstaGetPostsOutput>> call, Throwable t) {
                // onFailure and onError behave the same way. A retry re-runs initViews through
                // hideRetry, which rebuilds the adapter and loads again.
                notFoundLayout.setVisibility(View.INVISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }

            @Override
            public void onError(MessangerOutput<InstaGetPostsOutput> messangerOutput) {
                notFoundLayout.setVisibility(View.INVISIBLE);
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();
            }
        });
    }

    /**
     * Clears the list and paging state and loads from the first page again. maxId is the cursor
     * that addItems takes from the last comment received, and loading is cleared so this load is
     * not treated as already running.
     */
    public void resetComments() {
        hideReply();
        items.clear();
        adapter.notifyDataSetChanged();
        maxId = "";
        loading = false;
        loadItems();
    }

    private void hideReply() {
        // Returns the input to plain comment mode: the text is cleared and the send button goes
        // back to sendCommentClickListener, so the next send creates a top-level comment.
        AndroidUtilities.hideKeyboard(commentInput);
        commentInput.setText("");
        sendButton.setOnClickListener(sendCommentClickListener);
        replyView.setVisibility(View.INVISIBLE);
        // The not-found view is hidden only when rows exist, so an empty list keeps its message.
        if (items.size() > 0)
            notFoundLayout.setVisibility(View.INVISIBLE);
    }

    private void setupToolbar() {
        actionBarHelper.setupCenterTitle("روبینو");
    }

    private void setupHeader() {
        headerContainer.removeAllViews();
        // In single-post mode the whole post cell is the header, built with its own comment
        // section hidden because this list shows the comments.
        if (isSinglePost) {
            postPresenter = new InstaPostPresenter2(context);
            postPresenter.commentsHidden = true;
            postHolder = (PostViewHolder) postPresenter.createAndBind(post);
            // The listener is attached after createAndBind, so it reacts only to later rebinds,
            // such as the one after a new comment.
            postPresenter.postBindListener = postBinder;
            headerContainer.addView(postHolder.itemView);
            // once the header is laid out, start the current page if it holds a video
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        View v = postHolder.viewPager.getChildAt(postHolder.viewPager.getCurrentItem());
                        if (v != null && v.getTag(R.id.viewTag2) != null) {
                            if (v.getTag(R.id.viewTag2) instanceof LoaderHelper.VideoViewHolder) {
                                LoaderHelper.VideoViewHolder viewHolder = (LoaderHelper.VideoViewHolder) v.getTag(R.id.viewTag2);
                                // Only a Video that is not already playing is played.
                                if (viewHolder != null && viewHolder != LoaderHelper.playingHolder && viewHolder.item.fileType == InstaPostObject.FileTypeEnum.Video) {
                                    LoaderHelper loaderHelper = new LoaderHelper(context);
                                    loaderHelper.playVideo(viewHolder);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }, 500);
        } else {
            // Outside single-post mode a non-empty caption becomes the header, with links made
            // clickable through the movement method.
            if (post.caption != null && !post.caption.equals("")) {
                TextRowView textRowView = new TextRowView();
                textRowView.createView((Activity) context, "");
                textRowView.textView.setText("");
                textRowView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textRowView.textView.setTextColor(context.getResources().getColor(R.color.grey_800));
                textRowView.textView.setMovementMethod(LinkMovementMethod.getInstance());
                TextLinkHelper.setSearchLinkText(textRowView.textView, post.getCaptionSpan(), false);
                headerContainer.addView(textRowView.rootView);
                captionShown = true;

            }
        }
        // Called at the end of every header build so the empty-state view matches the header that
        // was just chosen.
        showNotFound();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideRetry() {
        // A retry rebuilds everything through initViews, not just the last request.
        initViews();
    }

    @Override
    protected void loadItems() {
        notFoundLayout.setVisibility(View.INVISIBLE);
        // With comments disabled no request is made and the list is only cleared; otherwise
        // listInput is rebuilt from the current post before the base class loads.
        if (!post.allow_show_comment) {
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            setupListInput();
            super.loadItems();
        }
    }

    /**
     * listInput targets the current post's comments; it is rebuilt because loadPost can replace
     * post.
     */
    protected void setupListInput() {
        listInput = new ListInput(ListInput.ItemType.instaComment);
        listInput.post_id = post.id;
        listInput.post_profile_id = post.profile_id;
    }

    @Override
    protected void showNotFound() {
        // captionShown is checked first, so a shown caption hides the empty message even when the
        // post was not found. In the branches that assign a new View, the field then points at a
        // detached view, so later visibility changes to notFoundLayout do not reach the layout's
        // own empty-state view.
        notFoundLayout.setVisibility(View.INVISIBLE);
        if (captionShown) {
            notFoundLayout = new View(context);
        } else if (noPostFound) {
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            imageView.setImageResource(R.drawable.no_post);
            textView.setText(TextLinkHelper.createBoldColorSpan("پست موجود نیست", context.getResources().getColor(R.color.grey_700)));
            super.showNotFound();
        } else if (!post.allow_show_comment || isSinglePost) {
            notFoundLayout = new View(context);
        } else {
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            TextView button = notFoundLayout.findViewById(R.id.button);
            imageView.setImageResource(R.drawable.no_comment);
            textView.setText(TextLinkHelper.createBoldColorSpan("هیچ نظری موجود نیست", context.getResources().getColor(R.color.grey_700)));
            super.showNotFound();
        }
    }

    /**
     * Runs when the header post cell is bound again. If the post now disallows comments, the list
     * is emptied and the input bar removed.
     */
    ViewHolderBinder postBinder = new ViewHolderBinder() {
        @Override
        public void onBind(ItemViewHolder holder) {
            if (!((InstaPostObject) holder.item).allow_show_comment) {
                items.clear();
                adapter.notifyDataSetChanged();
                replyLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void addItems(ArrayList<? extends PresenterItem> newItems) {
        // Scrolling is stopped before the list changes under it.
        recyclerView.stopScroll();
        if (!adapter.hasMore) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        totalCount += newItems.size();
        if (newItems.size() > 0) {
            // maxId and minId both become the id of the last comment in the page, which is the
            // cursor for the next page.
            maxId = newItems.get(newItems.size() - 1).getPresenterId();
            minId = newItems.get(newItems.size() - 1).getPresenterId();
        }
        ArrayList<InstaCommentObject> temp = new ArrayList<InstaCommentObject>();
        // Each comment is followed by its first child reply. The child is marked as a reply,
        // linked to its parent and given the parent's post_id, so replyClickListener can open its
        // thread and the reply presenter knows its post.
        for (PresenterItem item : newItems) {
            temp.add(((InstaCommentObject) item));
            if (((InstaCommentObject) item).first_child_comment != null) {
                ((InstaCommentObject) item).first_child_comment.isReply = true;
                ((InstaCommentObject) item).first_child_comment.parentComment = (InstaCommentObject) item;
                ((InstaCommentObject) item).first_child_comment.post_id = ((InstaCommentObject) item).post_id;
                temp.add(((InstaCommentObject) item).first_child_comment);
            }
        }
        items.addAll(temp);
        int numberOfAddedItems = temp.size();
        if (adapter.hasMore) {
            if (adapter.loadMoreEnabled)
                addLoadMoreItem(true);
            else
                addLoadMoreItem(false);
            // The loader row is counted with the new rows. Example: 3 comments with one child give
            // 4 rows plus the loader, 5 in all; if items then holds 15, rows 10 to 14 are reported
            // as inserted.
            numberOfAddedItems++;
        }
        adapter.notifyItemRangeInserted(items.size() - numberOfAddedItems, numberOfAddedItems);
    }

    View.OnClickListener cancelReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideReply();
        }
    };

    View.OnClickListener sendCommentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String comment = commentInput.getText().toString();
            // A tap while a send is in flight does nothing, and empty text only shows a toast.
            if (!isSending) {
                if (comment.equals("")) {
                    ToastUtils.showShortToast(context, "لطفا متن پیام را وارد نمایید");

                } else {
                    isSending = true;
                    sendButton.setVisibility(View.INVISIBLE);
                    sendProgressView.setVisibility(View.VISIBLE);
                    InstaAddCommentInput instaAddCommentInput = new InstaAddCommentInput(post.id, comment, post.profile_id, true);
                    // rnd hashes post id, text and post owner with a time salt, so the request
                    // carries a token tied to this content.
                    instaAddCommentInput.rnd = TimedHash.timeSaltedHash(post.id + comment + post.profile_id);

                    DebugLog.log("ovk1zh");
                    EventLogger.logEvent(context, "robino_comment", "");
                    ApiClient.getInstance().addComment(instaAddCommentInput, new ApiClient.ApiCallback<InstaAddCommentOutput>() {
                        @Override
                        public void onResponse(Call<MessangerOutput<InstaAddCommentOutput>> call, InstaAddCommentOutput response) {
                            isSending = false;
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgressView.setVisibility(View.INVISIBLE);
                            if (response.comment != null) {
                                // The new comment goes to the top of the list, and the list
                                // scrolls to show it about halfway down the screen.
                                items.add(0, response.comment);
                                adapter.notifyItemInserted(0);
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, linearLayout.getHeight() / 2);
                                hideReply();
                            }
                            // The cell that opened this screen is rebound so it can show the
                            // change.
                            if (parentBinder != null && postHolder != null) {
                                parentBinder.onBind(postHolder);
                            }
                            if (isSinglePost && postPresenter != null && postHolder != null) {
                                // In single-post mode the header's comment count is increased by
                                // one and the header rebound.
                                postHolder.item.comment_count = PersianDigits.incrementNumber(postHolder.item.comment_count);
                                postPresenter.bindViewHolder(postHolder, postHolder.item);
                            }
                        }

                        @Override
                        public void onFailure(Call<MessangerOutput<InstaAddCommentOutput>> call, Throwable t) {
                            // On failure only the send button returns; the typed text stays so the
                            // user can tap again.
                            isSending = false;
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgressView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(MessangerOutput<InstaAddCommentOutput> messangerOutput) {
                            isSending = false;
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgressView.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }
        }
    };

    View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped view's tag carries its CommentViewHolder; the comment is kept in
            // selectedComment for the later send.
            selectedHolder = (CommentViewHolder) v.getTag();
            selectedComment = selectedHolder.item;
            if (post.allow_show_comment == false) {
                replyView.setVisibility(View.INVISIBLE);
                replyLayout.setVisibility(View.GONE);
            } else if (selectedHolder.item.isReply) {
                if (selectedHolder.item.parentComment != null) {
                    PostCommentsFragment postCommentsFragment = new PostCommentsFragment(post, selectedHolder.item.parentComment);
                    presentFragment(postCommentsFragment);
                }
            } else {
                // Tapping a top-level comment shows the reply bar with the author's username and
                // switches the send button to reply mode until hideReply resets it.
                commentInput.requestFocus();
                AndroidUtilities.showKeyboard(commentInput);
                replyLayout.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.VISIBLE);
                String replyText;
                if (selectedHolder.item.getProfile() != null) {
                    replyText = "پاسخ به " + selectedHolder.item.getProfile().getUsername();
                } else {
                    replyText = "پاسخ به ";
                }
                CommentFragment.this.replyText.setText(replyText);
                sendButton.setOnClickListener(sendReplyClickListener);
            }
        }
    };

    public ViewHolderBinder removeCommentBinder = new ViewHolderBinder() {
        @Override
        public void onBind(ItemViewHolder holder) {
            // Used by CommentPresenter to drop a deleted comment; the row is found by equality and
            // the whole list is refreshed.
            items.remove(holder.item);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * The reply targets the comment that was selected at the last reply tap, so that comment must
     * still be set when this runs.
     */
    View.OnClickListener sendReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String comment = commentInput.getText().toString();
            if (!isSending) {
                if (comment.equals("")) {
                    ToastUtils.showShortToast(context, "لطفا متن پیام را وارد نمایید");

                } else {
                    isSending = true;
                    sendButton.setVisibility(View.INVISIBLE);
                    sendProgressView.setVisibility(View.VISIBLE);
                    // The parent is captured now, so a reply tap made while the request runs does
                    // not change where the result is placed.
                    final InstaCommentObject parent = selectedComment;
                    InstaAddCommentInput instaAddCommentInput = new InstaAddCommentInput(post.id, comment, parent.id);
                    instaAddCommentInput.rnd = TimedHash.timeSaltedHash(parent.id + post.id + comment);

                    DebugLog.log("ovk1zh");
                    EventLogger.logEvent(context, "robino_comment_reply", "");
                    ApiClient.getInstance().replyComment(instaAddCommentInput, new ApiClient.ApiCallback<InstaAddCommentOutput>() {
                        @Override
                        public void onResponse(Call<MessangerOutput<InstaAddCommentOutput>> call, InstaAddCommentOutput response) {
                            isSending = false;
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgressView.setVisibility(View.INVISIBLE);
                            if (response.comment != null) {
                                response.comment.isReply = true;
                                // The reply is placed right after its parent. If the parent is
                                // gone from the list, indexOf gives -1, position is 0 and nothing
                                // is inserted, though the input is still reset.
                                int position = items.indexOf(parent) + 1;
                                if (position > 0) {
                                    items.add(position, response.comment);
                                    adapter.notifyItemInserted(position);
                                }
                                hideReply();
                            }
                        }

                        @Override
                        public void onFailure(Call<MessangerOutput<InstaAddCommentOutput>> call, Throwable t) {
                            isSending = false;
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgressView.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onError(MessangerOutput<InstaAddCommentOutput> messangerOutput) {
                            isSending = false;
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgressView.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }
        }
    };
}
