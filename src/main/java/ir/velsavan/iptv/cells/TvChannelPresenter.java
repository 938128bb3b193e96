/*
 * Builds a channel cell from a TVChannelAbs: its title, an image from image_url with a grey
 * placeholder, and a background that marks whether this channel is the selected one.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.TVChannelAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * A channel of the TV guide strip: logo and name, on the selected-row background while it is the
 * chosen channel.
 */
public class TvChannelPresenter extends ItemPresenter {

    public TvChannelPresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_tv_channel, parent, false);
        return new TvChannelHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // The casts throw ClassCastException for any other holder or item type.
        bindChannel((TvChannelHolder) holder, (TVChannelAbs) item);
    }

    public void bindChannel(TvChannelHolder holder, TVChannelAbs channel) {
        super.bindViewHolder(holder, channel);
        holder.titleText.setText(channel.title);
        // gray_background is passed to ImageLoader as the placeholder resource for image_url.
        ImageLoader.loadImage(context, holder.imageView, channel.image_url, R.drawable.gray_background);
        // The background is set both ways on every bind. A recycled cell that was selected before
        // goes back to white when its new channel is not selected.
        holder.itemView.setBackgroundColor(context.getResources().getColor(channel.presenterIsSelected ? R.color.selectedRowBackground : R.color.white));
    }

    public static class TvChannelHolder extends ItemViewHolder<TVChannelAbs> {
        ImageView imageView;
        TextView titleText;

        public TvChannelHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleText = itemView.findViewById(R.id.textViewTitle);
        }
    }
}
