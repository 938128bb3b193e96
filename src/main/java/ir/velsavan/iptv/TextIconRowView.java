/*
 * Inflates a titled row with an icon, an optional divider and an optional "more" indicator. The
 * row is made clickable only when the indicator is shown.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.rubika.sina.R;

public class TextIconRowView {
    public View rootView;
    public TextView titleText;
    public View divider;
    public ImageView icon;
    public ImageView moreIcon;


    /**
     * icon is a drawable resource id, and listener is used only when showMoreIcon is true.
     */
    public View createView(Activity activity,String title,boolean hasDivider,int icon,boolean showMoreIcon,View.OnClickListener listener)
    {
        LayoutInflater layoutInflater=activity.getLayoutInflater();
        rootView=layoutInflater.inflate(R.layout.row_text_view_and_icon,null);
        titleText =rootView.findViewById(R.id.textView);
        this.icon=rootView.findViewById(R.id.imageView);
        moreIcon=rootView.findViewById(R.id.imageViewMore);

        divider=rootView.findViewById(R.id.line);

        // The title, divider and icon are set only if they are found in the inflated layout.
        if(titleText !=null)
        {
            titleText.setText(title);
        }
        if(divider!=null)
        {
            if(hasDivider)
            {
                divider.setVisibility(View.VISIBLE);
            }
            else
            {
                divider.setVisibility(View.INVISIBLE);
            }
        }
        if(this.icon!=null)
        {
            this.icon.setImageResource(icon);
        }
        // True with a listener gives a clickable row. True with a null listener shows the
        // indicator without a click action. False clears any listener.
        if(showMoreIcon)
        {
            if(listener!=null)
            {
                rootView.setOnClickListener(listener);
            }
            moreIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            rootView.setOnClickListener(null);
            moreIcon.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }
}
