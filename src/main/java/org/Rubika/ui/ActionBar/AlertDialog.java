/*
 * Wraps the platform alert dialog behind a builder that applies each option straight to one dialog
 * made in its constructor. Because of that, create and show both hand back that same instance, and
 * every setter call changes it at once.
 */
package org.Rubika.ui.ActionBar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.Rubika.messenger.AndroidUtilities;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * The one dialog this builder configures; calling create twice returns the same object,
         * not a new dialog.
         */
        private final AlertDialog dialog;

        public Builder(Context context) {
            dialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            // Same list with no icons.
            return setItems(items, null, listener);
        }

        /**
         * A list of the items, each with the icon of the same index beside it when icons are given;
         * a tap hands the item's index to the listener and closes the dialog.
         */
        public Builder setItems(CharSequence[] items, final int[] icons, final OnClickListener listener) {
            // The list becomes the dialog's custom view, shown in place of any message body.
            ListView listView = new ListView(dialog.getContext());
            listView.setAdapter(new ArrayAdapter<CharSequence>(dialog.getContext(), android.R.layout.simple_list_item_1, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView textView = (TextView) super.getView(position, convertView, parent);
                    // Only rows with a matching icon entry get one: with three items and two
                    // icons, the third row has none.
                    if (icons != null && position < icons.length) {
                        // The icon goes in the right-hand drawable slot, with a 16 dp gap from the
                        // text.
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icons[position], 0);
                        textView.setCompoundDrawablePadding(AndroidUtilities.dp(16));
                    }
                    return textView;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The listener gets this dialog and the tapped row's index.
                        listener.onClick(dialog, position);
                    }
                    // The dialog closes after every tap, with or without a listener.
                    dialog.dismiss();
                }
            });
            dialog.setView(listView);
            return this;
        }

        /**
         * Hands back the dialog without showing it, for callers that show it themselves, such as
         * BaseFragment.showDialog.
         */
        public AlertDialog create() {
            return dialog;
        }

        public AlertDialog show() {
            dialog.show();
            return dialog;
        }
    }
}
