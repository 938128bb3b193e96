package ir.velsavan.iptv.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import org.Rubika.messenger.AndroidUtilities;

/**
 * Loads images into ImageViews with Glide.
 */
public class ImageLoader {

    /**
     * Shows the drawable resId; placeholder (a drawable or colour, 0 for none) shows until it is loaded.
     */
    public static void loadImage(Context context, ImageView imageView, int resId, int placeholder) {
        Glide.with(context).load(resId).apply(options(placeholder)).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).apply(options(placeholder)).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, 0);
    }

    /**
     * The image with its corners rounded by radiusDp.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int radiusDp, int placeholder) {
        Glide.with(context).load(url).apply(options(placeholder).transform(new RoundedCorners(AndroidUtilities.dp(radiusDp)))).into(imageView);
    }

    /**
     * The image cut to a circle.
     */
    public static void loadAvatar(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).apply(options(placeholder).circleCrop()).into(imageView);
    }

    private static RequestOptions options(int placeholder) {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }
}
