package ir.velsavan.iptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: starts the launcher as a device would, follows the activities it starts, and
 * takes pictures and texts of what is shown.
 */
public class Screens {

    public static Activity launch() throws Exception {
        // A new start is a new process: an address-book sync that an earlier test left waiting
        // for its reply is not this one's.
        java.lang.reflect.Field sync = ir.velsavan.iptv.messanger.ContactSyncManager.class.getDeclaredField("instance");
        sync.setAccessible(true);
        sync.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        return start(intent);
    }

    /** Builds the activity the intent names, then each activity that it starts in turn. */
    public static Activity start(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on it), 10 s at most;
     * its clock moves on with the time waited, so what the app posts with a delay runs too.
     */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** The stand-in messenger server, shared by the tests of one run; the app is pointed at it. */
    public static stubs.MessengerServer messenger() throws Exception {
        if (messengerServer == null) {
            messengerServer = new stubs.MessengerServer();
        }
        ir.velsavan.iptv.helper.AppPreferences.getInstance().put(
                ir.velsavan.iptv.helper.AppPreferences.Key.dataCenterMessenger, messengerServer.dcs().toString());
        ir.velsavan.iptv.apiMessanger.ApiClient.dcsUrl = messengerServer.url();
        ir.velsavan.iptv.apiMessanger.ApiClient.instaUrl = messengerServer.url();
        ir.velsavan.iptv.apiMessanger.ApiClient.getInstance().reset();
        return messengerServer;
    }

    private static stubs.MessengerServer messengerServer;

    /** The texts of the visible TextViews, in layout order. */
    public static ArrayList<String> texts(View view) {
        ArrayList<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, ArrayList<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Measures and lays out the window at 720x1280, as a screen would; lists bind their rows, also
     * those that changed while the first pass ran.
     */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        for (int pass = 0; pass < 2; pass++) {
            ShadowLooper.idleMainLooper();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Saves path.png (720x1280) and path.txt with the texts shown, after half a second of the app's time. */
    public static void save(Activity activity, String path) throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(path + ".txt")) {
            out.write((activity.getClass().getName() + "\n" + String.join("\n", texts(root)) + "\n").getBytes("UTF-8"));
        }
    }
}
