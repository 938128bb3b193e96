/*
 * Shows one full-size intro image per page, in the order of introImages. instantiateItem inflates
 * item_intro, loads the page's drawable into its ImageView through ImageLoader and adds the layout
 * to the container. destroyItem removes that layout again. The inflated layout itself is the
 * page's key object, which is why isViewFromObject can compare by identity.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.rubika.sina.R;

public class IntroPagerAdapter extends PagerAdapter {
    LayoutInflater inflater;
    Context context;
    /**
     * Page count and order come straight from this array, so adding a drawable here adds a page at
     * that position.
     */
    int[] introImages = {R.drawable.intro1, R.drawable.intro2, R.drawable.intro3, R.drawable.intro4};

    public IntroPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return introImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is looked up on every call and only kept in the field. Nothing else in the
        // adapter reads that field.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_intro, container, false);
        ImageView imageView = layout.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        ImageLoader.loadImage(layout.getContext(), imageView, introImages[position], 0);
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
