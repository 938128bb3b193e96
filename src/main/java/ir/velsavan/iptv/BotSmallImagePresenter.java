/*
 * Renders a bot button item as a small image cell with a caption and a selection border.
 * createViewHolder inflates the cell layout through createHolder, whose holder looks up the text,
 * image and background views once. bindViewHolder casts the generic item to a simple bot button
 * and passes it to bindSimpleButton, which runs the base binding first and then fills the image,
 * the text and the border. The casts assume this presenter is only given simple bot button items
 * and its own holders.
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

public class BotSmallImagePresenter extends ItemPresenter {
    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, PresenterItem item) {
        // The cast throws ClassCastException if any other PresenterItem type reaches this
        // presenter.
        BotButtonObject.BotButtonSimpleObject simpleObject = (BotButtonObject.BotButtonSimpleObject) item;
        bindSimpleButton ((BotSmallImageHolder) viewHolder, simpleObject);
    }

    public BotSmallImagePresenter(Context context) {
        super(context);
    }

    public BotSmallImageHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_bot_small_image, parent, false);
        BotSmallImageHolder imageHolder = new BotSmallImageHolder(view);
        return imageHolder;
    }

    public void bindSimpleButton(BotSmallImageHolder holder, BotButtonObject.BotButtonSimpleObject item) {
        // The base class binding runs before the cell-specific fields are set.
        super.bindViewHolder(holder, item);
        // The white background shape is shown while the image loads and stays if loading fails.
        ImageLoader.loadImage(context, holder.imageView, item.image_url, R.drawable.shape_white_background);
        holder.textView.setText(item.text);

        //set selection
        if (item.presenterIsSelected) {
            // Selected items get the blue-bordered shape. Each bind sets one of the two
            // backgrounds, so a reused cell never keeps the previous item's border.
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_with_blue_border);
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.shape_white_border);
        }

    }

    /**
     * Caches the three child views found by id, so binding does no view lookups.
     */
    public static class BotSmallImageHolder extends ItemPresenter.ItemViewHolder<BotButtonObject.BotButtonSimpleObject> {
        public TextView textView;
        public ImageView imageView;
        public View backgroundLayout;

        public BotSmallImageHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.textView);
            imageView = v.findViewById(R.id.imageView);

            backgroundLayout = v.findViewById(R.id.backgroundLayout);

        }

    }


}
