/*
 * Loads the article by the id of the NewsObject it was opened with, then appends the header, body
 * and ad rows in that order. Only after that does it ask for related news, whose rows are appended
 * below. The opening object supplies just the id and the toolbar title; the loaded article is kept
 * in the article field. A failed article load shows the retry view, and a retry loads the article
 * again.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.NewsAdverPresenter;
import ir.velsavan.iptv.cells.NewsBodyPresenter;
import ir.velsavan.iptv.cells.NewsHeaderPresenter;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.GetNewsOutput;
import ir.velsavan.iptv.model.GetRelatedNewsInput;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.rubika.sina.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A news article (getNews): its header image, title and body and the ad row, then the related
 * news (getRelatedNews), each opening its own article.
 */
public class NewsDetailFragment extends PresenterFragment {
    /**
     * The object the screen was opened with; only its id and resTitle are used, for both requests
     * and for the title.
     */
    public final NewsObject news;
    /**
     * Set from the getNews response; null until it arrives.
     */
    public NewsObject article;

    public NewsDetailFragment(NewsObject news) {
        this.news = news;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A null resTitle leaves the toolbar title empty.
        actionBarHelper.setupGreyTitle((Activity) context, news.resTitle != null ? news.resTitle : "");
        loadNews();
    }

    void loadNews() {
        progressBarContainer.setVisibility(View.VISIBLE);
        ApiClient.getInstance().getNews(new GetNewsInput(news.id), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                article = ((GetNewsOutput) response.body()).result;
                // All three rows are bound to the same loaded article.
                linearLayout.addView(new NewsHeaderPresenter(context).createAndBind(article).itemView);
                linearLayout.addView(new NewsBodyPresenter(context).createAndBind(article).itemView);
                linearLayout.addView(new NewsAdverPresenter(context).createAndBind(article).itemView);
                // Started only after the article rows are in place, so the related rows are
                // appended after them.
                loadRelated();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                showRetry();
            }
        });
    }

    void loadRelated() {
        ApiClient.getInstance().getRelatedNews(new GetRelatedNewsInput(news.id), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                GetNewsListOutput output = (GetNewsListOutput) response.body();
                // A null result or list adds nothing, and an empty list adds no rows either.
                if (output.result == null || output.result.newsList == null)
                    return;
                for (NewsObject related : output.result.newsList) {
                    View row = new NewsBodyPresenter(context).createAndBind(related).itemView;
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked row's tag is cast to an ItemViewHolder and handed to
                            // LinkPresenter with this fragment as the base.
                            new LinkPresenter().handleClick(baseFragment, (ItemPresenter.ItemViewHolder) v.getTag());
                        }
                    });
                    linearLayout.addView(row);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        // A retry reruns the article load, which in turn requests related news again.
        loadNews();
    }
}
