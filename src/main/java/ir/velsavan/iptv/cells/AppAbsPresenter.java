/*
 * Renders an app summary cell. createViewHolder inflates the cell layout and stores an
 * AppAbsHolder on the view's tag. The generic bindViewHolder casts its arguments and hands them to
 * bindApp, which fills the name, icon, rating bar and star text, and can force a fixed icon size.
 * imageWidth and imageHeight belong to the presenter, so one value applies to every cell that
 * instance binds.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class AppAbsPresenter extends ItemPresenter {
    /**
     * Both sizes default to -1, which keeps the layout's own icon size. The override applies only
     * when both are above zero: 200 by 120 resizes the icon, but 200 by 0 changes nothing.
     */
    public int imageWidth = -1;
    public int imageHeight = -1;

    public AppAbsPresenter(Context context) {
        super(context);
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindApp((AppAbsHolder) holder, (AppAbsObject) item);
    }

    @Override
    public AppAbsHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_app_abs, parent, false);
        AppAbsHolder cellHolder = new AppAbsHolder(view);
        view.setTag(cellHolder);
        return cellHolder;
    }


    public void bindApp(AppAbsHolder holder, AppAbsObject app) {
        // The base class binding runs first, before this cell's views are filled.
        super.bindViewHolder(holder,app);

        holder.nameView.setText(app.getName());
        ImageLoader.loadImage(context, holder.iconImage, app.icon_url,R.drawable.shape_grey_background);
        // The bar is always set to a rating of 5.0; the item's own stars value appears only as
        // text in rateView.
        holder.ratingBar.setRating(5.0f);
        // Concatenating with an empty string turns stars into its text form, whatever its numeric
        // type, before it is passed to PersianDigits.toPersianDigits.
        holder.rateView.setText(PersianDigits.toPersianDigits(app.stars+""));
        if (imageWidth > 0
                && imageHeight > 0) {
            // The icon's existing LayoutParams object is changed in place, so the size stays on
            // this holder when it is reused.
            holder.iconImage.getLayoutParams().width = imageWidth;
            holder.iconImage.getLayoutParams().height = imageHeight;
        }
    }

    /**
     * Looks up the cell's four views once per inflated layout, so binds do not search the view
     * tree.
     */
    public static class AppAbsHolder extends ItemPresenter.ItemViewHolder<AppAbsObject>{

        TextView nameView;
        ImageView iconImage;
        RatingBar ratingBar;
        TextView rateView;

        public AppAbsHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.textView1);
            iconImage = view.findViewById(R.id.imageView);
            ratingBar = view.findViewById(R.id.ratingbar);
            rateView = view.findViewById(R.id.textViewRate);
        }
    }
}
