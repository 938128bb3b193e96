/*
 * Shows a list of ResponseField entries as key and value text pairs, one per row, in an
 * AdapterView. getView reuses convertView when one is given. Otherwise it inflates a new row using
 * the activity passed as the second constructor argument.
 */
package ir.normebex.mpl.pecpayment.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.normebex.mpl.pecpayment.R;
import ir.normebex.mpl.pecpayment.data.model.ResponseField;

import java.util.ArrayList;

public final class FinalResponseAdapter extends BaseAdapter {

    private Activity parentActivity;

    private ArrayList responses;
    private Activity activity;
    /**
     * Set to the convertView passed to the latest getView call before any inflation, so it is null
     * when that call built a new row.
     */
    private View lastConvertView;

    public FinalResponseAdapter(Activity parentActivity, Activity activity, ArrayList responses) {
        this.parentActivity = parentActivity;
        this.responses = responses;
        this.activity = activity;
    }

    public final int getCount() {
        return this.responses.size();
    }


    public final Object getItem(int position) {
        return (ResponseField) this.responses.get(position);
    }


    public final long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }


    public final View getView(int position, View convertView, ViewGroup parent) {
        this.lastConvertView = convertView;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_list_final_response, null);
        }
        TextView responseKey = (TextView) convertView.findViewById(R.id.ResponseKey);
        TextView responseValue = (TextView) convertView.findViewById(R.id.ResponseValue);
        // Each element is cast from the raw list, so an element of any other type throws
        // ClassCastException here.
        responseKey.setText(((ResponseField) this.responses.get(position)).getKey());
        responseValue.setText(((ResponseField) this.responses.get(position)).getValue());
        return convertView;
    }
}
