/*
 * Presents banner images at a fixed 16:9 shape, sized either from a dimension resource or from the
 * screen width. createBannerViewHolder fixes each item's layout size from getBannerHeight once per
 * holder, while bindBanner only loads the image. Changes to smallBanner or maxWidthDp therefore
 * affect only holders created after the change.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.BannerObjectAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class BannerPresenter extends ItemPresenter {
    /**
     * Upper bound on the banner width, 450 dp, before the 80%-of-screen cap in getBannerHeight is
     * applied.
     */
    public  float maxWidthDp = 400 + 50;
    /**
     * When true, the height comes from the small-banner dimension instead of the width
     * calculation.
     */
    public boolean smallBanner = false;
    private Context mContext;

    public BannerPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public void bindBanner(BannerViewHolder holder, BannerObjectAbs item) {
        super.bindViewHolder(holder, item);

        ImageLoader.loadImage(mContext, holder.bannerImage, item.image_url, 10, R.color.white);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindBanner((BannerViewHolder) holder, (BannerObjectAbs) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createBannerViewHolder(parent);
    }
    public BannerViewHolder createBannerViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
        // The width is derived from the height at 16:9. For example, a height of 450 px gives
        // (int)(450 * 16 / 9) = 800 px.
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (getBannerHeight() * 16f / 9f), getBannerHeight()));
        return new BannerViewHolder(view);
    }

    /**
     * In the large case the width is dp(450) capped at 80% of the screen width, and the height is
     * 9/16 of that. At density 2, dp(450) = 900; on a 1000 px screen the cap is 800, so the width
     * is 800 and the height 450. The context must be an Activity here.
     */
    public int getBannerHeight() {
        int h;
        if (smallBanner) {
            h = (int) mContext.getResources().getDimension(R.dimen.cell_small_banner_height);
        } else {
            float maxBannerWidth = AndroidUtilities.dp(maxWidthDp);
            if (maxBannerWidth > (ScreenUtils.getScreenWidth((Activity) mContext) * 0.8f)) {
                maxBannerWidth = ScreenUtils.getScreenWidth((Activity) mContext) * 0.8f;
            }
            h = (int) (maxBannerWidth * 9f / 16f);
        }
        return h;
    }

    public class BannerViewHolder extends ItemViewHolder<BannerObjectAbs> {

        public ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            bannerImage = view.findViewById(R.id.imageViewBanner);
        }
    }
}
