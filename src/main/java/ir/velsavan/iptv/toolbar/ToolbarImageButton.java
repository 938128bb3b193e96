/*
 * Inflates the toolbar image-button layout and sets its image to the given drawable; each call
 * replaces both public fields, so they always refer to the most recently created button.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import ir.rubika.sina.R;

public class ToolbarImageButton {
    public View rootView;
    public ImageView imageView;

    public View createView(Activity activity, int imageResId) {
        rootView = activity.getLayoutInflater().inflate(R.layout.toolbar_image_view_button, null);
        imageView = rootView.findViewById(R.id.imageView);
        if (imageView != null)
            imageView.setImageResource(imageResId);
        return rootView;
    }
}
