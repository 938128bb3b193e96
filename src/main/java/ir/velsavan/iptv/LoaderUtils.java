/*
 * Adds a centered loading indicator to a given FrameLayout: a themed background square with a
 * radial progress spinner drawn over it.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.ui.ActionBar.Theme;
import org.Rubika.ui.Components.LayoutHelper;
import org.Rubika.ui.Components.RadialProgressView;

public class LoaderUtils {

    /**
     * The smallest size accepted; smaller requests are raised to this value.
     */
    public static int minSize = 9;

    public static void addLoader(Activity activity, FrameLayout frameLayout) {
        // The default indicator size is 36.
        addLoader(activity, frameLayout, 36);
    }

    public static void addLoader(Activity activity, FrameLayout frameLayout, int size) {
        // For example, a requested size of 5 becomes 9.
        if (size < minSize)
            size = minSize;
        View view = new View(activity);
        view.setBackgroundResource(R.drawable.system_loader);
        view.getBackground().setColorFilter(Theme.colorFilter);
        // The background goes in first, so the spinner added after it draws on top.
        frameLayout.addView(view, LayoutHelper.createFrame(size, size, Gravity.CENTER));
        RadialProgressView progressView = new RadialProgressView(activity);
        progressView.setSize(AndroidUtilities.dp(size - 8));
        progressView.setProgressColor(Theme.getColor("chat_serviceText"));
        // The spinner's frame is size - 4 and its diameter is dp(size - 8). A size of 36 gives a
        // 32 frame and a dp(28) spinner, so the spinner sits inside the background square.
        frameLayout.addView(progressView, LayoutHelper.createFrame((size - 4), (size - 4), Gravity.CENTER));
    }
}
