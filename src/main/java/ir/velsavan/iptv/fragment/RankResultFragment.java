/*
 * Displays the rank estimate from the estimate-rank request. A header with the estimated rank
 * range and a column header row go into the linear layout, while the recycler lists one table row
 * per estimation. The constructor copies the estimations and builds the rank sentence up front.
 * initViews creates the adapter before populateTable fills both parts.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.TextRowView;
import ir.velsavan.iptv.cells.TableRowPresenter;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.GajEstimateRankOutput;
import ir.velsavan.iptv.model.GajTableRowObject;
import ir.velsavan.iptv.presenter.DefaultPresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.LoadMoreListener;
import ir.velsavan.iptv.presenter.abstracts.PresenterFactory;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.velsavan.iptv.presenter.adapter.PresenterAdapter;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.AndroidUtilities;

public class RankResultFragment extends PresenterFragment {

    /**
     * Rows for the recycler. If null, the list stays empty.
     */
    ArrayList<GajTableRowObject> estimations;
    String rankText;

    public RankResultFragment(GajEstimateRankOutput output) {
        estimations = output.Estimations;
        // MinimumRank and MaximumRank are converted to Persian digits and placed in the sentence
        // in that order.
        rankText = "رتبه ی شما بین " + PersianDigits.toPersianDigits(output.MinimumRank) + " و " + PersianDigits.toPersianDigits(output.MaximumRank) + " تخمین زده می شود";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_fixed_linearlayout_and_recycler;
    }

    @Override
    protected void initViews() {
        super.initViews();

        swipeBackEnabled = false;

        findViews();

        progressBarContainer.setVisibility(View.INVISIBLE);

        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.white));


        initToolbar();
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


        PresenterFactory presenterFactory = new PresenterFactory() {
            @Override
            public ItemPresenter getPresenter(PresenterItemType presenterItemType) {
                // Estimation rows use TableRowPresenter, the same presenter that draws the column
                // header outside the recycler.
                if (presenterItemType == PresenterItemType.GajTableRowObject) {
                    return new TableRowPresenter(context);
                } else {
                    return DefaultPresenterFactory.getInstance(context).createPresenter(presenterItemType);
                }
            }
        };

        adapter = new PresenterAdapter(context, items, presenterFactory, itemEventHandler, loadMoreListener);
        adapter.hasMore = false;
        recyclerView.setAdapter(adapter);


        // Must follow the adapter assignment, since populateTable calls notifyDataSetChanged.
        populateTable();

    }


    private void initToolbar() {
        actionBarHelper.setupGreyTitle((Activity) context, "بازگشت");
    }


    private void populateTable() {
        // Clears the layout so a second run of initViews does not add the headers twice.
        linearLayout.removeAllViews();
        TextRowView textRowView = new TextRowView();
        textRowView.createView((Activity) context, rankText);
        textRowView.textView.setTextColor(Color.WHITE);
        textRowView.rootView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        // dp converts 14 to pixels for this screen, so the size is passed in raw pixel units.
        textRowView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dp(14));
        linearLayout.addView(textRowView.rootView);

        GajTableRowObject tableRowObject = new GajTableRowObject("رتبه کشوری",
                "رتبه در سهمیه",
                "سهمیه",
                "رشته و دانشگاه");
        // The header row is bound once and added to linearLayout rather than to items, so it is
        // not part of the recycler's data.
        tableRowObject.isHeader = true;
        TableRowPresenter.TableRowHolder rowHolder = (TableRowPresenter.TableRowHolder) new TableRowPresenter(context).createAndBind(tableRowObject);
        linearLayout.addView(rowHolder.itemView);

        // Items are replaced, not appended, so the list always matches estimations.
        items.clear();
        if (estimations != null)
            items.addAll(estimations);
        adapter.notifyDataSetChanged();

    }
}
