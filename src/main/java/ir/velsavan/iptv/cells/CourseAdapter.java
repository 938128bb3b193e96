/*
 * Shows a course card with a title, group text and cover image. It can force every cover to one
 * fixed size, set by the caller through imageWidth and imageHeight before rows are bound.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.CourseAbs;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class CourseAdapter extends ItemPresenter {

    public CourseAdapter(Context context) {
        super(context);
    }

    /**
     * A value of -1 or any non-positive value means the layout's own cover size is kept. Both
     * fields must be set for the override to apply.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    @Override
    public CourseAdapter.CourseHolder createViewHolder(ViewGroup parent) {
        // Inflates with the presenter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_lms, parent, false);

        CourseHolder cellHolder = new CourseHolder(view);
        view.setTag(cellHolder);

        return cellHolder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder viewHolder, PresenterItem presenterItem) {
        super.bindViewHolder((CourseHolder) viewHolder,presenterItem);

        CourseAbs item = (CourseAbs) presenterItem;
        ((CourseHolder) viewHolder).titleText.setText(item.title);
        ((CourseHolder) viewHolder).groupText.setText(item.group);

        // The white background shape is shown until or unless the cover URL loads.
        ImageLoader.loadImage(context, ((CourseHolder) viewHolder).coverImage, item.image_url, R.drawable.shape_white_background);

        // Both values must be positive. For example, width 300 with height -1 leaves the layout
        // untouched. Because the values are adapter-wide, every recycled cover gets the same size.
        if (imageWidth > 0 && imageHeight > 0) {
            ((CourseHolder) viewHolder).coverImage.getLayoutParams().width = imageWidth;
            ((CourseHolder) viewHolder).coverImage.getLayoutParams().height = imageHeight;
        }

    }


    public static class CourseHolder extends ItemPresenter.ItemViewHolder<CourseAbs> {
        TextView titleText;
        TextView groupText;
        ImageView coverImage;
        public boolean selected = false;

        public CourseHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.textView1);
            groupText = v.findViewById(R.id.textView2);
            coverImage = v.findViewById(R.id.imageView);
        }
    }
}
