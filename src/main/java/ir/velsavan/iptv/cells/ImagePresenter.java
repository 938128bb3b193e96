/*
 * Builds and fills list cells that show one remote image. The generic bindViewHolder and
 * createViewHolder entry points cast their arguments and forward to createHolder and bindHolder,
 * so the holder must be an ImageHolder and the item an ImageObject, or a ClassCastException
 * follows. bindHolder sizes the cell from the item before it requests the image.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ImagePresenter extends ir.velsavan.iptv.presenter.abstracts.ItemPresenter {

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindHolder((ImageHolder) holder, (ImageObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


////////////// ImagePresenter

    public ImagePresenter(Context context) {
        super(context);
    }

    public ImageHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_image, parent, false);
        ImageHolder holder = new ImageHolder(view);
        // The tag lets code that holds only the view get back to its holder.
        view.setTag(holder);

        return holder;
    }

    public void bindHolder(ImageHolder holder, ImageObject object) {
        super.bindViewHolder(holder, object);

        // Both values must be positive for a resize. For height 200 and ratio 1.5 the view becomes
        // 300 wide by 200 high. Otherwise the view keeps whatever size its params already hold.
        if (object.height > 0 && object.w_h_ratio>0) {
            holder.imageView.getLayoutParams().height = (int) object.height;
            holder.imageView.getLayoutParams().width = (int) (object.height * object.w_h_ratio);
        }
        ImageLoader.loadImage(context, holder.imageView, object.image_url, R.drawable.shape_white_background);

    }

    public static class ImageHolder extends ItemViewHolder<ImageObject> {
        ImageView imageView;
        public boolean selectedFlag = false;


        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

    }

}
