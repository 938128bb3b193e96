/*
 * Shows a single-choice list whose labels may differ from the values it reports. Both public
 * constructors feed the private one with parallel values and labels arrays, so position n of one
 * matches position n of the other. The row whose value equals selected is pre-checked, and a tap
 * reports values[position] to the listener and dismisses the dialog.
 */
package ir.velsavan.iptv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.rubika.sina.R;

import java.util.Arrays;

/**
 * A titled list with the current choice checked; a tap hands the chosen value on and closes.
 */
public class ChoiceDialog extends Dialog {

    public interface OnChoiceListener {
        void onChoiceSelected(String selected);
    }

    public ChoiceDialog(Context context, String[] choices, String selected, String title, OnChoiceListener listener) {
        // Labels and values are the same strings.
        this(context, choices, choices, selected, title, listener);
    }

    /**
     * The numbers from first to last, shown in Persian digits and handed on as plain digits.
     */
    public ChoiceDialog(Context context, int first, int last, int selected, String title, OnChoiceListener listener) {
        // For first 1 and last 3, the values are "1", "2", "3" and the labels are the same numbers
        // in Persian digits. selected is turned into the same plain form so it matches a value.
        this(context, numbers(first, last, false), numbers(first, last, true), "" + selected, title, listener);
    }

    private ChoiceDialog(Context context, final String[] values, String[] labels, String selected, String title, final OnChoiceListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);
        ((TextView) findViewById(R.id.titleView)).setText(title);
        ListView listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        // Matches selected against values with equals, not against labels. A selected string that
        // is not among the values leaves nothing checked.
        int index = Arrays.asList(values).indexOf(selected);
        if (index >= 0) {
            listView.setItemChecked(index, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener must not be null, or the tap throws before the dialog is dismissed.
                listener.onChoiceSelected(values[position]);
                dismiss();
            }
        });
    }

    private static String[] numbers(int first, int last, boolean persian) {
        // Needs last >= first - 1. For last == first - 1 the list is empty, and anything lower
        // makes the array size negative, which throws.
        String[] numbers = new String[last - first + 1];
        for (int i = first; i <= last; i++) {
            numbers[i - first] = persian ? PersianDigits.toPersianDigits(i) : "" + i;
        }
        return numbers;
    }
}
