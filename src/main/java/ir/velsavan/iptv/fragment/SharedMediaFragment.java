/*
 * Reads every visible media message of one chat from DatabaseHelper once, in initViews, into a
 * three-column staggered grid drawn by a single MediaPresenter. The screen listens for download
 * progress from onFragmentCreate until onFragmentDestroy. Each notification rewrites the progress
 * of the matching messages in items and rebinds those cells. The list is not read from the
 * database again while the screen is open.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import org.Rubika.messenger.NotificationCenter;

import ir.velsavan.iptv.MediaPresenter;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.helper.GridSpacingDecoration;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * The photos, videos and files of one chat, read from the stored visible messages, newest first,
 * in a grid. A cell is bound again as its download goes on, so once done a tap opens the file.
 */
public class SharedMediaFragment extends PresenterFragment implements NotificationCenter.NotificationCenterDelegate {
    String chatId;

    public SharedMediaFragment(String mime, String chatId) {
        this.chatId = chatId;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "فایل های مشترک");

        // The same span count drives both the layout and the spacing decoration, so the gaps line
        // up with the columns.
        int spanCount = 3;
        setStaggeredLayout(spanCount);
        final MediaPresenter mediaPresenter = new MediaPresenter(context);
        // Every item type gets the same presenter.
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                return mediaPresenter;
            }
        };
        adapter = new PresenterAdapter(context, items, presenterFactory, null, null);
        // The whole list is loaded at once, so no further pages are requested.
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);
        // 8dp between cells, converted to pixels.
        recyclerView.addItemDecoration(new GridSpacingDecoration(ScreenUtils.toPixels(context, 8.0F), adapter, spanCount));

        GetMessagesInput input = new GetMessagesInput(chatId);
        // The largest int as the limit keeps the query from cutting the list short.
        input.limit = Integer.MAX_VALUE;
        items.addAll(DatabaseHelper.getInstance().getVisibleMediaMessages(input));
        adapter.notifyDataSetChanged();
        // A chat with no stored media shows the not-found view instead of an empty grid.
        if (items.isEmpty()) {
            showNotFound();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // The observer is registered before super runs, and onFragmentDestroy removes it.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.myDownloadProgressChanged);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.myDownloadProgressChanged);
        super.onFragmentDestroy();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the download-progress id is registered, so id is not checked. args[0] is the
        // message and args[1] a Float fraction.
        ChatMessageObject message = (ChatMessageObject) args[0];
        float progress = (Float) args[1];
        for (int i = 0; i < items.size(); i++) {
            if (message.message_id.equals(((ChatMessageObject) items.get(i)).message_id)) {
                ((ChatMessageObject) items.get(i)).progress = progress < 0 ? -1 : (int) (progress * 100);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
