/*
 * Turns a bot button item into a grid cell. createViewHolder inflates cell_bot_big_image and keeps
 * its three views in a BotBigImageHolder. bindViewHolder fills those views from a
 * BotButtonSimpleObject: it sizes the image, loads the image URL and picks a border from the
 * selection flag.
 */
package ir.velsavan.iptv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.BotButtonObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

/**
 * Shows a bot button as a big image with its caption. imageWidth and imageHeight, when set, size
 * the image to a grid cell.
 */
public class BotBigImagePresenter extends ItemPresenter {
    public int imageWidth;
    public int imageHeight;

    public BotBigImagePresenter(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_bot_big_image, parent, false);
        return new BotBigImageHolder(view);
    }

    /**
     * The item must be a BotButtonSimpleObject and the holder must be one made by
     * createViewHolder, or a cast throws ClassCastException.
     */
    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, PresenterItem item) {
        BotBigImageHolder holder = (BotBigImageHolder) viewHolder;
        BotButtonObject.BotButtonSimpleObject button = (BotButtonObject.BotButtonSimpleObject) item;
        super.bindViewHolder(holder, button);
        // The size is applied only when both fields are positive; if either is 0, the layout's own
        // size stays. For example, imageWidth 200 with imageHeight 0 leaves the cell untouched.
        if (imageWidth > 0 && imageHeight > 0) {
            holder.imageView.getLayoutParams().width = imageWidth;
            holder.imageView.getLayoutParams().height = imageHeight;
        }
        // shape_white_background shows until the image at image_url arrives.
        ImageLoader.loadImage(context, holder.imageView, button.image_url, R.drawable.shape_white_background);
        holder.textView.setText(button.text);
        // Both branches set the background on every bind, so a recycled holder never keeps the
        // border of the button it showed before.
        if (button.presenterIsSelected) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_with_blue_border);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_border);
        }
    }

    public static class BotBigImageHolder extends ItemViewHolder<BotButtonObject.BotButtonSimpleObject> {
        public TextView textView;
        public ImageView imageView;
        public View backgroundLayout;

        public BotBigImageHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.imageView);
            backgroundLayout = v.findViewById(R.id.backgroundLayout);
        }
    }
}
