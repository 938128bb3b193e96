/*
 * Creates and fills a cell holding a PhotoView, an ImageView that supports pinch zoom, for one
 * ImageObject's image. The generic entry points cast to ZoomableImageHolder and ImageObject and
 * forward to createHolder and bindHolder.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ZoomableImagePresenter extends ir.velsavan.iptv.presenter.abstracts.ItemPresenter {


    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindHolder((ZoomableImageHolder) holder, (ImageObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public ZoomableImagePresenter(Context context) {
        super(context);
    }

    public float maxSize = 4500;
    public ZoomableImageHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_large_with_zoom, parent, false);
        ZoomableImageHolder holder = new ZoomableImageHolder(view);


        // The inflated root gets MATCH_PARENT width and height, so each cell fills its container
        // whatever the layout file sets for the root.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        // The tag lets code that holds only the view get back to its holder.
        view.setTag(holder);
        return holder;
    }

    public void bindHolder(ZoomableImageHolder holder, ImageObject object) {
        super.bindViewHolder(holder, object);

        // This loadImage overload takes an extra argument of 10 and a transparent placeholder.
        // Unlike the other image cells, no size is set here, so the image scales inside the
        // full-size view.
        ImageLoader.loadImage(context, holder.zoomImageView, object.image_url,10,R.drawable.transparent);
    }

    public static class ZoomableImageHolder extends ItemViewHolder<ImageObject> {
        PhotoView zoomImageView;
        public boolean selectedFlag = false;


        public ZoomableImageHolder(View itemView) {
            super(itemView);
            zoomImageView = itemView.findViewById(R.id.imageView);
        }

    }

}
