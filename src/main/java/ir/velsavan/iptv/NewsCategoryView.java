/*
 * Builds a news category cell for an Activity: it inflates cell_news_category without a parent,
 * sets the title text and asks ImageLoader to load the thumbnail URL into the image view, passing
 * grey_500 as the last argument. The root and child views stay in fields after inflateView
 * returns.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.NewsCategoryObject;
import ir.rubika.sina.R;

public class NewsCategoryView {
    public TextView titleView;
    ImageView thumbView;

    View rootView;

    public View inflateView(Activity activity, NewsCategoryObject newsCategoryObject) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View cellView = inflater.inflate(R.layout.cell_news_category, null);
        thumbView = cellView.findViewById(R.id.imageView);
        titleView = cellView.findViewById(R.id.textView);

        titleView.setText(newsCategoryObject.title);

        ImageLoader.loadImage(activity, thumbView, newsCategoryObject.thumb_Url, R.color.grey_500);


        rootView = cellView;
        return cellView;
    }
}
