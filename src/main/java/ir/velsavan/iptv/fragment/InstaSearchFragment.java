/*
 * Runs one search screen in either hashtag or profile mode. Results come from ApiClient and are
 * shown in a single unpaged list. Callers set searchText and call scheduleSearch, which runs
 * onSearchTextChanged on the handler after one second. Repeats of lastQuery are skipped there, and
 * a non-empty query is sent to the search for the current mode. Each search cancels its earlier
 * call and clears the list, and its callbacks drop responses from cancelled calls. An empty result
 * shows the not-found layout and a failed one shows retry. Tapping a hashtag opens it through
 * LinkPresenter, and tapping a profile pushes ProfileFragment2.
 */
package ir.velsavan.iptv.fragment;

import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.cells.InstaHashTagCell;
import ir.velsavan.iptv.cells.InstaProfileCell;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaHashTagObject;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;

public class InstaSearchFragment extends PresenterFragment {

    /**
     * Created with the no-arg constructor, so delayed searches run on the looper of the thread
     * that built the fragment.
     */
    private Handler handler = new Handler();

    /**
     * The last query that started a request; onSearchTextChanged uses it to skip repeats, and
     * hideRetry resets it to "" to force a rerun.
     */
    public String lastQuery;
    /**
     * Set from outside; while it is null, onSearchTextChanged does nothing.
     */
    public String searchText;
    public TypeEnum type;
    /**
     * In-flight calls are kept so a newer search can cancel them; the callbacks check isCanceled,
     * which keeps stale responses from overwriting the list.
     */
    private Call<MessangerOutput<InstaGetProfilesOutput>> profileCall = null;
    private Call<MessangerOutput<InstaGetHashTagsOutput>> hashTagCall = null;
    private Call<MessangerOutput<InstaGetHashTagsOutput>> topHashTagsCall = null;


    public InstaSearchFragment(TypeEnum type) {
        this.type = type;
    }

