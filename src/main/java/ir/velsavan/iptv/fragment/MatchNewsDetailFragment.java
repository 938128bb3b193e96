/*
 * Shows one news item for a match. A title row names the two teams, and the full news body is
 * appended below it once fetched. initViews builds the title with setupHeader and then calls
 * loadNews. loadNews requests the news by the compact news id and passes the result to
 * showNewsView, or shows the retry view when the response is missing or the call fails.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.cells.MatchNewsPresenter;
import ir.velsavan.iptv.model.GetMatchNewsInput;
import ir.velsavan.iptv.model.GetMatchNewsOutput;
import ir.velsavan.iptv.model.MatchCompactObject;
import ir.velsavan.iptv.model.MatchNewsCompactObject;
import ir.velsavan.iptv.model.MatchNewsObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.rubika.sina.R;

import retrofit2.Call;
import retrofit2.Response;

public class MatchNewsDetailFragment extends PresenterFragment {

    /**
     * The full news record, set only by a successful loadNews before showNewsView reads it.
     */
    private MatchNewsObject news;
    private MatchNewsCompactObject compactNews;
    private MatchCompactObject compactMatch;

    /**
     * Both summaries are required: compactMatch supplies the team names for the title, and
     * compactNews supplies the id for the request.
     */
    public MatchNewsDetailFragment(MatchCompactObject compactMatch, MatchNewsCompactObject compactNews) {
        this.compactNews = compactNews;
        this.compactMatch = compactMatch;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupActionBar();
        swipeBackEnabled = false;
        progressBarContainer.setVisibility(View.INVISIBLE);
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.grey_300));

        setupHeader();
        loadNews();


    }

    private void setupHeader() {
        if (linearLayout != null) {
            // Clearing first makes the title the first child, so the news view added later sits
            // below it.
            linearLayout.removeAllViews();
            TextRowView titleView = new TextRowView();
            // The guest team's name comes before the host team's in the title.
            titleView.createView((Activity) context, "اخبار بازی " + compactMatch.guest_team.name_fa + " - " + compactMatch.host_team.name_fa);
            titleView.textView.setTextColor(context.getResources().getColor(R.color.grey_700));
            titleView.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            linearLayout.addView(titleView.rootView);
        }
    }

    private void setupActionBar() {
        actionBarHelper.clearMainViews();
        actionBarHelper.setupGreyTitle((Activity) context, "بازگشت");
    }


    /**
     * Binds the fetched news into a MatchNewsPresenter and appends it to linearLayout. It relies
     * on news having been set by loadNews.
     */
    public void showNewsView() {
        MatchNewsPresenter newsPresenter = new MatchNewsPresenter(context);
        MatchNewsPresenter.MatchNewsViewHolder holder = (MatchNewsPresenter.MatchNewsViewHolder) newsPresenter.createAndBind(news);
        linearLayout.addView(holder.itemView);

    }

    /**
     * Hides the retry view and shows the progress view before requesting, so a retry starts from a
     * clean state.
     */
    public void loadNews() {
        retryLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);

        GetMatchNewsInput input = new GetMatchNewsInput(compactNews.id);
        ApiClient.getInstance().getMatchNews(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                GetMatchNewsOutput getMatchNewsOutput = (GetMatchNewsOutput) response.body();
                if (getMatchNewsOutput == null || getMatchNewsOutput.result == null || getMatchNewsOutput.result.data == null) {
                    showRetry();
                    return;
                }
                news = getMatchNewsOutput.result.data;
                showNewsView();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                showRetry();

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void hideRetry() {
        loadNews();
    }

    @Override
    protected void loadItems() {

    }
}
