package ir.velsavan.iptv;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.jobs.ContactGroupJobsTest;
import ir.velsavan.iptv.jobs.MediaJobsTest;
import ir.velsavan.iptv.model.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.MessengerServer;

/**
 * The start command (see README): runs the launcher under Robolectric, with the stand-in
 * messenger server and the content and store/sport ones joined (as the tests start them) on
 * 127.0.0.1, and saves what it shows to target/screen.png and target/screen.txt.
 * -Dphone=98912XXXXXXX starts it logged in: the phone signs in at the stand-in as the login
 * screens would, and a second account's text waits in its chats.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        MessengerServer server = Screens.messenger();
        MediaJobsTest.startContent(server);
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            JsonObject me = ContactGroupJobsTest.signIn(server, phone);
            AppPreferences.getInstance().put(AppPreferences.Key.auth1, me.get("auth").getAsString());
            AppPreferences.getInstance().saveUser(new Gson().fromJson(me.get("user"), UserObject.class));
            int sender = ContactGroupJobsTest.signIn(server, "989120000000").getAsJsonObject("user").get("id").getAsInt();
            server.live.accountById(sender).first_name = "سارا";
            int id = me.getAsJsonObject("user").get("id").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("chat_id", "u_" + Math.min(id, sender) + "_" + Math.max(id, sender));
            data.addProperty("text", "سلام");
            server.methods.get("sendMessage").handle(server.live.accountById(sender), data);
        }
        Activity activity = Screens.launch();
        Screens.save(activity, "target/screen");
        System.out.println("Shown: target/screen.png, target/screen.txt (" + activity.getClass().getSimpleName() + ")");
    }
}
