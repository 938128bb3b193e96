/*
 * Renders one tile of a virtual channel's item grid. bindChannelItem copies the presenter's myPost
 * flag onto the item and can force a fixed image size. It then shows either a fixed plus tile for
 * the add-post entry or the item's loaded image, and finally a type icon supplied by the item. The
 * holder records the image's layout scale type, so a tile reused after showing the plus can return
 * to it.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.velsavan.iptv.enums.EnumVChannelItemType;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class ChannelItemPresenter extends ItemPresenter {
    public int imageWidth = -1;
    public int imageHeight = -1;
    /**
     * Image loading in bindChannelItem uses this copy of the constructor's context.
     */
    private Context presenterContext;
    /**
     * Copied onto every item this presenter binds, so all of them get the same value.
     */
    public boolean myPost = false;

    public ChannelItemPresenter(Context context) {
        super(context);
        this.presenterContext = context;

        fullSpan = false;
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindChannelItem((ChannelItemHolder) holder, (VChannelItemAbs) item);
    }

    @Override
    public ChannelItemHolder createViewHolder(ViewGroup parent) {
        // Inflates with the parent's context rather than the context stored by the presenter.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_virtual_channel_item, parent, false);
        ChannelItemHolder viewHolder = new ChannelItemHolder(view);
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindChannelItem(ChannelItemHolder holder, VChannelItemAbs vChannelItemAbs) {
        super.bindViewHolder(holder, vChannelItemAbs);
        // This writes into the model object, so the flag stays on the item after binding.
        vChannelItemAbs.isMyPost = myPost;

        if (imageWidth > 0
                && imageHeight > 0) {
            holder.image.getLayoutParams().width = imageWidth;
            holder.image.getLayoutParams().height = imageHeight;
        }

        // The add-post entry shows a drawable centred on a dark grey fill. The other branch has to
        // reset the image, background and scale type, because one holder can show both kinds in
        // turn.
        if (vChannelItemAbs.vChannelItemType == EnumVChannelItemType.addPost) {
            holder.image.setImageResource(R.drawable.plus);
            holder.image.setBackgroundColor(0xFF757575);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            ImageLoader.loadImage(presenterContext, holder.image, vChannelItemAbs.image_url, R.color.grey_200);
            holder.image.setBackgroundColor(0xFFE0E0E0);
            // Restores the scale type captured in the holder constructor, undoing the CENTER set
            // for an add-post tile.
            holder.image.setScaleType(holder.defaultScaleType);

        }


        // The type icon comes from the item itself and is set in both branches, the add-post tile
        // included.
        int res = vChannelItemAbs.getIconByType();
        holder.iconImage.setImageResource(res);
    }

    public static class ChannelItemHolder extends ItemPresenter.ItemViewHolder<VChannelItemAbs> {
        public ImageView image;
        public ImageView iconImage;
        private final ImageView.ScaleType defaultScaleType;

        public ChannelItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);
            // Captured once from the freshly inflated layout, before any bind can change it.
            defaultScaleType = image.getScaleType();
            iconImage = view.findViewById(R.id.imageViewIcon);
        }
    }
}
