/*
 * Inflates one row that shows a key label beside its value. The two text views stay in public
 * fields after createView, so callers can change the text later.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class KeyValueRowView
{
    public TextView keyText;
    public TextView valueText;
    public View createView(Activity activity,String key,String value)
    {
        LayoutInflater layoutInflater=activity.getLayoutInflater();
        // The row is inflated with no parent, so the caller must add the returned view to a
        // container.
        View view=layoutInflater.inflate(R.layout.key_value_text_view,null);
        keyText=view.findViewById(R.id.textView1);
        if(keyText!=null)
        {
            // The key gets a trailing colon and space, so "Size" is shown as "Size: ".
            keyText.setText(key+": ");
        }
        valueText=view.findViewById(R.id.textView2);
        if(valueText!=null)
        {
            valueText.setText(value);
        }
        return view;
    }
}
