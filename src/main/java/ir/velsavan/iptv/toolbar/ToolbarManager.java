/*
 * Drives a toolbar found inside an activity's root view, which has a main row with right, left and
 * center slots plus a secondary row. Each setup method first calls clearMainViews, which empties
 * the slots and resets the background to transparent, then adds fresh buttons and titles and sets
 * a color afterwards. The shared imageButton and textButton helpers are reused, so their public
 * fields always point at the view created last. The constructor must run initViews before
 * initSecondaryViews, because the secondary lookup depends on the toolbar having been found.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.activity.SearchFragment;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ColorObject;
import ir.rubika.sina.R;

public class ToolbarManager {
    View rootView;
    Activity activity;
    public Toolbar toolbar;
    /**
     * Back buttons and titles added through addMainView land in rightContainer, while
     * leftContainer holds extra actions such as the search button.
     */
    public LinearLayout leftContainer;
    public LinearLayout rightContainer;
    public ToolbarImageButton backButton;
    ImageView centerImage;
    public LinearLayout centerContainer;


    /**
     * These helpers are reused across setups; views they created earlier stay attached to the
     * toolbar until a clear removes them.
     */
    ToolbarImageButton imageButton;
    ToolbarTextView textButton;

    FrameLayout secondaryFrame;
    public LinearLayout secondaryRightContainer;
    public LinearLayout secondaryLeftContainer;

    public ToolbarManager(Activity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        initViews();
        initSecondaryViews();
    }

    /**
     * When rootView is null or has no toolbar, every container stays null and each method that
     * guards on toolbar or a container does nothing.
     */
    public void initViews() {
        if (rootView != null)
            toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            rightContainer= toolbar.findViewById(R.id.rightLayout);
            leftContainer = toolbar.findViewById(R.id.leftLayout);
            centerImage = ((ImageView) toolbar.findViewById(R.id.toolbar_imageview_center));
            centerContainer = toolbar.findViewById(R.id.toolbar_center_frame);
        }
        imageButton = new ToolbarImageButton();
        textButton = new ToolbarTextView();
    }

    /**
     * The secondary frame is looked up on rootView rather than on the toolbar, but only once the
     * main toolbar exists. It then starts out hidden.
     */
    public void initSecondaryViews() {
        if (toolbar != null) {
            secondaryFrame= rootView.findViewById(R.id.toolbar_lay2);
            secondaryRightContainer = secondaryFrame.findViewById(R.id.rightLayout2);
            secondaryLeftContainer = secondaryFrame.findViewById(R.id.leftLayout2);
        }
        hideSecondary();
    }

    /**
     * The background must be set after clearMainViews, because clearing resets it to transparent.
     * The center logo is chosen by the brand preference.
     */
    public void setupDefault(boolean showBackButton) {
        clearMainViews();
        setMainBackgroundColor(R.color.grey_100);
        if (!AppPreferences.getInstance().isAlternateBrand())
        {
            setCenterImage(R.drawable.rubika_logo_grey_700);
        }
        else {
            setCenterImage(R.drawable.sina_rubik_toolbar);
        }
        if (showBackButton) {
            // After the search button is created, imageButton's fields point at the search button,
            // not at this back button.
            View view = imageButton.createView(activity, R.drawable.arrow_back_grey);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            addMainView(view);
        }
        View searchButton = imageButton.createView(activity, R.drawable.ic_search_small_grey);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception, including a failed cast when the activity is not a MainActivity,
                // is swallowed, so the click then does nothing.
                try {
                    SearchFragment fragment = new SearchFragment();
                    fragment.openedFromToolbar = true;
                    ((MainActivity) activity).getFragmentPresenter().presentFragment(fragment);
                } catch (Exception e) {
                }
            }
        });
        addLeftView(searchButton);

    }

    public void setWhiteBackground()
    {
        clearMainViews();

        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.white));
    }

    /**
     * A new ToolbarImageButton is kept in the public backButton field so callers can still reach
     * the back view. It is added before the title so it comes first in the right container.
     */
    public void setupWithTitle(String title) {
        clearMainViews();
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.white));

        View textButtonView = textButton.createView(activity, title);

        backButton = new ToolbarImageButton();
        View backButtonView = backButton.createView(activity, R.drawable.ic_arrow_back);
        backButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addMainView(backButtonView);
        addMainView(textButtonView);
    }


    /**
     * The activity parameter shadows the field, so both the colors and the back action use the
     * activity passed in here.
     */
    public void setupGreyTitle(Activity activity, String title) {
        clearMainViews();
        View view = imageButton.createView(activity, R.drawable.arrow_back_grey);

        View titleView = textButton.createView(activity, title);
        // This reads textButton.textView immediately after createView, which is what makes it the
        // title created just above.
        textButton.textView.setTextColor(activity.getResources().getColor(R.color.toolbar_text_grey));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addMainView(view);
        addMainView(titleView);
        if (toolbar != null) {
            toolbar.setBackgroundColor(activity.getResources().getColor(R.color.toolbar_grey));
        }
    }

    public void setupCloseTitle(Activity activity, String title) {
        clearMainViews();
        View view = imageButton.createView(activity, R.drawable.ic_close_grey);

        View titleView = textButton.createView(activity, title);
        textButton.textView.setTextColor(activity.getResources().getColor(R.color.grey_900));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addMainView(view);
        addMainView(titleView);
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.grey_100));
    }

    /**
     * The color is applied last because setupWhiteTitle clears again and would otherwise reset the
     * background to transparent.
     */
    public void setupColoredTitle(Activity activity, String title, ColorObject colorObject) {
        clearMainViews();
        setupWhiteTitle(activity, title);
        toolbar.setBackgroundColor(colorObject.getColor());
    }

    /**
     * No background is set here, so the toolbar stays transparent from clearMainViews unless the
     * caller colors it.
     */
    public void setupWhiteTitle(Activity activity, String title) {
        clearMainViews();
        View view = imageButton.createView(activity, R.drawable.ic_arrow_back_white);

        View titleView = textButton.createView(activity, title);
        textButton.textView.setTextColor(activity.getResources().getColor(R.color.white));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addMainView(view);
        addMainView(titleView);
    }


    /**
     * The center container is emptied, but centerImage's visibility is left as it was.
     */
    public void clearMainViews() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            rightContainer.removeAllViews();
            leftContainer.removeAllViews();
            centerContainer.removeAllViews();
        }
    }

    /**
     * This only touches the secondary row and does not change its visibility.
     */
    public void clearSecondaryViews() {
        if (secondaryFrame != null) {
            secondaryFrame.setBackgroundColor(Color.TRANSPARENT);
            secondaryRightContainer.removeAllViews();
            secondaryLeftContainer.removeAllViews();
        }
    }

    public void setupBackOnly() {
        clearMainViews();
        setupWithImage(R.drawable.arrow_back_grey);
    }

    /**
     * The button shows any drawable, but a click always triggers back navigation.
     */
    public void setupWithImage(int imageResId) {
        clearMainViews();
        final View view = imageButton.createView(activity, imageResId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addMainView(view);
    }

    /**
     * The background is set after setupWithImage because that call clears the toolbar. A separate
     * ToolbarTextView is used so the shared textButton is left untouched.
     */
    public void setupCenterTitle(String title) {
        clearMainViews();
        setupWithImage(R.drawable.arrow_back_grey);
        toolbar.setBackgroundColor(activity.getResources().getColor(R.color.toolbar_grey));
        ToolbarTextView toolbarTextView = new ToolbarTextView();
        toolbarTextView.createView(activity, title);
        toolbarTextView.textView.setTextColor(activity.getResources().getColor(R.color.toolbar_text_grey));
        setCenterView(toolbarTextView.rootView);
    }


    /**
     * A null view is ignored here, so callers can pass a view that failed to build without
     * checking it.
     */
    public void addMainView(View view) {
        if (rightContainer != null && view != null) {
            rightContainer.addView(view);
        }
    }

    public void addLeftView(View view) {
        if (leftContainer != null) {
            leftContainer.addView(view);
        }
    }

    /**
     * Only a frame that is exactly INVISIBLE is shown; a frame set to GONE elsewhere is left as it
     * is by both show and hide.
     */
    public void showSecondary() {
        if (secondaryFrame != null && secondaryFrame.getVisibility() == View.INVISIBLE) {
            secondaryFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the row's layout space, so hiding it does not shift the surrounding views.
     */
    public void hideSecondary() {
        if (secondaryFrame != null && secondaryFrame.getVisibility() == View.VISIBLE) {
            secondaryFrame.setVisibility(View.INVISIBLE);
        }
    }

    public void addSecondaryRightView(View view) {
        if (secondaryRightContainer != null) {
            secondaryRightContainer.addView(view);
        }
    }

    public void addSecondaryLeftView(View view) {
        if (secondaryLeftContainer != null) {
            secondaryLeftContainer.addView(view);
        }
    }

    /**
     * The center image and the center container are mutually exclusive; showing one sets the other
     * to GONE.
     */
    public void setCenterImage(int imageResId) {
        if (centerImage != null) {
            centerImage.setVisibility(View.VISIBLE);
            centerImage.setImageResource(imageResId);
        }
        if (centerContainer != null) {
            centerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The view is appended without clearing first, so repeated calls stack views until
     * clearMainViews runs.
     */
    public void setCenterView(View view) {
        if (centerContainer != null) {
            centerContainer.setVisibility(View.VISIBLE);
            centerContainer.addView(view);
        }
        if (centerImage != null) {
            centerImage.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is a color resource id that is resolved through the activity's resources, not a
     * raw color value.
     */
    public void setMainBackgroundColor(int colorResId) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(this.activity.getResources().getColor(colorResId));
        }
    }

    public void setSecondaryBackgroundColor(int colorResId) {
        if (secondaryFrame != null) {
            secondaryFrame.setBackgroundColor(this.activity.getResources().getColor(colorResId));
        }
    }
}
