/*
 * Checks rules model objects derive from their own fields: names and private chat ids paired with
 * the saved user, phone-book equality, chat kind by id prefix, message row and preview by file,
 * and programme status by clock.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The data classes' own rules that the messenger and the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void userNamesAndPrivateChatIds() {
        UserObject me = new UserObject();
        me.id = 34;
        // The saved account is the "me" side of every private chat id asked for below.
        AppPreferences.getInstance().saveUser(me);
        UserObject other = new UserObject();
        other.id = 12;
        other.first_name = " Sara ";
        // Surrounding spaces are trimmed, and with no last name the name is the first name alone.
        assertEquals("Sara", other.getName());
        other.last_name = "Ahmadi";
        assertEquals("Sara Ahmadi", other.getName());
        // Ids go smaller first: 12 and 34 give u_12_34, while 40 and 34 below give u_34_40.
        assertEquals("u_12_34", other.getChatId());
        other.id = 40;
        assertEquals("u_34_40", other.getChatId());
    }

    @Test
    public void phoneBookEntriesAreEqualOnlyWithTheSameNumberAndNames() {
        PhoneBookObject a = new PhoneBookObject();
        a.phone = "989121234567";
        a.first_name = "Ali";
        PhoneBookObject b = new PhoneBookObject();
        b.phone = "989121234567";
        b.first_name = "Ali";
        HashSet<PhoneBookObject> uploaded = new HashSet<>();
        uploaded.add(a);
        assertTrue(uploaded.contains(b));
        // Names count in equality and hashing, so the same number under another first name is
        // another entry.
        b.first_name = "Reza";
        assertFalse(uploaded.contains(b));
    }

    @Test
    public void chatTypeComesFromTheIdPrefixWhenNotSent() {
        ChatUserObject chat = new ChatUserObject();
        // No type field is set, so the kind is read from the id's prefix.
        chat.chat_id = "c_77";
        assertTrue(chat.isChannel());
        chat.chat_id = "g_5";
        assertTrue(chat.isGroup());
        chat.chat_id = "b_9";
        assertTrue(chat.isBot());
        chat.chat_id = "u_1_2";
        assertFalse(chat.isChannel() || chat.isGroup() || chat.isBot());
    }

    @Test
    public void messageRowTypeAndPreviewFollowTheFile() {
        ChatMessageObject message = new ChatMessageObject();
        message.text = "salam";
        assertEquals(PresenterItemType.ChatMessageText, message.getPresenterType());
        assertEquals("salam", message.getLastMessageString());

        message.file_inline = new FileInlineObject();
        message.file_inline.type = FileInlineObject.FileInlineType.Voice;
        assertEquals(PresenterItemType.ChatMessageVoice, message.getPresenterType());
        assertEquals("(صدا)", message.getLastMessageString());

        // With no file type but a file name it is a file row previewed by that name.
        message.file_inline.type = null;
        message.file_inline.file_name = "report.pdf";
        assertEquals(PresenterItemType.ChatMessageFile, message.getPresenterType());
        assertEquals("report.pdf", message.getLastMessageString());

        // An Event message type outranks the attached file when choosing the row.
        message.type = ChatMessageObject.MessageType.Event;
        assertEquals(PresenterItemType.ChatMessageEvent, message.getPresenterType());
    }

    @Test
    public void guideProgrammeStatusFollowsTheClock() {
        long now = System.currentTimeMillis() / 1000;
        TvEpisodeObjectAbs episode = new TvEpisodeObjectAbs();
        episode.start_time = now - 60;
        episode.end_time = now + 60;
        assertEquals(TvEpisodeObjectAbs.StatusType.playing, episode.getStatusType());
        episode.end_time = now - 1;
        assertEquals(TvEpisodeObjectAbs.StatusType.passed, episode.getStatusType());
        // A future start gives upcoming even though end_time is still past, so the start decides
        // first.
        episode.start_time = now + 100;
        assertEquals(TvEpisodeObjectAbs.StatusType.upcoming, episode.getStatusType());
    }
}
