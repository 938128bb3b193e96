package ir.velsavan.iptv;

import android.app.Activity;

import ir.velsavan.iptv.helper.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the launcher under Robolectric, with the stand-in
 * messenger server on 127.0.0.1, and saves what it shows to target/screen.png and
 * target/screen.txt. -Dauth=TOKEN starts it logged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Screens.messenger();
        String auth = System.getProperty("auth", "");
        if (!auth.isEmpty()) {
            AppPreferences.getInstance().put(AppPreferences.Key.auth1, auth);
        }
        Activity activity = Screens.launch();
        Screens.save(activity, "target/screen");
        System.out.println("Shown: target/screen.png, target/screen.txt (" + activity.getClass().getSimpleName() + ")");
    }
}
