/*
 * Runs MainActivity and the launcher flow under Robolectric. Screens.launch and Screens.start
 * follow each activity that gets started, and the tests then check the fragment stack that
 * MainActivity builds. One test starts from the intent saved in a posted chat notification.
 * Another pushes a plain fragment and presses back twice.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.view.View;

import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.loginIntro.IntroActivity;
import ir.velsavan.iptv.messanger.MessageNotifier;

import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The launcher shows the intro when logged out and the root screen when logged in; back navigation
 * goes through the fragment stack. A notification opens MainActivity on its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void chatNotificationOpensMainActivityOnThatChat() throws Exception {
        // Points the app at the shared test messenger server before a token is stored, so the
        // logged-in startup has a server to talk to.
        Screens.messenger();
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "token");
        MessageNotifier.getInstance().showChatNotification("Sara", "salam", "u_12_34", 7);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 7 is the id passed to showChatNotification above, and its content intent
        // is replayed as if the user had tapped it.
        Notification notification = Shadows.shadowOf(manager).getNotification(7);
        Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();

        MainActivity activity = (MainActivity) Screens.start(intent);
        assertTrue(activity.getLastFragment() instanceof ChatActivity);
        assertEquals("u_12_34", ((ChatActivity) activity.getLastFragment()).chatUserObject.chat_id);
        // Opening from the notification still keeps ChatActivity2 at the bottom of the stack,
        // under the chat.
        assertTrue(activity.getActionBarLayout().fragmentsStack.get(0) instanceof ChatActivity2);
    }

    @Test
    public void loggedOutLauncherOpensIntro() throws Exception {
        // No auth1 token is put here, unlike in the other tests, and the launch ends on the intro
        // activity.
        Activity shown = Screens.launch();
        assertTrue(shown instanceof IntroActivity);
    }

    @Test
    public void loggedInLauncherShowsRootAndBackWalksTheStack() throws Exception {
        Screens.messenger();
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "token");
        MainActivity activity = (MainActivity) Screens.launch();
        assertTrue(activity.getActionBarLayout().fragmentsStack.get(0) instanceof ChatActivity2);

        BaseFragment second = new BaseFragment() {
            @Override
            public View createView(Context context) {
                return new View(context);
            }
        };
        activity.presentFragment(second);
        assertSame(second, activity.getLastFragment());
        // Presenting a fragment sets the previous fragment's view to GONE.
        assertEquals(View.GONE, activity.getPreviousFragment().fragmentView.getVisibility());

        activity.onBackPressed();
        // The first back press pops the pushed fragment, leaves one fragment and makes its view
        // VISIBLE again.
        assertEquals(1, MainActivity.fragmentStack.size());
        assertEquals(View.VISIBLE, activity.getLastFragment().fragmentView.getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With only the root left, back finishes the activity instead of popping.
        assertTrue(activity.isFinishing());
    }
}
