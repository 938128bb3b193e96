/*
 * Builds a service cell: it inflates cell_service without a parent and has ImageLoader load the
 * item's image_url into its only image view, passing gray_background as the drawable argument; the
 * caller attaches the returned view.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.ServiceItem;
import ir.rubika.sina.R;

public class ServiceItemView {
    ImageView imageView;

    public View inflateView(Activity activity, ServiceItem serviceObject) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View cellView = inflater.inflate(R.layout.cell_service, null);
        imageView = cellView.findViewById(R.id.imageView);
        ImageLoader.loadImage(activity,imageView,serviceObject.image_url,R.drawable.gray_background);
        return cellView;
    }
}
