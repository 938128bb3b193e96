/*
 * Renders an editable row that collects a percentage for one GajCourseObject and writes the entry
 * back into that object as the user types. bindHolder first detaches the holder's previous
 * TextWatcher and shows the stored value. It then installs a length filter and finally attaches a
 * new watcher bound to the current object. isValidPercentage decides whether typed text is
 * accepted into the object.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.model.GajCourseObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class PercentageEditTextPresenter extends ItemPresenter {

    private static final CharSequence SPACE = " ";
    Context mContext;

    private String defaultText = "";
    public int maxLength = 6;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindHolder((PercentageHolder) holder, (GajCourseObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    //////////// PercentageEditTextPresenter

    public PercentageEditTextPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public PercentageHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gaj_percentage_edit_text, parent, false);
        PercentageHolder holder = new PercentageHolder(view);
        return holder;
    }

    public void bindHolder(PercentageHolder holder, GajCourseObject object) {
        super.bindViewHolder(holder, object);

        holder.label.setText(object.faName);
        // The old watcher comes off before setText, so the text change is not written into
        // whichever object this holder was bound to before. The new watcher is attached only after
        // the text is set.
        if (holder.watcher != null)
            holder.input.removeTextChangedListener(holder.watcher);
        // A stored value of 50 shows as 50.0, because the float is turned into text as is.
        if (object.isValid)
            holder.input.setText(object.percentage + "");
        else
            holder.input.setText("");

        holder.input.setInputType(InputType.TYPE_CLASS_PHONE);
        InputFilter[] filters = new InputFilter[1];
        final PercentageHolder finalHolder = holder;
        filters[0] = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A newline anywhere in the inserted text rejects the whole insertion.
                if (source != null && TextUtils.indexOf(source, '\n') != -1) {
                    return "";
                }
                CharSequence output = super.filter(source, start, end, dest, dstart, dend);
                // LengthFilter returns null when the change fits. A non-null result of a different
                // length therefore means the input was cut at maxLength, and the user is then
                // warned with a toast and a shake of the row.
                if (output != null && source != null && output.length() != source.length()) {
                    ToastUtils.showLongToast(mContext, "درصد بین ۳۳- تا ۱۰۰ است");
                    AndroidUtilities.shakeView(finalHolder.itemView, 2, 0);
                }
                return output;
            }
        };
        holder.input.setFilters(filters);


        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Persian digits become Western ones before parsing. On invalid text only isValid
                // is cleared, so percentage keeps the last accepted value.
                if (isValidPercentage(PersianDigits.toWesternDigits(finalHolder.input.getText().toString()))) {
                    object.percentage = Float.parseFloat(PersianDigits.toWesternDigits(finalHolder.input.getText().toString()));
                    object.isValid = true;
                } else
                    object.isValid = false;

            }
        };
        holder.input.addTextChangedListener(holder.watcher);
    }

    public class PercentageHolder extends ItemViewHolder<GajCourseObject> {

        public TextView label;
        public EditText input;
        public TextWatcher watcher;


        public PercentageHolder(View itemView) {
            super(itemView);
            input = itemView.findViewById(R.id.editText);
            label = itemView.findViewById(R.id.textView);
        }

    }


    /**
     * Accepts text that parses as a float from -33 to 100 inclusive. "-33" and "100" pass and
     * "100.5" fails. Empty, non-numeric or null input fails through the caught exception. "NaN"
     * parses but fails both comparisons.
     */
    public static boolean isValidPercentage(String number) {
        try {
            Float f = Float.parseFloat(number);
            if (f >= -33 && f <= 100)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }


    }
}
