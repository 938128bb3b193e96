/*
 * Renders the description block of a video-on-demand detail page. bindVodDetail sets the
 * description and cast texts and appends one key/value row per characteristics entry into a
 * container. The generic bindViewHolder casts its arguments and forwards them there. Rows are
 * built with KeyValueRowView, which receives the presenter's context cast to Activity.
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
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.VodObjectDet;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class VodDetDescriptionPresenter extends ItemPresenter {
    public VodDetDescriptionPresenter(Context context) {
        super(context);
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindVodDetail((VodDetDescriptionHolder) holder, (VodObjectDet) item);
    }

    @Override
    public VodDetDescriptionHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.vod_det_description, parent, false);
        VodDetDescriptionHolder holder = new VodDetDescriptionHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindVodDetail(VodDetDescriptionHolder holder, VodObjectDet vodDet) {
        super.bindViewHolder(holder,vodDet);
        // Logs a fixed message on every bind.
        AppLogger.log("VodDetDescription","onBindViewHolder: ");
        // A null description or cast leaves its text view as it was. Each field is checked on its
        // own.
        if (vodDet.description!=null)
            holder.descriptionView.setText(vodDet.description);
        if (vodDet.cast!=null)
            holder.castView.setText(vodDet.cast);

        // The container may be missing from the layout, and then no rows are built.
        if (holder.characteristicsContainer!=null) {
            KeyValueRowView keyValueRowView = new KeyValueRowView();
            if (vodDet.characteristics!=null) {
                // Rows follow the characteristics map's key iteration order, one addView per key.
                for (String key : vodDet.characteristics.keySet()) {
                    // Throws ClassCastException if the presenter's context is not an Activity.
                    View v = keyValueRowView.createView((Activity) context, key, vodDet.characteristics.get(key));
                    holder.characteristicsContainer.addView(v);
                }
            }
        }
    }

    public static class VodDetDescriptionHolder extends ItemPresenter.ItemViewHolder<VodObjectDet>{
        TextView descriptionView;
        TextView castView;
        LinearLayout characteristicsContainer;
        public boolean highlighted =false;

        public VodDetDescriptionHolder(View view){
            super(view);
            descriptionView = view.findViewById(R.id.textView1);
            castView = view.findViewById(R.id.textView2);
            characteristicsContainer = view.findViewById(R.id.linearLayout);
        }
    }

}
