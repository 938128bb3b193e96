/*
 * Collects a percentage for each course of one of three tracks plus a quota region, sends them to
 * the estimate-rank API and opens RankResultFragment with the answer. initViews builds the adapter
 * first, then setupTabs draws a header card with two TabSelector rows above the recycler. Tab
 * clicks write trackIndex and regionIndex, and a track click rebuilds the list through
 * updateCourseList. The list holds the chosen track's GajCourseObject items followed by one
 * ButtonItem. That button's listener, estimateClickListener, checks every shown course, maps both
 * indices to request codes and posts the request, reading the same shared fields.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.cards.ContainerCard;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.api.ApiClient;
import ir.velsavan.iptv.cells.PercentageEditTextPresenter;
import ir.velsavan.iptv.cells.TabSelector;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.GajCourseObject;
import ir.velsavan.iptv.model.GajEstimateRankInput;
import ir.velsavan.iptv.model.GajEstimateRankOutput;
import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class EstimateRankFragment extends PresenterFragment {
    /**
     * Tab labels. trackIndex and regionIndex are positions in these lists, and updateCourseList
     * and the request mapping rely on positions 0, 1 and 2 keeping the order set in initData.
     */
    public ArrayList<String> trackNames = new ArrayList<>();
    public ArrayList<String> regionNames = new ArrayList<>();
    /**
     * Both indices start at 0 here, but initData moves them to the last tab before any view reads
     * them.
     */
    public int trackIndex = 0;
    public int regionIndex = 0;
    /**
     * Per-track course lists, rebuilt on each initViews. updateCourseList copies references from
     * these lists, so the same GajCourseObject instances come back each time a track is reselected
     * and keep whatever state they hold.
     */
    public ArrayList<GajCourseObject> scienceCourses = new ArrayList<>();
    public ArrayList<GajCourseObject> experimentalCourses = new ArrayList<>();
    public ArrayList<GajCourseObject> humanitiesCourses = new ArrayList<>();
    /**
     * Courses currently shown. The estimate listener checks and sends exactly this list, so it
     * must stay in step with the course rows in items.
     */
    ArrayList<GajCourseObject> selectedCourses = new ArrayList<>();


    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        swipeBackEnabled = false;

        findViews();

        // Hidden until a request is in flight; the estimate listener shows it and both API
        // callbacks hide it.
        progressBarContainer.setVisibility(View.INVISIBLE);

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.white));

        // Must run before setupTabs, which reads trackNames, regionNames and both indices.
        initData();

        initToolbar();

        // Both containers are sized to the full screen width taken from the hosting Activity, so
        // context must be an Activity here.
        linearLayout.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) context);
        recyclerView.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) context);
        setVerticalLayout();

        ItemEventHandler itemEventHandler = new ItemEventHandler() {
            @Override
            public void onItemEvent(ItemPresenter.ItemViewHolder itemViewHolder) {

            }
        };

        LoadMoreListener loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore(int currentItemCount) {

            }
        };


        // Course rows get the editable percentage cell; the ButtonItem and any other type fall
        // back to the shared default factory.
        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                if (presenterItemType == PresenterItemType.GajCourseObject) {
                    return new PercentageEditTextPresenter(context);
                } else {
                    return DefaultPresenterFactory.getInstance(context).createPresenter(presenterItemType);
                }
            }
        };

        adapter = new PresenterAdapter(context, items, presenterFactory, itemEventHandler, loadMoreListener);
        // All rows are built locally, so paging is switched off and the empty load-more listener
        // has nothing to do.
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);


        // Must come after the adapter is assigned, because setupTabs ends in updateCourseList,
        // which calls adapter.notifyDataSetChanged.
        setupTabs();

    }

    private void initData() {
        trackNames = new ArrayList<>();
        trackNames.add("انسانی");
        trackNames.add("تجربی");
        trackNames.add("ریاضی");
        // Selects the last entry, index 2, so the list opens on scienceCourses.
        trackIndex = trackNames.size() - 1;

        regionNames = new ArrayList<>();
        regionNames.add("منطقه ۳");
        regionNames.add("منطقه ۲");
        regionNames.add("منطقه ۱");
        // Selects the last region, index 2, which the request turns into Sahmiyeh 3 - 2 = 1.
        regionIndex = regionNames.size() - 1;


        scienceCourses = new ArrayList<>();
        // The second constructor argument is the enName sent to the server as each course's key.
        scienceCourses.add(new GajCourseObject("ادبیات", "Adabiyat"));
        scienceCourses.add(new GajCourseObject("عربی", "Arabi"));
        scienceCourses.add(new GajCourseObject("معارف", "Maaref"));
        scienceCourses.add(new GajCourseObject("زبان", "Zaban"));
        scienceCourses.add(new GajCourseObject("ریاضی", "Reyazi"));
        scienceCourses.add(new GajCourseObject("فیزیک", "Fizik"));
        scienceCourses.add(new GajCourseObject("شیمی", "Shimi"));

        experimentalCourses = new ArrayList<>();
        experimentalCourses.add(new GajCourseObject("ادبیات", "Adabiyat"));
        experimentalCourses.add(new GajCourseObject("عربی", "Arabi"));
        experimentalCourses.add(new GajCourseObject("معارف", "Maaref"));
        experimentalCourses.add(new GajCourseObject("زبان", "Zaban"));
        experimentalCourses.add(new GajCourseObject("ریاضی", "Reyazi"));
        experimentalCourses.add(new GajCourseObject("فیزیک", "Fizik"));
        experimentalCourses.add(new GajCourseObject("شیمی", "Shimi"));
        experimentalCourses.add(new GajCourseObject("زیست", "Zist"));
        experimentalCourses.add(new GajCourseObject("زمین شناسی", "Zamin"));


        humanitiesCourses = new ArrayList<>();
        humanitiesCourses.add(new GajCourseObject("ادبیات", "Adabiyat"));
        humanitiesCourses.add(new GajCourseObject("عربی", "Arabi"));
        humanitiesCourses.add(new GajCourseObject("معارف", "Maaref"));
        humanitiesCourses.add(new GajCourseObject("زبان", "Zaban"));
        // This entry's key differs from the key of the same-labelled course in the other two
        // lists.
        humanitiesCourses.add(new GajCourseObject("ریاضی", "Reyaziyat"));
        humanitiesCourses.add(new GajCourseObject("اقتصاد", "Eghtesad"));
        humanitiesCourses.add(new GajCourseObject("ادبیات تخصصی", "AdabiyatTakh"));
        humanitiesCourses.add(new GajCourseObject("عربی تخصصی", "ArabiTakh"));
        humanitiesCourses.add(new GajCourseObject("تاریخ و جغرافیا", "Tarikh"));
        humanitiesCourses.add(new GajCourseObject("علوم اجتماعی", "Ejtemaii"));
        humanitiesCourses.add(new GajCourseObject("فلسفه", "Falsafe"));
        humanitiesCourses.add(new GajCourseObject("روان شناسی", "RavanShenasi"));

    }

    private void initToolbar() {
        actionBarHelper.setupGreyTitle((Activity) context, "بازگشت");
    }


    private void setupTabs() {
        // Skips everything, including the first list fill, when the container is missing;
        // otherwise clears it first so a repeated call does not stack a second card.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            ContainerCard cardView = new ContainerCard();
            cardView.createView((Activity) context);

            TextRowView textRowView = new TextRowView();
            textRowView.createView((Activity) context, "لطفا گروه آزمایشی و منطقه سهمیه خود را انتخاب کنید ");
            textRowView.textView.setTextColor(context.getResources().getColor(R.color.white));
            textRowView.textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            cardView.contentLayout.addView(textRowView.rootView);


            TextRowView textRowViewSmall = new TextRowView();
            textRowViewSmall.createView((Activity) context, "گروه آزمایشی ");

            cardView.contentLayout.addView(textRowViewSmall.rootView);


            TabSelector trackSelector = new TabSelector(context);
            TabListObject trackTab = new TabListObject();
            trackTab.tabNames = trackNames;
            // The selector opens on the current index. The listener below reads the tapped
            // position back from selectedPosision of the TabListObject held in the clicked view's
            // TabHolder tag.
            trackTab.selectedPosision = trackIndex;
            trackTab.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabSelector.TabHolder tabHolder = (TabSelector.TabHolder) v.getTag();

                    TabListObject touchRow = (TabListObject) tabHolder.item;
                    // Only a track change rebuilds the list; a region tap just updates regionIndex
                    // for the next request.
                    trackIndex = touchRow.selectedPosision;

                    updateCourseList();

                }
            };
            TabSelector.TabHolder trackTabHolder = (TabSelector.TabHolder) trackSelector.createAndBind(trackTab);
            cardView.contentLayout.addView(trackTabHolder.itemView);

            TextRowView textRowViewSahmiyeh = new TextRowView();
            textRowViewSahmiyeh.createView((Activity) context, "سهمیه");

            cardView.contentLayout.addView(textRowViewSahmiyeh.rootView);


            TabSelector regionSelector = new TabSelector(context);
            TabListObject regionTab = new TabListObject();
            regionTab.tabNames = regionNames;
            regionTab.selectedPosision = regionIndex;
            regionTab.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabSelector.TabHolder tabHolder = (TabSelector.TabHolder) v.getTag();

                    TabListObject touchRow = (TabListObject) tabHolder.item;
                    regionIndex = touchRow.selectedPosision;

                }
            };
            TabSelector.TabHolder regionTabHolder = (TabSelector.TabHolder) regionSelector.createAndBind(regionTab);
            cardView.contentLayout.addView(regionTabHolder.itemView);


            linearLayout.addView(cardView.rootView);

            // Fills the recycler for the starting track once the card is attached.
            updateCourseList();

        }
    }

    private void updateCourseList() {
        // Both lists are cleared, so switching from 12 humanities rows to 7 science rows leaves no
        // stale rows. An index outside 0 to 2 would leave only the button.
        items.clear();
        selectedCourses.clear();
        if (trackIndex == 0)
            selectedCourses.addAll(humanitiesCourses);
        else if (trackIndex == 1)
            selectedCourses.addAll(experimentalCourses);
        else if (trackIndex == 2)
            selectedCourses.addAll(scienceCourses);
        items.addAll(selectedCourses);

        // The button is always the last item, after the course rows.
        ButtonItem button = new ButtonItem("محاسبه تخمین نمره/رتبه", estimateClickListener);
        items.add(button);
        adapter.notifyDataSetChanged();
    }


    /**
     * Set up as a field, so it exists before initViews reaches updateCourseList, which hands it to
     * the ButtonItem.
     */
    View.OnClickListener estimateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Check percentages
            boolean isCurrectEnteredInput = true;
            // Every shown course must report isValid. A single invalid entry blocks the request
            // and shows a toast instead.
            for (GajCourseObject c : selectedCourses) {
                if (!c.isValid)
                    isCurrectEnteredInput = false;
            }
            if (isCurrectEnteredInput) {
                // Make Input Object
                GajEstimateRankInput input = new GajEstimateRankInput();
                // Tab positions map to fixed request codes: index 0 sends 5, 1 sends 3 and 2 sends
                // 1.
                if (trackIndex == 0)
                    input.Reshteh = 5;
                else if (trackIndex == 1)
                    input.Reshteh = 3;
                else if (trackIndex == 2)
                    input.Reshteh = 1;
                // Regions are listed in reverse order (3, 2, 1)
                input.Sahmiyeh = 3 - regionIndex;
                // Each course is sent as its enName with its entered percentage, in display order.
                input.courses = new ArrayList<>();
                for (GajCourseObject courseObject : selectedCourses) {
                    input.courses.add(new GajEstimateRankInput.CoursePercent(courseObject.enName, courseObject.getPercentage()));
                }


                // Request
                progressBarContainer.setVisibility(View.VISIBLE);
                ApiClient.getInstance().estimateRank(input, new ApiClient.ResultListener() {
                    @Override
                    public void onSuccess(Call call, Response response) {
                        progressBarContainer.setVisibility(View.INVISIBLE);
                        GajEstimateRankOutput output = (GajEstimateRankOutput) response.body();
                        // The screen navigates only when the response carries Estimations;
                        // otherwise it stays as it is once the progress is hidden.
                        if (output.Estimations != null) {
                            RankResultFragment fragment = new RankResultFragment(output);
                            presentFragment(fragment);
                        }
                    }

                    @Override
                    public void onError(Call call, Throwable t) {
                        // A failure only hides the progress; no message is shown and the entered
                        // values stay.
                        progressBarContainer.setVisibility(View.INVISIBLE);
                    }
                });


            } else {
                ToastUtils.showLongToast(context, "درصد ها به درستی وارد نشده اند");
            }
        }
    };

}
