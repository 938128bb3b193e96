/*
 * Renders the description block of a TV detail page. The generic bind is cast and forwarded to
 * bindDescription. That method sets the plain description text and appends one key/value row per
 * characteristics entry into the holder's container. KeyValueRowView builds each row and receives
 * the presenter's context cast to Activity.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.KeyValueRowView;
import ir.velsavan.iptv.model.TVObjectDet;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class TvDetDescriptionPresenter extends ItemPresenter {
    public TvDetDescriptionPresenter(Context context) {
        super(context);
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindDescription((TvDetDescriptionHolder) holder, (TVObjectDet) item);
    }

    @Override
    public TvDetDescriptionHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_det_description, parent, false);
        TvDetDescriptionHolder holder = new TvDetDescriptionHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindDescription(TvDetDescriptionHolder holder, TVObjectDet detObject) {
        super.bindViewHolder(holder,detObject);
        // With a null description the text view keeps whatever text it already shows.
        if (detObject.description!=null)
            holder.descriptionView.setText(detObject.description);

        // The container may be missing from the layout. Then findViewById returns null and no rows
        // are built.
        if (holder.characteristicsContainer!=null) {
            KeyValueRowView keyValueRowView = new KeyValueRowView();
            if (detObject.characteristics!=null) {
                // One addView per key, in the map's key iteration order.
                for (String key : detObject.characteristics.keySet()) {
                    // Throws ClassCastException when the presenter's context is not an Activity.
                    View v = keyValueRowView.createView((Activity) context, key, detObject.characteristics.get(key));
                    holder.characteristicsContainer.addView(v);
                }
            }
        }
    }

    public static class TvDetDescriptionHolder extends ItemPresenter.ItemViewHolder<TVObjectDet>{
        TextView descriptionView;
        LinearLayout characteristicsContainer;
        public boolean highlighted =false;

        public TvDetDescriptionHolder(View view){
            super(view);
            descriptionView = view.findViewById(R.id.textView1);
            characteristicsContainer = view.findViewById(R.id.linearLayout);

        }
    }
}
