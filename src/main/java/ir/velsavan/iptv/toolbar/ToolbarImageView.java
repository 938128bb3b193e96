/*
 * Inflates the plain toolbar image layout and sets its drawable; each call overwrites the public
 * fields, so callers can only reach the latest image through them.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import ir.rubika.sina.R;

public class ToolbarImageView {
    public View rootView;
    public ImageView imageView;

    public View createView(Activity activity, int imageResId) {
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_image_view, null);
        imageView = rootView.findViewById(R.id.imageView);
        if (imageView != null)
            imageView.setImageResource(imageResId);
        return rootView;
    }

}
