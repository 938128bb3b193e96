/*
 * A form with a five-star rating bar, a comment field and a send button. A tap is checked against
 * the in-flight flag and the rating before sendComment posts the form through ApiClient. A success
 * shows a toast and closes the screen. A failure shows a toast and leaves the form filled so it
 * can be sent again.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.SendCommentInput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.network.ApiClient;
import ir.rubika.sina.R;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Rating and comment form for an installed app. A rating of at least one star is required.
 */
public class SendCommentFragment extends PresenterFragment {
    /**
     * Supplies the title and the app_id sent with the comment.
     */
    private final AppAbsObject app;
    RatingBar ratingBar;
    EditTextBuilder.EditTextHolder commentInput;
    /**
     * Set before the request starts and cleared in both callbacks, so a second tap during a
     * request is ignored.
     */
    public boolean sending = false;

    public SendCommentFragment(AppAbsObject app) {
        this.app = app;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, app.getFullName());

        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // A step of 1 keeps the rating a whole number from 0 to 5.
        ratingBar.setStepSize(1);
        linearLayout.addView(ratingBar);

        // The comment is later read from this item's text, not from the EditText directly.
        commentInput = (EditTextBuilder.EditTextHolder) new EditTextBuilder(context).createAndBind(new EditTextItem("", "نظر شما"));
        commentInput.editText.setMinLines(3);
        linearLayout.addView(commentInput.itemView);

        ButtonPresenter.ButtonViewHolder sendButton = (ButtonPresenter.ButtonViewHolder) new ButtonPresenter(context).createAndBind(new ButtonItem("ارسال", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sending)
                    return;
                // A bar left untouched reads 0 and is rejected here.
                if (ratingBar.getRating() < 1) {
                    ToastUtils.showLongToast(context, "لطفا امتیاز خود را انتخاب کنید");
                    return;
                }
                sendComment();
            }
        }));
        linearLayout.addView(sendButton.itemView);
    }

    private void sendComment() {
        sending = true;
        progressBarContainer.setVisibility(View.VISIBLE);
        // The rating is cast to int and sent as text, so 4.0 becomes "4". The target type is the
        // app tag's name.
        SendCommentInput input = new SendCommentInput(TagObject.TagType.app.name(), app.app_id, "" + (int) ratingBar.getRating(), ((EditTextItem) commentInput.item).text);
        ApiClient.getInstance().sendComment(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                sending = false;
                ToastUtils.showLongToast(context, "نظر شما ثبت شد");
                finishFragment();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressBarContainer.setVisibility(View.INVISIBLE);
                sending = false;
                // The form keeps its values, so the user can tap send again.
                ToastUtils.showLongToast(context, "لطفا مجدد تلاش نمایید");
            }
        });
    }
}
