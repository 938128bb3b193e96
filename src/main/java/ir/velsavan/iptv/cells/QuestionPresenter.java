/*
 * Shows a poll: the question text and one row per option, each row built by a SelectionPresenter
 * and added to the holder's container. bindQuestion totals the option counts, marks the user's
 * current choice and computes each option's share with computeSelectionPercent. Tapping an option
 * moves the vote on screen at once and sends it. A failed or unsuccessful request calls
 * revertSelection, which restores the earlier choice unless a later tap has replaced it. Counts,
 * sumCount and selected_id live on the QuestionObject, which binding, clicks and network callbacks
 * all share.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.enums.EnumActionObject;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ActionOnObjectInput;
import ir.velsavan.iptv.model.QuestionObject;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.SelectionObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.network.ApiClient.ApiCallback;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class QuestionPresenter extends ItemPresenter {

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // a survey post of a channel shows its poll
        bindQuestion((QuestionViewHolder) holder, item instanceof VChannelItemAbs ? ((VChannelItemAbs) item).survey.question : (QuestionObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createQuestionHolder(parent);
    }

    /**
     * One selection presenter builds the option rows of every question this presenter binds.
     */
    SelectionPresenter selectionPresenter = new SelectionPresenter(context);

    public QuestionPresenter(Context context) {
        super(context);
    }

    public QuestionViewHolder createQuestionHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_item, parent, false);
        return new QuestionViewHolder(view);

    }

    public void bindQuestion(final QuestionViewHolder holder, final QuestionObject questionObject) {
        super.bindViewHolder(holder, questionObject);

        AppLogger.log("PostFragment", "onBindViewHolder: ");

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins(0, ScreenUtils.toPixels(context, 8), 0, ScreenUtils.toPixels(context, 8));

        holder.descriptionText.setText(questionObject.text);
        // A rebind first clears the earlier option rows and their holders, so each option appears
        // once.
        holder.selectionContainer.removeAllViews();
        holder.selectionHolders.clear();
        // A null choice becomes an empty id, so the equals calls in the click listener and the
        // length checks in computeSelectionPercent both treat it as no choice.
        if (holder.item.selected_id == null)
            holder.item.selected_id = "";

        // The total of all votes is the base for every share; counts 3, 1 and 0 give 4.
        int sumCount = 0;
        for (SelectionObject selectionObject : questionObject.selection_list) {
            sumCount += selectionObject.count;
        }
        holder.item.sumCount = sumCount;

        int pos = 0;
        for (SelectionObject selectionObject : questionObject.selection_list) {
            // Options are numbered in list order, 0, 1, 2 and so on.
            selectionObject.presenterPosition = pos++;
            if (selectionObject.id.equals(holder.item.selected_id))
                selectionObject.presenterIsSelected = true;
            computeSelectionPercent(holder.item, selectionObject);

            // Each option holder keeps a link to its question holder, which the click listener
            // uses to reach the whole poll.
            SelectionPresenter.SelectionViewHolder selectionHolder = (SelectionPresenter.SelectionViewHolder) selectionPresenter.createAndBind(selectionObject);
            selectionHolder.questionHolder = holder;
            selectionHolder.itemView.setOnClickListener(selectionClickListener);

            holder.selectionHolders.add(selectionHolder);
            holder.selectionContainer.addView(selectionHolder.itemView);

        }

    }

    /**
     * Moves the user's vote: the previously chosen option loses one and the tapped one gains one.
     * With A=3, B=1 and A chosen, tapping B gives A=2, B=2 and sumCount stays 4; with no earlier
     * choice, sumCount grows by one. Tapping the chosen option again subtracts and adds on the
     * same option, so counts stay the same, but a request is still sent.
     */
    View.OnClickListener selectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLogger.log("select", "select");
            SelectionPresenter.SelectionViewHolder selectionHolder = (SelectionPresenter.SelectionViewHolder) v.getTag();
            final QuestionViewHolder questionHolder = selectionHolder.questionHolder;
            // previousId and chosenId are kept so revertSelection can undo exactly this tap.
            final String previousId = questionHolder.item.selected_id;
            final String chosenId = selectionHolder.item.id;
            for (SelectionObject selectionObject : questionHolder.item.selection_list) {
                selectionObject.presenterIsSelected = false;
                if (questionHolder.item.selected_id.equals(selectionObject.id)) {
                    selectionObject.count--;
                    questionHolder.item.sumCount--;
                }
                if (selectionHolder.item.id.equals(selectionObject.id)) {
                    selectionObject.count++;
                    questionHolder.item.sumCount++;
                    selectionObject.presenterIsSelected = true;
                    // The request is sent only for the tapped option, inside the loop that updates
                    // its count.
                    ActionOnObjectInput input = new ActionOnObjectInput(questionHolder.item.id, "question", EnumActionObject.select_item, selectionHolder.item.id, "");
                    final QuestionObject question = questionHolder.item;
                    ApiClient.getInstance().request(input, new ApiCallback() {
                        @Override
                        public void onResponse(Call call, Response response) {
                            // A response outside the 2xx range is undone the same way as a network
                            // failure.
                            if (!response.isSuccessful())
                                revertSelection(questionHolder, question, chosenId, previousId);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            revertSelection(questionHolder, question, chosenId, previousId);
                        }
                    });
                }
            }

            // selected_id is written only after the loop, so the loop's comparisons above still
            // use the old choice.
            questionHolder.item.selected_id = selectionHolder.item.id;
            for (SelectionObject selectionObject : questionHolder.item.selection_list) {
                computeSelectionPercent(questionHolder.item, selectionObject);
            }
            // Every option row is rebound so all shares and the highlight reflect the new counts.
            for (SelectionPresenter.SelectionViewHolder selectionHolder2 : questionHolder.selectionHolders) {

                selectionPresenter.bindSelection(selectionHolder2, selectionHolder2.item);
            }

        }
    };

    /**
     * Undo: the chosen option loses its vote and the previous one gets it back. With a previous id
     * of "", no option matches it and sumCount drops by one. After B was tapped from A=2, B=2, a
     * failure restores A=3, B=1.
     */
    private void revertSelection(QuestionViewHolder questionHolder, QuestionObject question, String chosenId, String previousId) {
        // A later choice has replaced this one; its own request decides the state.
        if (!chosenId.equals(question.selected_id))
            return;
        for (SelectionObject selectionObject : question.selection_list) {
            if (selectionObject.id.equals(chosenId)) {
                selectionObject.count--;
                question.sumCount--;
                selectionObject.presenterIsSelected = false;
            }
            if (selectionObject.id.equals(previousId)) {
                selectionObject.count++;
                question.sumCount++;
                selectionObject.presenterIsSelected = true;
            }
        }
        question.selected_id = previousId;
        for (SelectionObject selectionObject : question.selection_list) {
            computeSelectionPercent(question, selectionObject);
        }
        // If the holder now shows another question, only the data is corrected; the rows are
        // rebound when that question is shown again.
        if (questionHolder.item != question)
            return;
        for (SelectionPresenter.SelectionViewHolder selectionHolder2 : questionHolder.selectionHolders) {
            selectionPresenter.bindSelection(selectionHolder2, selectionHolder2.item);
        }
    }

    /**
     * value is the option's share of all votes: 1 of 3 gives 0.333, shown as "33%" for percent
     * results or "1" for number results. Results appear only once the user has chosen; before
     * that, countText is empty and value is reset to 0, which also covers a zero total.
     */
    void computeSelectionPercent(QuestionObject questionObject, SelectionObject selectionObject) {

        AppLogger.log("sum", "sum " + questionObject.sumCount);
        selectionObject.value = (float) selectionObject.count / questionObject.sumCount;

        AppLogger.log("sum", "sum " + questionObject.sumCount + " " + selectionObject.value + " " + selectionObject.count);
        if (questionObject.result_type == QuestionObject.EnumResultType.percent && questionObject.selected_id != null && questionObject.selected_id.length() > 0) {
            selectionObject.countText = (int) (selectionObject.value * 100) + "%";
        } else if (questionObject.result_type == QuestionObject.EnumResultType.number && questionObject.selected_id != null && questionObject.selected_id.length() > 0) {
            selectionObject.countText = selectionObject.count + "";
        } else {
            selectionObject.countText = "";
            selectionObject.value = 0;
        }
    }

    /**
     * Keeps the option holders of the bound question so a click or undo can rebind every row.
     */
    public static class QuestionViewHolder extends ir.velsavan.iptv.presenter.abstracts.ItemPresenter.ItemViewHolder<QuestionObject> {

        TextView descriptionText;
        LinearLayout selectionContainer;
        ArrayList<SelectionPresenter.SelectionViewHolder> selectionHolders = new ArrayList<>();
        public QuestionViewHolder(View itemView) {
            super(itemView);
            descriptionText = itemView.findViewById(R.id.textViewDescription);
            selectionContainer = itemView.findViewById(R.id.selectionContainer);
        }
    }
}
