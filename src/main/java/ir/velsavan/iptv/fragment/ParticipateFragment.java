/*
 * Builds a registration form with name, family name, national code, city and a read-only birth
 * date field, and submits it through ApiClient.participate. buildForm creates each row with a cell
 * builder and stacks the rows in the inherited linearLayout. Tapping the birth date opens a
 * PersianDatePicker, and the date it returns is written back into that field. A submit click needs
 * no pending request, a national code that passes isValidNationalCode and a non-empty birth date
 * before submitParticipation sends all five values. The response callback picks a success message
 * from the returned body, shows it and closes the screen under MainActivity, while a failure shows
 * a retry message and keeps the form open.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.text.InputType;
import android.view.View;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.cells.ButtonPresenter;
import ir.velsavan.iptv.cells.EditTextBuilder;
import ir.velsavan.iptv.cells.TextItemBuilder;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.helper.datePicker.PersianDatePicker;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.ButtonItem;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.model.ParticipateInput;
import ir.velsavan.iptv.model.ParticipateOutput;
import ir.velsavan.iptv.model.TextViewItem;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.StringCallback;
import ir.rubika.sina.R;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class ParticipateFragment extends PresenterFragment
{
    private TextItemBuilder.TextItemHolder titleView;
    EditTextBuilder.EditTextHolder nameInput, familyInput, nationalCodeInput, cityInput, birthDateInput;
    PersianDatePicker datePicker;
    /**
     * Set for the duration of a request; the submit click does nothing while it is true.
     */
    public boolean sending = false;
    String errorMessage = "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a";
    /**
     * Shown by showSuccess; onResponse may replace it before showing it, and the replacement then
     * stays in the field.
     */
    String successMessage = "\u062b\u0628\u062a \u0646\u0627\u0645 \u0627\u0646\u062c\u0627\u0645 \u0634\u062f";
    /**
     * Weights for the first nine national code digits, from 10 down to 2, used by
     * isValidNationalCode.
     */
    int[] nationalCodeWeights = {10, 9, 8, 7, 6, 5, 4, 3, 2};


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
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "\u062d\u0636\u0648\u0631 \u062f\u0631 \u062e\u0646\u062f\u0648\u0627\u0646\u0647");
        buildForm();
    }

    private void buildForm()
    {
        TextViewItem textViewItem = new TextViewItem("\u0628\u0631\u0627\u06cc \u062d\u0636\u0648\u0631 \u062f\u0631 \u062e\u0646\u062f\u0648\u0627\u0646\u0647 \u0644\u0637\u0641\u0627 \u06a9\u062f \u0645\u0644\u06cc \u0648 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0631\u0627 \u062f\u0642\u06cc\u0642\u0627 \u0645\u0637\u0627\u0628\u0642 \u0628\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u062c \u0634\u062f\u0647 \u0631\u0648\u06cc \u06a9\u0627\u0631\u062a \u0645\u0644\u06cc \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f. \u062a\u0648\u062c\u0647 \u06a9\u0646\u06cc\u062f \u0627\u06cc\u0646 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0627 \u06a9\u0627\u0631\u062a \u0645\u0644\u06cc \u0634\u0645\u0627 \u062f\u0631 \u0647\u0646\u06af\u0627\u0645 \u0648\u0631\u0648\u062f \u0628\u0647 \u0627\u0633\u062a\u0648\u062f\u06cc\u0648 \u0645\u0637\u0627\u0628\u0642\u062a \u062f\u0627\u062f\u0647 \u062e\u0648\u0627\u0647\u062f \u0634\u062f.");

        titleView = (TextItemBuilder.TextItemHolder) new TextItemBuilder(context).createAndBind(textViewItem);

        EditTextBuilder editTextBuilder = new EditTextBuilder(context);

        EditTextItem nameItem = new EditTextItem(""," \u0646\u0627\u0645");

        EditTextItem familyItem = new EditTextItem("","\u0646\u0627\u0645 \u062e\u0627\u0646\u0648\u0627\u062f\u06af\u06cc");

        EditTextItem nationalCodeItem = new EditTextItem("","\u06a9\u062f \u0645\u0644\u06cc");


        EditTextItem cityItem = new EditTextItem("","\u0634\u0647\u0631");

        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the picker at the entered date, or at the default date if it can't be parsed
                try
                {
                    // The field is read as year/month/day: "1370/5/12" gives year 1370, month 5
                    // and day 12. An empty text, fewer than three parts or a non-numeric part
                    // throws, and the catch falls back to the default picker.
                    String dateStr = ((EditTextItem) birthDateInput.item).text;
                    String[] dateParts = dateStr.split("/");
                    int year= Integer.parseInt(dateParts[0]);
                    int month= Integer.parseInt(dateParts[1]);
                    int day= Integer.parseInt(dateParts[2]);

                    // A new picker is created on every tap and replaces the one held in
                    // datePicker.
                    datePicker = new PersianDatePicker(context,year,month,day);

                } catch (Exception e)
                {
                    datePicker = new PersianDatePicker(context);
                }
                showDatePicker();
            }
        };

        EditTextItem birthDateItem = new EditTextItem("","\u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f");
        // Not editable, so the date can only come from the picker's listener; the click listener
        // set below is what opens the picker.
        birthDateItem.isEditable = false;
        birthDateItem.onClickListener = onClickListener;


        nameInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(nameItem);
        familyInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(familyItem);
        nationalCodeInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(nationalCodeItem);
        // The phone input type brings up a numeric keypad for the code.
        nationalCodeInput.editText.setInputType(InputType.TYPE_CLASS_PHONE);
        cityInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(cityItem);
        birthDateInput = (EditTextBuilder.EditTextHolder) editTextBuilder.createAndBind(birthDateItem);

        linearLayout.addView(nameInput.itemView);
        linearLayout.addView(familyInput.itemView);
        linearLayout.addView(nationalCodeInput.itemView);
        linearLayout.addView(cityInput.itemView);
        linearLayout.addView(birthDateInput.itemView);

        ButtonPresenter buttonPresenter = new ButtonPresenter(context);
        ButtonItem submitButtonItem = new ButtonItem("\u0627\u0631\u0633\u0627\u0644", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!sending)
                {
                    // Name, family name and city are not checked; only the code and the date
                    // decide whether the request is sent.
                    if (isValidNationalCode(((EditTextItem) nationalCodeInput.item).text) && !((EditTextItem) birthDateInput.item).text.equals(""))
                    {
                        AppLogger.log("Participate","call api");
                        submitParticipation();
                    } else
                    {
                        // Because the combined check failed, one of these two branches always
                        // applies, so errorMessage is set before showError. The code error wins
                        // when both inputs are wrong.
                        if (!isValidNationalCode(((EditTextItem) nationalCodeInput.item).text))
                            errorMessage = "\u06a9\u062f \u0645\u0644\u06cc \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a";
                        else if (((EditTextItem) birthDateInput.item).text.equals(""))
                            errorMessage = "\u0644\u0637\u0641\u0627 \u062a\u0627\u0631\u06cc\u062e \u062a\u0648\u0644\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f";
                        showError();
                    }
                }
            }
        });
        ButtonPresenter.ButtonViewHolder submitButton = (ButtonPresenter.ButtonViewHolder) buttonPresenter.createAndBind(submitButtonItem);

        linearLayout.addView(submitButton.itemView);
        linearLayout.addView(titleView.itemView);
    }

    private void submitParticipation()
    {
        // The flag is raised before the request so that a second tap during the call is ignored.
        sending = true;
        progressBarContainer.setVisibility(View.VISIBLE);
        ParticipateInput input = new ParticipateInput(((EditTextItem) nameInput.item).text,((EditTextItem) familyInput.item).text,((EditTextItem) nationalCodeInput.item).text,((EditTextItem) cityInput.item).text,((EditTextItem) birthDateInput.item).text);
        ApiClient.getInstance().participate(input, new ApiClient.ApiCallback()
        {
            @Override
            public void onResponse(Call call, Response response)
            {
                progressBarContainer.setVisibility(View.INVISIBLE);
                sending = false;


                // A non-null body is cast to ParticipateOutput, and its result must be non-null
                // before is_registered is read.
                if (response.body() != null)
                {

                    ParticipateOutput participateOutput = (ParticipateOutput) response.body();
                    if (participateOutput.result != null && participateOutput.result.is_registered)
                    {
                        // The message changes when the server reports the user as already
                        // registered; a non-null body without that flag leaves successMessage as
                        // it was.
                        successMessage = "\u0634\u0645\u0627 \u0642\u0628\u0644\u0627 \u062b\u0628\u062a \u0646\u0627\u0645 \u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f";
                    }

                }
                else
                {
                    // Without a body, the default registration message is restored before it is
                    // shown.
                    successMessage = "\u062b\u0628\u062a \u0646\u0627\u0645 \u0627\u0646\u062c\u0627\u0645 \u0634\u062f";
                }
                titleView.textView.setText(successMessage);
                showSuccess();
                // The form closes only when it is hosted by MainActivity.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).onBackPressed();
                }
            }

            @Override
            public void onFailure(Call call, Throwable e)
            {
                progressBarContainer.setVisibility(View.INVISIBLE);
                sending = false;
                // The form stays open after a failure, and with sending cleared the user can
                // submit again.
                errorMessage = "\u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u06cc\u06cc\u062f";
                titleView.textView.setText(errorMessage);
                showError();
            }
        });

    }

    private void showDatePicker()
    {
        datePicker.show();
        // The listener is attached right after show, and each picked text passes through
        // PersianDigits.toPersianDigits before it fills the birth date field.
        datePicker.setOnDateSetListener(new StringCallback()
        {
            @Override
            public void onTextResult(String text)
            {
                birthDateInput.editText.setText(PersianDigits.toPersianDigits(text));
            }
        });
    }

    /**
     * Shows whatever errorMessage holds at call time, so callers assign it first.
     */
    public void showError() {
        ToastUtils.showLongToast(context, errorMessage);
    }

    public void showSuccess() {
        ToastUtils.showLongToast(context, successMessage);
    }

    // Checks a 10-digit national code against its weighted mod-11 check digit
    public boolean isValidNationalCode(String nationalCode) {
        // Digits pass through PersianDigits.toWesternDigits before the pattern check and the
        // arithmetic below, which subtracts '0' from each character.
        String nationalCodeEn = PersianDigits.toWesternDigits(nationalCode);
        // matches() must cover the whole string, so only exactly ten digits pass; "123456789" and
        // "12345678901" both return false.
        if (!Pattern.compile("\\d{10}$").matcher(nationalCodeEn).matches())
            return false;
        int[] digits = new int[9];
        int total = 0;
        // Adds each of the first nine digits times its weight; the tenth digit is the check digit.
        for (int i = 0; i < 9; i++) {
            digits[i] = nationalCodeEn.charAt(i) - '0';
            total += digits[i] * nationalCodeWeights[i];
        }
        // Example: "0000000019" gives a total of 1*2 = 2 and a remainder of 2, so the check digit
        // must be 11 - 2 = 9, which it is.
        int remainder = total % 11;

        // For a remainder of 0 or 1 the check digit must equal the remainder itself; for 2 to 10
        // it must equal 11 minus the remainder.
        if (remainder < 2)
            return remainder == (nationalCodeEn.charAt(9) - '0');
        else
            return (11 - remainder) == (nationalCodeEn.charAt(9) - '0');
    }

}