    public enum TypeEnum {
        hashTag, profile
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_just_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setVerticalLayout();
        progressBarContainer.setVisibility(View.INVISIBLE);
        View fragmentView = getFragmentView();
        fragmentView.setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));

        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterType) {
                ItemPresenter presenter = null;
                if (presenterType == PresenterItemType.instaHashTag) {
                    presenter = new InstaHashTagCell(context);
                } else if (presenterType == PresenterItemType.instaProfile) {
                    // Search results show profiles without a follow button.
                    presenter = new InstaProfileCell(context);
                    ((InstaProfileCell) presenter).showFollowButton = false;
                } else {
                    presenter = ir.velsavan.iptv.presenter.DefaultPresenterFactory.getInstance(context).getPresenter(presenterType);
                }
                return presenter;
            }
        };
        ItemEventHandler itemEventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder holder) {
                // Dispatches by the tapped item's presenter type; other types do nothing.
                if (holder.item.getPresenterType() == PresenterItemType.instaHashTag) {
                    new LinkPresenter().showHashTag(((InstaHashTagObject) holder.item).content);
                } else if (holder.item.getPresenterType() == PresenterItemType.instaProfile) {
                    // The profile page opens only while the application activity reference is set.
                    if (ApplicationLoader.applicationActivity != null)
                        ApplicationLoader.applicationActivity.presentFragment(new ProfileFragment2(((InstaProfileObject) holder.item)));
                }
            }
        };
        // There is no load-more listener, so each search returns at most one 50-item page.
        adapter = new PresenterAdapter(context, items, presenterFactory, itemEventHandler, null);
        recyclerView.setAdapter(adapter);

        // Hashtag mode fills the list with top hashtags at once; profile mode starts empty until
        // the first search.
        loadInitialHashTags();
    }


    private void loadInitialHashTags() {
        if (type == TypeEnum.hashTag)
            loadTopHashTags();
    }


    /**
     * Loads the 50 top hashtags as the default hashtag list. searchHashTags cancels this call so a
     * late response cannot replace search results.
     */
    private void loadTopHashTags() {
        notFoundLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);
        InstaGetListInput input = new InstaGetListInput();
        input.limit = 50;
        topHashTagsCall = ApiClient.getInstance().getTopHashTags(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object output) {
                if (!call.isCanceled()) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    InstaGetHashTagsOutput result = (InstaGetHashTagsOutput) output;
                    // A null or empty result leaves the list empty without showing the not-found
                    // layout, unlike the searches.
                    if (result != null && result.hash_tags != null && result.hash_tags.size() > 0) {
                        items.addAll(result.hash_tags);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (!call.isCanceled()) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                progressBarContainer.setVisibility(View.INVISIBLE);
            }
        });
    }


    ////////// search


    public void onSearchTextChanged() {
        // Example: lastQuery "abc" and searchText "" give lastQuery "", cancel the hashtag search
        // and reload top hashtags (hashtag mode only). If searchText "ali" equals lastQuery, the
        // method returns without a request.
        if (searchText == null)
            return;

        if (searchText.equals("")) {
            // Clearing the box reloads the default list only when the previous query was not
            // already empty.
            if (!searchText.equals(lastQuery)) {
                lastQuery = searchText;
                if (hashTagCall != null)
                    hashTagCall.cancel();
                loadInitialHashTags();
            }
        } else {
            if (searchText == null || searchText.equals("") || searchText.equals(lastQuery))
                return;
            lastQuery = searchText;
            if (type == TypeEnum.profile) {
                searchProfiles(searchText);
            } else if (type == TypeEnum.hashTag) {
                searchHashTags(searchText);
            }
        }

    }

    /**
     * Cancels both hashtag calls so neither an older search nor the top-hashtag load can fill the
     * list after this one.
     */
    private void searchHashTags(final String startText) {
        if (hashTagCall != null)
            hashTagCall.cancel();
        if (topHashTagsCall != null)
            topHashTagsCall.cancel();

        // Clearing before the request means old results disappear while loading, and the retry
        // checks below see an empty list.
        items.clear();
        adapter.notifyDataSetChanged();
        notFoundLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);
        InstaGetListInput input = new InstaGetListInput();
        input.content = startText;
        input.limit = 50;
        hashTagCall = ApiClient.getInstance().searchHashTags(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object output) {
                if (!call.isCanceled()) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    InstaGetHashTagsOutput result = (InstaGetHashTagsOutput) output;
                    if (result != null && result.hash_tags != null && result.hash_tags.size() > 0) {
                        items.addAll(result.hash_tags);
                        adapter.notifyDataSetChanged();
                    }
                    // The not-found layout appears only after a successful response with no
                    // hashtags.
                    if (items.size() <= 0) {
                        showNotFound();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (!call.isCanceled()) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    if (items.size() <= 0) {
                        showRetry();
                    }
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }
        });
    }

    /**
     * Same flow as searchHashTags but for profiles; only the earlier profile call is cancelled.
     */
    private void searchProfiles(String startText) {
        if (profileCall != null)
            profileCall.cancel();


        items.clear();
        adapter.notifyDataSetChanged();
        notFoundLayout.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
        progressBarContainer.setVisibility(View.VISIBLE);
        InstaGetListInput input = new InstaGetListInput();
        // Every "@" is removed, so "@ali" is sent as username "ali".
        input.username = startText.replace("@", "");
        input.limit = 50;
        profileCall = ApiClient.getInstance().searchProfiles(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object output) {
                if (!call.isCanceled()) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    InstaGetProfilesOutput result = (InstaGetProfilesOutput) output;
                    if (result != null && result.profiles != null && result.profiles.size() > 0) {
                        items.addAll(result.profiles);
                        adapter.notifyDataSetChanged();
                    }
                    // An empty successful response shows the profile not-found message.
                    if (items.size() <= 0) {
                        showNotFound();
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (!call.isCanceled()) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    if (items.size() <= 0) {
                        showRetry();
                    }
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                if (items.size() <= 0) {
                    showRetry();
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();

        // Drops a pending delayed search so it does not fire while the fragment is paused.
        cancelScheduledSearch();
    }

    @Override
    public void hideRetry() {
        super.hideRetry();
        // Resetting lastQuery lets the same text pass the duplicate check again; for example,
        // after a failed "abc" search, lastQuery becomes "" and the next run sends "abc" again.
        lastQuery = "";
        // Removing any queued run first means the retry schedules only one search.
        cancelScheduledSearch();
        scheduleSearch();
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            onSearchTextChanged();
        }
    };

    public void scheduleSearch() {
        // Each call queues another run; callers that want only the latest run should call
        // cancelScheduledSearch first, as hideRetry does.
        handler.postDelayed(searchRunnable,1000);
    }

    public void cancelScheduledSearch() {
        handler.removeCallbacks(searchRunnable);

    }


    /**
     * Chooses the image and message by mode, sizes the image to 140dp, then calls the base
     * implementation.
     */
    @Override
    protected void showNotFound() {
        notFoundLayout.setVisibility(View.INVISIBLE);

        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(View.VISIBLE);
            progressBarContainer.setVisibility(View.INVISIBLE);
            ImageView imageView = notFoundLayout.findViewById(R.id.imageView);
            TextView textView = notFoundLayout.findViewById(R.id.textView);
            TextView button = notFoundLayout.findViewById(R.id.button);

            imageView.getLayoutParams().width = AndroidUtilities.dp(140);
            imageView.getLayoutParams().height = AndroidUtilities.dp(140);

            // The empty span stays only if type is neither mode, which leaves the message text
            // blank.
            SpannableString span = new SpannableString("");
            if (type == TypeEnum.profile) {
                imageView.setImageResource(R.drawable.no_profile);
                span = TextLinkHelper.createBoldColorSpan("کاربری با این نام کاربری یافت نشد", context.getResources().getColor(R.color.grey_700));
            } else if (type == TypeEnum.hashTag) {
                imageView.setImageResource(R.drawable.no_hash_tag);
                span = TextLinkHelper.createBoldColorSpan("هشتگ مورد نظر یافت نشد", context.getResources().getColor(R.color.grey_700));
            }
            textView.setText(span);
        }
        super.showNotFound();
    }

}
