/*
 * Inflates a venue row that loads an image from the given URL and shows the venue name above its
 * address.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.rubika.sina.R;

public class MatchVenueRow {
    public View rootView;
    /**
     * Package-private, unlike imageView, so only classes in this package can reach the two text
     * views.
     */
    TextView subtitleText;
    TextView titleText;
    public ImageView imageView;

    public View createView(Activity context, String name, String address, String imageUrl) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.jj_match_venue_row, null);

        imageView = row.findViewById(R.id.imageView);
        titleText = row.findViewById(R.id.textView1);
        subtitleText = row.findViewById(R.id.textView2);

        // The image load, name and address are applied with no null checks, so the layout must
        // contain all three views.
        ImageLoader.loadImage(context, imageView, imageUrl);
        titleText.setText(name);
        subtitleText.setText(address);

        rootView = row;
        return row;
    }
}
