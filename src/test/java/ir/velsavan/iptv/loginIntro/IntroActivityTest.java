/*
 * Launches the app, which opens on IntroActivity here, and checks three things: the pager has four
 * pages, jumping to the last page sets the title and text from the activity's own lists at index
 * 3, and the login button starts LoginActivity.
 */
package ir.velsavan.iptv.loginIntro;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import ir.rubika.sina.R;
import ir.velsavan.iptv.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The intro's four pages with their titles and texts, and its login button.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void pagesChangeTitleAndTextAndLoginOpensPhoneEntry() throws Exception {
        IntroActivity intro = (IntroActivity) Screens.launch();
        ViewPager pager = intro.findViewById(R.id.viewpager_looper);
        TextView title = intro.findViewById(R.id.textViewTitle);
        TextView text = intro.findViewById(R.id.intro_text);
        assertEquals(4, pager.getAdapter().getCount());

        // The title is read before paging so that the later inequality proves the view actually
        // changed.
        String firstTitle = title.getText().toString();
        // Index 3 is the last of the four pages, and the checks that follow run with no wait.
        pager.setCurrentItem(3);
        assertEquals(intro.titles.get(3), title.getText().toString());
        assertEquals(intro.introTexts.get(3), text.getText().toString());
        assertNotEquals(firstTitle, title.getText().toString());

        intro.findViewById(R.id.buttonLogin).performClick();
        // This takes the intent the click recorded without launching it.
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
