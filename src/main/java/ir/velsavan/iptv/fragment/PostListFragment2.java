/*
 * Loads the channel object by the id in listInput with getObject and sets the title and header
 * from it. It then decides whether posts get the owner's menu, and only after that starts
 * loadItems for the post pages, so the header request always comes first. In onResume, a refresh
 * clears items and paging state and starts again from the header, while an update only redraws the
 * current rows. A failed header load shows the retry view, and a retry runs the same full refresh.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.PostPresenter;
import ir.velsavan.iptv.cells.VirtualChannelHeaderPresenter;
import ir.velsavan.iptv.model.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A virtual channel's page: its header, then its posts (a vchannel_item tag list) as full post
 * cells. "More" opens a post's detail. Changes made on other screens set needsUpdate (redraw) or
 * needsRefresh/shouldRefresh (reload, header included), applied when this list shows again.
 */
public class PostListFragment2 extends PresenterFragment {
    /**
     * Redraw only: onResume notifies the adapter without fetching anything, and only when neither
     * refresh flag is set.
     */
    public boolean needsUpdate = false;
    /**
     * Either this flag or shouldRefresh triggers the same full reload in onResume, and both are
     * cleared together.
     */
    public boolean needsRefresh = false;
    public boolean shouldRefresh = false;
    /**
     * Owner mode as given by the caller; the header response can add owner mode for one's own page
     * but never removes it.
     */
    private final boolean myPostsMode;
    private PostPresenter postPresenter;
    public VirtualChannelDet channel;

    public PostListFragment2(ListInput listInput, boolean myPostsMode) {
        this.listInput = listInput;
        this.myPostsMode = myPostsMode;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setVerticalLayout();
        postPresenter = new PostPresenter(context);
        postPresenter.myPostsMode = myPostsMode;
        postPresenter.showMoreClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag holds its PostViewHolder, whose item is handed to the
                // detail screen.
                VChannelItemAbs item = ((PostPresenter.PostViewHolder) v.getTag()).item;
                // the detail offers the owner's menu as this list does
                item.isMyPost = postPresenter.myPostsMode;
                presentFragment(new PostDetailFragment2(item));
            }
        };
        PresenterFactory factory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType type) {
                // Only the VChannelItemAbs type uses this screen's presenter; other rows go to the
                // default factory.
                if (type == PresenterItemType.VChannelItemAbs) {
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
        // Posts are not loaded here; loadHeader starts them once the channel is known.
        loadHeader();
    }

    /**
     * The channel's header above its posts, then the posts; on one's own channel the posts get
     * the owner's menu.
     */
    void loadHeader() {
        ApiClient.getInstance().getObject(new GetObjectInput(TagObject.TagType.virtual_channel.name(), listInput.tagObject.id), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // The object is cast to VirtualChannelDet, so the id must name a virtual channel.
                channel = (VirtualChannelDet) ((GetObjectOutput) response.body()).object;
                actionBarHelper.setupGreyTitle((Activity) context, channel.object_abs.title);
                // Cleared first because a refresh calls loadHeader again on the same container.
                headerContainer.removeAllViews();
                headerContainer.addView(new VirtualChannelHeaderPresenter(context).createAndBind(channel).itemView);
                // Set before the first page is requested so every post row is bound with the final
                // mode. For example, a list opened with false on one's own page becomes true here.
                postPresenter.myPostsMode = myPostsMode || channel.isMyPage();
                loadItems();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showRetry();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh takes precedence over an update: with both set, the full reload runs and
        // needsUpdate stays set for a later resume.
        if (needsRefresh || shouldRefresh) {
            needsRefresh = false;
            shouldRefresh = false;
            refreshList();
        } else if (needsUpdate) {
            needsUpdate = false;
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshList() {
        // The old rows are dropped and the adapter is told at once; totalCount and loading then go
        // back to 0 and false before loadHeader runs again.
        items.clear();
        adapter.notifyDataSetChanged();
        totalCount = 0;
        loading = false;
        loadHeader();
    }

    @Override
    public void hideRetry() {
        // A retry after a failed header load runs the full refresh, clearing any rows first.
        super.hideRetry();
        refreshList();
    }
}
