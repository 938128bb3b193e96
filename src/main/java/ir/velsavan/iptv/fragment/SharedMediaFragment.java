package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.MediaPresenter;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.helper.GridSpacingDecoration;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

/**
 * The photos, videos and files of one chat, read from the stored visible messages, newest first,
 * in a grid.
 */
public class SharedMediaFragment extends PresenterFragment {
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

        int spanCount = 3;
        setStaggeredLayout(spanCount);
        final MediaPresenter mediaPresenter = new MediaPresenter(context);
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                return mediaPresenter;
            }
        };
        adapter = new PresenterAdapter(context, items, presenterFactory, null, null);
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration(ScreenUtils.toPixels(context, 8.0F), adapter, spanCount));

        GetMessagesInput input = new GetMessagesInput(chatId);
        input.limit = Integer.MAX_VALUE;
        items.addAll(DatabaseHelper.getInstance().getVisibleMediaMessages(input));
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            showNotFound();
        }
    }
}
