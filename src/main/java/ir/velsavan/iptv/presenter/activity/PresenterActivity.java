/*
 * Base activity for list screens built from presenter items. onCreate sets the layout direction
 * from an English locale. onResume, which runs after it and on every return to the screen,
 * switches the direction to the Persian locale, so a visible screen uses that direction.
 * Subclasses call findViews after inflating their layout to fill the view fields. Later calls to
 * reset clear the items and build a new toolbar helper from the toolbar view found there.
 * attachBaseContext wraps the context with Calligraphy so its font settings apply to inflated
 * views.
 */
package ir.velsavan.iptv.presenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.toolbar.ToolbarManager;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PresenterActivity extends Activity {

    public Activity activity;


    public RecyclerView recyclerView;
    public View progressBar;
    public View notFoundLayout;


    public LinearLayout headerContainer;
    public LinearLayout contentLayout;
    public ToolbarManager toolbarHelper;
    /**
     * Replaced, not cleared, by reset, so references to the old list keep their contents.
     */
    public ArrayList<PresenterItem> items = new ArrayList<>();
    int pageSize = 20;
    /**
     * Cleared by reset; subclasses set it while a page request is in progress.
     */
    protected boolean isLoading = false;
    View toolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;



        Configuration config = getResources().getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLayoutDirection exists only from API 17, hence the version check.
            config.setLayoutDirection(new Locale("en"));
        }
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }


    @Override
    protected void onResume() {
        super.onResume();
        Configuration config = getResources().getConfiguration();

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Runs on every resume, so a return from another screen restores this direction.
            config.setLayoutDirection(new Locale("fa"));
        }
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }




    /**
     * Must run after the content view is set; any id missing from the layout leaves its field
     * null.
     */
    protected void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        notFoundLayout = findViewById(R.id.notFoundLayout);
        headerContainer = findViewById(R.id.headerContainer);
        contentLayout = findViewById(R.id.linearLayout);
        toolbar = findViewById(R.id.toolbar);

        if (recyclerView != null) {
        }
    }

    protected void reset() {
        // notFoundLayout is null when the layout has no such view.
        if (notFoundLayout != null)
            notFoundLayout.setVisibility(View.INVISIBLE);
        items = new ArrayList<>();
        // Reads the toolbar field, so findViews must run first or a null view is passed.
        toolbarHelper = new ToolbarManager(activity, toolbar);
        isLoading = false;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
