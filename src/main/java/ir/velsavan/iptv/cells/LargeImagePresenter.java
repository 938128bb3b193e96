/*
 * Lays out one page showing a large image, with the image width capped at 85% of the screen width.
 * createHolder gives each new cell a fixed frame. bindHolder then fits the image inside that frame
 * by its width-to-height ratio and loads it. Both methods cast the stored context to Activity, so
 * the presenter must be built with an Activity context. The generic entry points forward to these
 * methods and need a LargeImageHolder and an ImageObject.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class LargeImagePresenter extends ir.velsavan.iptv.presenter.abstracts.ItemPresenter {


    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindHolder((LargeImageHolder) holder, (ImageObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public LargeImagePresenter(Context context) {
        super(context);
    }

    /**
     * This is the upper bound on the width in dp. It goes through AndroidUtilities.dp and is then
     * compared with 85% of the screen width. On a 1080 px wide screen the cap becomes 918 px
     * unless the converted bound is smaller.
     */
    public float maxSizeDp = 4500;
    public LargeImageHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_image_large, parent, false);
        LargeImageHolder holder = new LargeImageHolder(view);

        // limit the width to 85% of the screen width
        float maxSizePx = AndroidUtilities.dp(maxSizeDp);
        if (maxSizePx > ScreenUtils.getScreenWidth((Activity) context) * .85F) {
            maxSizePx = ScreenUtils.getScreenWidth((Activity) context) * .85F;
        }
        // The image area leaves room for the toolbar dimension, while the cell itself takes the
        // full screen height.
        holder.imageView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight((Activity) context) - context.getResources().getDimension(R.dimen.toolbar_size));
        holder.itemView.getLayoutParams().height = ScreenUtils.getScreenHeight((Activity) context);
        holder.imageView.getLayoutParams().width = (int) (maxSizePx);

        holder.itemView.getLayoutParams().width = (int) (maxSizePx);

        view.setTag(holder);
        return holder;
    }

    public void bindHolder(LargeImageHolder holder, ImageObject object) {
        super.bindViewHolder(holder, object);
        float maxSizePx = AndroidUtilities.dp(maxSizeDp);
        if (maxSizePx > ScreenUtils.getScreenWidth((Activity) context) * .85F) {
            maxSizePx = ScreenUtils.getScreenWidth((Activity) context) * .85F;
        }
        // The 8 dp margin is taken off only here, so the bound image is slightly narrower than the
        // cell frame set in createHolder.
        maxSizePx = maxSizePx - AndroidUtilities.dp(8);


        if (object.height > 0 && object.w_h_ratio > 0) {
            // The height follows from the ratio: a 910 px width with ratio 1.5 gives 606 px.
            // object.height only gates this branch and is not used in the math.
            int heightPx = (int) (maxSizePx * (1 / object.w_h_ratio));

            if (heightPx <= ScreenUtils.getScreenHeight((Activity) context) - (int) context.getResources().getDimension(R.dimen.toolbar_size)) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (maxSizePx), heightPx);
                layoutParams.gravity = Gravity.CENTER;
                // New FrameLayout params replace the old ones so the image sits centred in its
                // cell.
                holder.imageView.setLayoutParams(layoutParams);


            } else {
                // too tall: fit the height below the toolbar and scale the width
                heightPx = ScreenUtils.getScreenHeight((Activity) context) - (int) context.getResources().getDimension(R.dimen.toolbar_size);
                int widthPx = (int) (heightPx * object.w_h_ratio);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthPx, heightPx);
                layoutParams.gravity = Gravity.CENTER;
                holder.imageView.setLayoutParams(layoutParams);

            }
        } else {
            holder.imageView.getLayoutParams().height = ScreenUtils.getScreenHeight((Activity) context) - (int) context.getResources().getDimension(R.dimen.toolbar_size);
            holder.imageView.getLayoutParams().width = (int) (maxSizePx);
        }

        // A transparent placeholder shows until the image arrives.
        ImageLoader.loadImage(context, holder.imageView, object.image_url, R.drawable.transparent);
    }

    public static class LargeImageHolder extends ItemViewHolder<ImageObject> {
        ImageView imageView;
        public boolean selectedFlag = false;


        public LargeImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

    }

}
