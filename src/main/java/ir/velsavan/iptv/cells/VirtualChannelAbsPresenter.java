/*
 * Renders a virtual channel summary cell with a title and a circular avatar. createViewHolder
 * inflates the layout and stores the holder on the view's tag. bindViewHolder casts its arguments
 * and forwards them to bindChannel. bindChannel loads the avatar with a white circle placeholder
 * and can pin it to a size shared by every cell of this presenter.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class VirtualChannelAbsPresenter extends ItemPresenter {
    /**
     * -1 keeps the layout's own size. Both values must be above zero for the override to apply.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    public VirtualChannelAbsPresenter(Context context) {
        super(context);
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindChannel((VirtualChannelAbsHolder) holder, (VirtualChannelAbs) item);
    }

    @Override
    public VirtualChannelAbsHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_virtual_channel_abs, parent, false);
        VirtualChannelAbsHolder cellHolder = new VirtualChannelAbsHolder(view);
        view.setTag(cellHolder);
        return cellHolder;
    }


    public void bindChannel(VirtualChannelAbsHolder holder, VirtualChannelAbs channelAbs) {
        super.bindViewHolder(holder, channelAbs);
        holder.titleView.setText(channelAbs.title);
        // The avatar goes through ImageLoader.loadAvatar rather than loadImage, with
        // shape_white_circle passed as the placeholder resource.
        ImageLoader.loadAvatar(context, holder.avatarImage, channelAbs.image_url, R.drawable.shape_white_circle);

        if (imageWidth > 0
                && imageHeight > 0) {
            // The avatar's existing LayoutParams are changed in place, so the size stays with this
            // holder when it is reused.
            holder.avatarImage.getLayoutParams().width = imageWidth;
            holder.avatarImage.getLayoutParams().height = imageHeight;
        }
    }


    public static class VirtualChannelAbsHolder extends ItemPresenter.ItemViewHolder<VirtualChannelAbs> {

        TextView titleView;
        ImageView avatarImage;

        public VirtualChannelAbsHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textView1);
            avatarImage = view.findViewById(R.id.imageView);
        }
    }
}
