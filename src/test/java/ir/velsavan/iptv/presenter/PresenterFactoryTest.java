package ir.velsavan.iptv.presenter;

import android.app.Activity;
import android.widget.FrameLayout;

import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The shared factory gives every list item type that the data classes declare a presenter whose
 * row inflates.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterFactoryTest {
    /**
     * Not the shared factory's: rows bound by their own screen's presenters (the chat's messages,
     * the three news rows, comments, media pages, the add-page entry, the bot's big image, unknown
     * feed events), items that plain views show (services, news categories), and types that no
     * presenter of the app binds.
     */
    private static final EnumSet<PresenterItemType> boundElsewhere = EnumSet.of(PresenterItemType.nothing,
            PresenterItemType.ChatMessageText, PresenterItemType.ChatMessageImage, PresenterItemType.ChatMessageVoice,
            PresenterItemType.ChatMessageVideo, PresenterItemType.ChatMessageFile, PresenterItemType.news,
            PresenterItemType.instaComment, PresenterItemType.Media, PresenterItemType.instaAddProfile,
            PresenterItemType.botTextImageBig, PresenterItemType.instaNotifUnKnow, PresenterItemType.serviceItem,
            PresenterItemType.newsCategory, PresenterItemType.aod, PresenterItemType.AodDet,
            PresenterItemType.courseDet, PresenterItemType.Operator, PresenterItemType.jjMatch,
            PresenterItemType.itemLink, PresenterItemType.PlayerPresenterItem);

    @Test
    public void everyDeclaredItemTypeHasAPresenterWhoseRowInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultPresenterFactory factory = new DefaultPresenterFactory(activity);
        File dir = new File(UserObject.class.getResource("UserObject.class").toURI()).getParentFile();
        List<String> missing = new ArrayList<>();
        int checked = 0;
        for (String name : dir.list()) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            Class<?> type = Class.forName("ir.velsavan.iptv.model." + name.replace(".class", ""));
            if (!PresenterItem.class.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())
                    || Arrays.stream(type.getConstructors()).noneMatch(c -> c.getParameterCount() == 0)) {
                continue;
            }
            PresenterItemType itemType = ((PresenterItem) type.getConstructor().newInstance()).getPresenterType();
            if (boundElsewhere.contains(itemType)) {
                continue;
            }
            ItemPresenter presenter = factory.getPresenter(itemType);
            if (presenter == null || presenter.createViewHolder(new FrameLayout(activity)).itemView == null) {
                missing.add(type.getSimpleName() + " -> " + itemType);
            }
            checked++;
        }
        assertEquals("no presenter: " + missing, 0, missing.size());
        org.junit.Assert.assertTrue(checked > 20);
    }
}
