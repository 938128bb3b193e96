/*
 * Builds list cells from the cell_vod layout and fills them from audio items. createViewHolder
 * inflates the layout and looks up the title and image views once per cell. bindViewHolder then
 * casts both the item and the holder, so every item must be an AODObjectAbs and every holder one
 * made by this presenter.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * Shows an AODObjectAbs (an audio track) as a cell with its title and cover image.
 */
public class AodPresenter extends ItemPresenter {

    public AodPresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        super.bindViewHolder(holder, item);
        AODObjectAbs track = (AODObjectAbs) item;
        ((AodHolder) holder).titleView.setText(track.title);
        // The white background drawable goes to the loader together with the cover URL.
        ImageLoader.loadImage(context, ((AodHolder) holder).coverImage, track.image_url, R.drawable.shape_white_background);
    }

    @Override
    public AodHolder createViewHolder(ViewGroup parent) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the view to the list.
        return new AodHolder(LayoutInflater.from(context).inflate(R.layout.cell_vod, parent, false));
    }

    public static class AodHolder extends ItemPresenter.ItemViewHolder<AODObjectAbs> {
        TextView titleView;
        ImageView coverImage;

        /**
         * The views are found once here, so binding does not search the view tree for each item.
         */
        public AodHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textView1);
            coverImage = view.findViewById(R.id.imageView);
        }
    }
}
