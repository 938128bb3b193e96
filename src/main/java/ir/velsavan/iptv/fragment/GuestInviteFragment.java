/*
 * Builds a guest-suggestion form with four text fields, a submit button and a status text, and
 * sends the entered values through ApiClient.inviteGuest. initViews prepares the screen and calls
 * buildForm, which creates each row with a cell builder and stacks the rows in the inherited
 * linearLayout. A submit click checks the sending flag and requires a non-empty name, and then
 * submitInvite posts all four values. The request callback clears the flag, hides the progress bar
 * and reports the result in a toast, and after a response the screen closes through a back press
 * to MainActivity.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.cells.TextItemBuilder;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.InviteGuestInput;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.network.ApiClient;
import ir.rubika.sina.R;

import retrofit2.Call;
import retrofit2.Response;

public class GuestInviteFragment extends PresenterFragment
{
    /**
     * Set while a request is in flight, so repeated taps on submit are ignored until a callback
     * clears it.
     */
    public boolean sending = false;
    /**
     * Text shown by showError; each failure path overwrites it before calling showError.
     */
    String errorMessage = "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a";
    /**
     * Status row, created in buildForm and updated by both request callbacks, so it must exist
     * before submitInvite runs.
     */
    private TextItemBuilder.TextItemHolder titleView;
    EditTextBuilder.EditTextHolder nameInput, fieldInput, cityInput, noteInput;


    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void findViews()
    {
        super.findViews();
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        getFragmentView().setBackgroundColor(context.getResources().getColor(R.color.backgroundColorGrey));
        // Hidden here and made visible only while submitInvite waits for the server.
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "\u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0645\u0647\u0645\u0627\u0646");
        buildForm();
    }

    private void buildForm()
    {
        TextViewItem textViewItem = new TextViewItem("\u062f\u0648\u0633\u062a \u062f\u0627\u0631\u06cc \u0686\u0647 \u06a9\u0633\u06cc \u0645\u0647\u0645\u0627\u0646 \u062e\u0646\u062f\u0648\u0627\u0646\u0647 \u0628\u0627\u0634\u0647\u061f");

        titleView = (TextItemBuilder.TextItemHolder) new TextItemBuilder(context).createAndBind(textViewItem);

        EditTextBuilder editTextBuilder = new EditTextBuilder(context);

        EditTextItem nameItem = new EditTextItem(""," \u0646\u0627\u0645");

        EditTextItem fieldItem = new EditTextItem("","\u0632\u0645\u06cc\u0646\u0647 \u0641\u0639\u0627\u0644\u06cc\u062a");

        EditTextItem cityItem = new EditTextItem("","\u0628\u06cc\u0648\u06af\u0631\u0627\u0641\u06cc");


        EditTextItem noteItem = new EditTextItem("","\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062a\u0645\u0627\u0633 \u0628\u0627 \u0645\u0647\u0645\u0627\u0646");


        // Each holder keeps its bound EditTextItem, and that item's text is what the click handler
        // and submitInvite read.
        nameInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(nameItem);
        fieldInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(fieldItem);
        cityInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(cityItem);
        // The last two fields get at least three lines each, so they show as multi-line boxes.
        cityInput.editText.setMinLines(3);
        noteInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(noteItem);
        noteInput.editText.setMinLines(3);

        // Rows appear in the order they are added: the four inputs, then the button, then the
        // status text below it.
        linearLayout.addView(nameInput.itemView);
        linearLayout.addView(fieldInput.itemView);
        linearLayout.addView(cityInput.itemView);
        linearLayout.addView(noteInput.itemView);

        ButtonPresenter buttonPresenter = new ButtonPresenter(context);
        ButtonItem submitButtonItem = new ButtonItem("\u0627\u0631\u0633\u0627\u0644", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!sending)
                {
                    // Only the name is required; the other three fields may be sent empty.
                    if (!((EditTextItem) nameInput.item).text.equals(""))
                    {
                        AppLogger.log("Guest","call api");
                        submitInvite();
                    } else
                    {
                        // The replaced text stays in errorMessage until another path overwrites
                        // it.
                        errorMessage = "\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u0645\u0647\u0645\u0627\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f";
                        showError();
                    }
                }
            }
        });
        ButtonPresenter.ButtonViewHolder submitButton = (ButtonPresenter.ButtonViewHolder) buttonPresenter.createAndBind(submitButtonItem);
        linearLayout.addView(submitButton.itemView);
        linearLayout.addView(titleView.itemView);
    }

    private void submitInvite()
    {
        // The flag is raised before the call so that a second submit is blocked while this one is
        // pending.
        sending = true;
        progressBarContainer.setVisibility(View.VISIBLE);
        // Values are read from the items in field order at the moment of the tap, so later edits
        // do not reach this request.
        InviteGuestInput input = new InviteGuestInput(((EditTextItem) nameInput.item).text,((EditTextItem) fieldInput.item).text,((EditTextItem) cityInput.item).text,((EditTextItem) noteInput.item).text);
        ApiClient.getInstance().inviteGuest(input, new ApiClient.ApiCallback()
        {
            @Override
            public void onResponse(Call call, Response response)
            {
                // The response is not inspected, so any call that reaches onResponse is treated as
                // success.
                progressBarContainer.setVisibility(View.INVISIBLE);
                sending = false;
                titleView.textView.setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062b\u0628\u062a \u0634\u062f");
                showSuccess();
                // The screen closes only when the host context is MainActivity; otherwise the form
                // stays open with the status text updated.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).onBackPressed();
                }
            }

            @Override
            public void onFailure(Call call, Throwable e)
            {
                progressBarContainer.setVisibility(View.INVISIBLE);
                sending = false;
                // Unlike a response, a failure leaves the form open, and with sending cleared the
                // user can tap submit again.
                errorMessage = "\u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f";
                titleView.textView.setText(errorMessage);
                showError();
            }
        });

    }

    public void showError() {
        ToastUtils.showLongToast(context, errorMessage);
    }

    public void showSuccess() {
        ToastUtils.showLongToast(context, "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062b\u0628\u062a \u0634\u062f");
    }

}
