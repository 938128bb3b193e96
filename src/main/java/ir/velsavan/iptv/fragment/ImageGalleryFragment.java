/*
 * Shows images full screen on a dark background with a fixed white title and swipe-back turned
 * off. Exactly one of two list forms is built into the fragment's linear layout. The scroll-view
 * list comes from the constructor and takes priority; otherwise the recycler list is used when it
 * has been set. Both install a presenter selector that renders ImageObject items with one
 * LargeImagePresenter and defers other types to the default factory. On a configuration change the
 * existing holder is rebound and re-added, not rebuilt.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.ImageListPresenter;
import ir.velsavan.iptv.cells.LargeImagePresenter;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.ScrollViewListObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.rubika.sina.R;

public class ImageGalleryFragment extends PresenterFragment {
    ScrollViewListObject scrollViewList;
    RecyclerViewListObject recyclerViewList;
    ImageListPresenter.ImageListHolder scrollViewHolder;
    DatesPresenter.DatesHolder recyclerViewHolder;
    ImageListPresenter scrollAdapter;
    DatesPresenter recyclerAdapter;

    public ImageGalleryFragment(ScrollViewListObject scrollViewList) {
        this.scrollViewList = scrollViewList;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.linearlayout_fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.grey_900));

        progressBarContainer.setVisibility(View.INVISIBLE);
        // Swipe-back is disabled on this screen.
        swipeBackEnabled = false;

        actionBarHelper.setupWhiteTitle((Activity) context, "تصاویر");

        // Without a linear layout, or with neither list set, the screen stays empty apart from its
        // background and title.
        if (linearLayout != null) {
            if (scrollViewList != null) {
                showScrollView();
            } else if (recyclerViewList != null) {
                showRecyclerView();
            }

        }
    }

    public void showScrollView() {
        // One LargeImagePresenter instance is shared by every ImageObject item in the list.
        final ItemPresenter imagePresenter = new LargeImagePresenter(context);

        scrollAdapter = new ImageListPresenter(context);
        scrollViewList.presenterSelector = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterType) {
                if (presenterType == PresenterItemType.ImageObject) {
                    return imagePresenter;
                } else return DefaultPresenterFactory.getInstance(context).getPresenter(presenterType);

            }
        };
        // The list object is bound only after its presenter selector is installed, so the holder
        // renders images with it.
        scrollViewHolder = (ImageListPresenter.ImageListHolder) scrollAdapter.createAndBind(scrollViewList);
        linearLayout.addView(scrollViewHolder.itemView);
    }

    public void showRecyclerView() {
        final ItemPresenter imagePresenter = new LargeImagePresenter(context);

        recyclerAdapter = new DatesPresenter(context);
        recyclerViewList.presenterSelector = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterType) {
                if (presenterType == PresenterItemType.ImageObject) {
                    return imagePresenter;
                } else return DefaultPresenterFactory.getInstance(context).getPresenter(presenterType);

            }
        };
        // MATCH_PARENT item height makes each recycler item as tall as the list itself.
        recyclerViewList.itemHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerViewHolder = (DatesPresenter.DatesHolder) recyclerAdapter.createAndBind(recyclerViewList);
        linearLayout.addView(recyclerViewHolder.itemView);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The old views are cleared first, because Android refuses to add a view that already has
        // a parent.
        linearLayout.removeAllViews();
        if (scrollViewHolder != null) {
            //called when the screen rotates.
            scrollAdapter.bindViewHolder(scrollViewHolder, scrollViewHolder.item);
            linearLayout.addView(scrollViewHolder.itemView);
        }else if (recyclerViewHolder!=null){
            recyclerAdapter.bindViewHolder(recyclerViewHolder,recyclerViewHolder.item);
            linearLayout.addView(recyclerViewHolder.itemView);
        }
    }
}
