/*
 * Renders a news article's title and HTML body into two text views and makes links in the body
 * clickable. Runs of repeated line breaks are shortened before the HTML is parsed. The body view
 * is hidden when the item has no body.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class NewsBodyPresenter extends ItemPresenter {
    Context mContext;
    public float thumbHeightDp = 450;

    //region defaultPresenter
    public NewsBodyPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public class NewsBodyHolder extends ItemViewHolder<NewsObject> {
        public TextView bodyView;
        public TextView titleView;

        public NewsBodyHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.textViewTitle);
            bodyView = view.findViewById(R.id.textViewBody);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createNewsBodyHolder(parent);
    }

    public NewsBodyHolder createNewsBodyHolder(ViewGroup parent) {
        View root = LayoutInflater.from(this.mContext).inflate(R.layout.news_body, parent, false);
        return new NewsBodyHolder(root);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindNewsBody((NewsBodyHolder) holder, (NewsObject) item);
    }

    public void bindNewsBody(NewsBodyHolder holder, NewsObject newsObject) {
        super.bindViewHolder(holder, newsObject);
        String t = "";

        // A null title leaves the title view empty rather than showing the word null.
        if (holder.item.title != null) {
            t = t + newsObject.title;
        }
        holder.titleView.setText(t);

        if (holder.item.body != null) {
            // Each replace turns non-overlapping pairs of breaks into one, so three passes shrink
            // a run of up to eight breaks to one: eight becomes 4, then 2, then 1, while nine ends
            // as two.
            String body_text = "" + holder.item.body.replace("<br /><br />", "<br />").replace("<br /><br />", "<br />").replace("<br /><br />", "<br />");
            // Set to VISIBLE on every bind so that a GONE left by an earlier bind without a body
            // is undone.
            holder.bodyView.setVisibility(View.VISIBLE);
            // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.bodyView.setText(Html.fromHtml(body_text, Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.bodyView.setText(Html.fromHtml(body_text));
            }
            // LinkMovementMethod makes the links in the parsed HTML respond to taps.
            holder.bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.bodyView.setLinksClickable(true);
        } else {
            holder.bodyView.setVisibility(View.GONE);
        }
    }
    //endregion
}
