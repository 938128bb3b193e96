/*
 * Inflates a row of three LinearLayout columns and puts one caller view into each; a null argument
 * leaves that column empty.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.rubika.sina.R;

public class ThreeColumnRowView
{
    public View rootView;
    public LinearLayout column1;
    public LinearLayout column2;
    public LinearLayout column3;

    public View createView(Activity activity,View col1,View col2,View col3)
    {
        LayoutInflater layoutInflater=activity.getLayoutInflater();
        View itemView=layoutInflater.inflate(R.layout.three_linear_row,null);
        column1=itemView.findViewById(R.id.linearLayout1);
        column2=itemView.findViewById(R.id.linearLayout2);
        column3=itemView.findViewById(R.id.linearLayout3);

        // addView throws IllegalStateException if a view already has a parent, so each passed view
        // must be detached or newly created.
        if(col1!=null)column1.addView(col1);
        if(col2!=null)column2.addView(col2);
        if(col3!=null)column3.addView(col3);

        rootView=itemView;
        return itemView;
    }

}
