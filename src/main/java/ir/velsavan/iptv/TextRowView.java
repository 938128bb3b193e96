/*
 * Inflates a one-line text row. The String overloads wrap the text in a SpannableString and all
 * end in the third createView, so spans in the text are kept.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ir.rubika.sina.R;

public class TextRowView {
    public View rootView;
    public TextView textView;

    public View createView(Activity activity, String text) {
        // A color of 0 means the text keeps the layout's color.
        return createView(activity, text, 0);
    }

    public View createView(Activity activity, String text,int color) {
        SpannableString spannableString=new SpannableString(text);
        return createView(activity,spannableString,color);
    }

    public View createView(Activity activity,SpannableString text,int color)
    {
        LayoutInflater layoutInflater=activity.getLayoutInflater();
        View view=layoutInflater.inflate(R.layout.row_text_view,null);
        textView =view.findViewById(R.id.textView);
        if(textView !=null)
        {
            textView.setText(text);
            // color is a color resource id, not a color value. 0 is never a valid resource id, so
            // it serves as "no color".
            if(color!=0)
            {
                textView.setTextColor(activity.getResources().getColor(color));
            }
        }
        rootView = view;
        return view;
    }
}
