/*
 * Inflates the club header and loads the bundled avatar drawable into its image view through
 * ImageLoader, keeping the image view and the root in public fields.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.rubika.sina.R;

public class KhnClubHeader {
    public View rootView;
    public ImageView imageView;

    public View createView(Activity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.khn_club_header, null);

        imageView = row.findViewById(R.id.imageView);
        // The avatar comes from a local resource id rather than a URL, with 0 passed as the
        // placeholder argument.
        ImageLoader.loadImage(context, imageView, R.drawable.avatar, 0);


        rootView = row;
        return row;
    }

}
