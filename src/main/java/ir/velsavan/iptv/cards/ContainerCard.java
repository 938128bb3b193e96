package ir.velsavan.iptv.cards;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import ir.rubika.sina.R;

public class ContainerCard {
    public LinearLayout contentLayout;
    public View rootView;

    /**
     * Inflated without a parent, so the caller adds rootView to its own container. Card content
     * goes into contentLayout.
     */
    public View createView(Activity activity)
    {
        LayoutInflater layoutInflater=activity.getLayoutInflater();
        rootView=layoutInflater.inflate(R.layout.row_card_view,null);
        contentLayout=rootView.findViewById(R.id.linearLayout);

        return rootView;
    }
}
