/*
 * Renders the description block of an app detail page. bindAppDetail parses the description as
 * HTML into styled text with tappable links. It then expands the characteristics map into one
 * key/value row per entry inside a container. The container is emptied before rows are added, so
 * rebinding a reused holder replaces the rows rather than adding to them. Rows come from
 * KeyValueRowView, which is given the presenter's context cast to Activity.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.KeyValueRowView;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.AppDetailObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class AppDetailDescriptionPresenter extends ItemPresenter {
    public AppDetailDescriptionPresenter(Context context) {
        super(context);
    }

    // Routes the generic bind call to the typed one.
    @Override
    public void bindViewHolder(ItemPresenter.ItemViewHolder holder, PresenterItem item) {
        bindAppDetail((AppDetailDescriptionHolder) holder, (AppDetailObject) item);
    }

    @Override
    public AppDetailDescriptionHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_det_description, parent, false);
        AppDetailDescriptionHolder holder = new AppDetailDescriptionHolder(view);
        view.setTag(holder);
        return holder;
    }

    public void bindAppDetail(AppDetailDescriptionHolder holder, AppDetailObject appDet) {
        super.bindViewHolder(holder,appDet);
        // Logs a fixed message on every bind, whatever the item.
        AppLogger.log("VodDetDescription","onBindViewHolder: ");
        if (appDet.description!=null) {
            // fromHtml with flags exists only from API 24 (N); older versions use the one-argument
            // form. LinkMovementMethod, which makes links respond to taps, is set on both paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.descriptionView.setText(
                        Html.fromHtml(appDet.description, Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.descriptionView.setText(Html.fromHtml(appDet.description));
            }
            holder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.descriptionView.setLinksClickable(true);
        } else {
            // A null description clears the text, so a reused holder does not keep the previous
            // item's text.
            holder.descriptionView.setText(null);
        }
        // The container is optional. findViewById returns null when the layout has no view with
        // that id, and then only the description is bound.
        if (holder.characteristicsContainer!=null) {
            holder.characteristicsContainer.removeAllViews();
            // A single KeyValueRowView builds every row for this bind.
            KeyValueRowView keyValueRowView = new KeyValueRowView();
            if (appDet.characteristics!=null) {
                // Rows appear in the map's key iteration order, so the on-screen order depends on
                // the map type the model holds.
                for (String key : appDet.characteristics.keySet()) {
                    // The cast throws ClassCastException if the presenter was built with a context
                    // that is not an Activity, such as the application context.
                    View v = keyValueRowView.createView((Activity) context, key, appDet.characteristics.get(key));
                    holder.characteristicsContainer.addView(v);
                }
            }
        }
    }

    /**
     * Caches the description text view and the characteristics container for binding.
     */
    public static class AppDetailDescriptionHolder extends ItemPresenter.ItemViewHolder<AppDetailObject>{
        TextView descriptionView;
        LinearLayout characteristicsContainer;

        public AppDetailDescriptionHolder(View view){
            super(view);
            descriptionView = view.findViewById(R.id.textView1);
            characteristicsContainer = view.findViewById(R.id.linearLayout);
        }
    }

}
