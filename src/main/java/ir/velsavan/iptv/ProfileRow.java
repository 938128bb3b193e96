/*
 * Builds a profile field row: a title, a text field preset to an initial value, an optional arrow
 * with a click listener, and optional divider lines. A text watcher keeps currentText in step with
 * the field. It raises dirty once the text differs from the value passed in, so the caller can
 * tell what the user changed. The flags showVerticalLine, showHorizontalLine and editable are read
 * inside createView, so they must be set before calling it.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ir.rubika.sina.R;

public class ProfileRow {
    public View rootView;
    public TextView titleView;
    public EditText editText;
    public View moreIcon;
    public View verticalLine;
    public View horizontalLine;
    public TextView descriptionView;
    public TextView valueLabel;


    /**
     * These flags are read only during createView; changing them afterwards has no effect on a row
     * that is already built.
     */
    public boolean showVerticalLine = false;
    public boolean showHorizontalLine = false;
    public boolean editable = true;
    public String currentText;
    /**
     * Set by the text watcher and never cleared here. Once true it stays true, even if the user
     * restores the original text.
     */
    public boolean dirty = false;
    public boolean pending;
    /**
     * This field is separate from the createView parameter of the same name. The watcher compares
     * against the parameter, so this field keeps its empty-string value unless a caller sets it.
     */
    public String initialText = "";

    public View createView(Activity context, String title, String initialText, boolean showArrow, View.OnClickListener onClickListener) {
        LayoutInflater inflater = context.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_profile_row, null);

        this.titleView = row.findViewById(R.id.textViewTitle);
        this.editText = row.findViewById(R.id.editText);
        this.moreIcon = row.findViewById(R.id.imageViewMore);
        this.verticalLine = row.findViewById(R.id.viewLineVertical);
        this.horizontalLine = row.findViewById(R.id.viewLineHorizontal);
        this.valueLabel = row.findViewById(R.id.textView);
        this.descriptionView = row.findViewById(R.id.textViewDescription);
        // The description is hidden by default; callers can show it and set its text through
        // descriptionView.
        descriptionView.setVisibility(View.GONE);

        titleView.setText(title);
        // A null initialText leaves the field as inflated. The text watcher is attached only after
        // this step, so presetting the text does not mark the row dirty.
        if (initialText != null)
            editText.setText(initialText);


        if (showArrow) {
            moreIcon.setVisibility(View.VISIBLE);
            if (onClickListener != null)
                moreIcon.setOnClickListener(onClickListener);
        } else
            moreIcon.setVisibility(View.GONE);

        if (showHorizontalLine)
            horizontalLine.setVisibility(View.VISIBLE);
        else
            horizontalLine.setVisibility(View.INVISIBLE);

        if (showVerticalLine)
            verticalLine.setVisibility(View.VISIBLE);
        else
            verticalLine.setVisibility(View.INVISIBLE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Two cases mark the row dirty. With an initial value, any text not equal to it
                // counts, such as "abc" edited to "ab". With a null initial value, any non-empty
                // text counts.
                currentText = editText.getText().toString();

                if (initialText != null && !initialText.equals(currentText))
                    dirty = true;

                if (initialText == null && currentText.length() > 0)
                    dirty = true;

            }
        });



        // Non-editable rows get TYPE_NULL so no keyboard opens, and they are also disabled.
        if (editable) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            editText.setInputType(InputType.TYPE_NULL);
            editText.setEnabled(false);
        }
        rootView = row;
        return row;
    }
}
