/*
 * Renders a video-on-demand cell with a title, genres and a cover image. createViewHolder inflates
 * the layout and stores the holder on the view's tag. bindViewHolder casts its arguments and
 * forwards them to bindVod, which fills the title from fa_name and the genres, then loads the
 * cover. The cover can be pinned to a size that this presenter applies to all its cells.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class VodCellPresenter extends ItemPresenter {
    /**
     * -1 keeps the layout's size. The override needs both values above zero: 300 by 400 applies,
     * 300 by -1 does not.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    public VodCellPresenter(Context context) {
        super(context);
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindVod((VodCellHolder) holder, (VODObjectAbs) item);
    }

    @Override
    public VodCellHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_vod, parent, false);
        VodCellHolder cellHolder = new VodCellHolder(view);
        view.setTag(cellHolder);
        return cellHolder;
    }


    public void bindVod(VodCellHolder holder, VODObjectAbs vodObjectAbs) {
        super.bindViewHolder(holder,vodObjectAbs);
        // The title text comes from fa_name.
        holder.titleView.setText(vodObjectAbs.fa_name);
        holder.genresView.setText(vodObjectAbs.genres);
        // shape_white_background is passed to ImageLoader as the placeholder resource for the
        // cover.
        ImageLoader.loadImage(context, holder.coverImage, vodObjectAbs.image_url, R.drawable.shape_white_background);
        if (imageWidth > 0
                && imageHeight > 0) {
            // The cover's current LayoutParams are changed in place, so the size stays on this
            // reused holder.
            holder.coverImage.getLayoutParams().width = imageWidth;
            holder.coverImage.getLayoutParams().height = imageHeight;
        }
    }

    public static class VodCellHolder extends ItemPresenter.ItemViewHolder<VODObjectAbs>{

        TextView titleView;
        TextView genresView;
        ImageView coverImage;
        public boolean highlighted =false;

        public VodCellHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textView1);
            genresView = view.findViewById(R.id.textView2);
            coverImage = view.findViewById(R.id.imageView);
        }
    }
}
