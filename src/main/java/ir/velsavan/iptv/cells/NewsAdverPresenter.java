/*
 * Supplies an advert or event row for a news list by inflating a fixed layout and running only the
 * base bind. Its holder keeps no view references, and nothing in the row is filled from the
 * NewsObject passed in.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class NewsAdverPresenter extends ItemPresenter {
    Context mContext;

    //region defaultPresenter
    public NewsAdverPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public class NewsAdverHolder extends ItemViewHolder<NewsObject> {
        public NewsAdverHolder(View view) {
            super(view);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createNewsAdverHolder(parent);
    }

    public NewsAdverHolder createNewsAdverHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.news_adver_or_event_row, parent, false);
        return new NewsAdverHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindNews((NewsAdverHolder) holder, (NewsObject) item);
    }

    public void bindNews(NewsAdverHolder holder, NewsObject newsObject) {
        // Only the base bind runs, so the row looks the same for every newsObject.
        super.bindViewHolder(holder, newsObject);
    }
    //endregion
}
