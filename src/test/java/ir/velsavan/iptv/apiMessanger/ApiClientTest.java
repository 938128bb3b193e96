/*
 * Exercises ApiClient and DataCenterManager against the MessengerServer that Screens.messenger()
 * prepares. Each test issues one request with a callback and polls with Screens.waitFor until that
 * callback has run. The first test reads the server's lastEnvelope to check the method, the auth
 * value taken from AppPreferences and the data, and checks that an input the server refuses
 * reaches onError as a MessangerOutput. The other two tests push a call into failure: one through
 * an address nobody answers, one through a getDcs reply with no data centers.
 */
package ir.velsavan.iptv.apiMessanger;

import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.callback.DcCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.DataCenterManager;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import stubs.MessengerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The messenger client's envelope and how it hands replies to the three callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** Records which callback ran and with what. */
    static class Recorder implements ApiClient.ApiCallback {
        /**
         * The one slot all three callbacks write into. await treats non-null as "a callback ran",
         * so a callback handed null would not end the wait.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onResponse(Call call, Object response) {
            result.set(response);
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            result.set(t);
        }

        @Override
        public void onError(MessangerOutput output) {
            result.set(output);
        }

        /**
         * Returns whatever the first callback stored. The caller casts it to the type it expects,
         * so a reply that reached the wrong callback fails as a ClassCastException or a failed
         * assertion.
         */
        Object await() throws Exception {
            Screens.waitFor(() -> result.get() != null);
            return result.get();
        }
    }

    /**
     * Builds an SMS send-code request. It is used both for a full number and for "12", which the
     * server answers with INVALID_INPUT.
     */
    private static SendCodeInput phone(String number) {
        SendCodeInput input = new SendCodeInput();
        input.phone_number = number;
        input.send_type = SendCodeInput.SendType.SMS;
        return input;
    }

    @Test
    public void envelopeCarriesAuthAndMethodAndRepliesReachTheirCallbacks() throws Exception {
        MessengerServer server = Screens.messenger();
        // The value stored under auth1 must come back unchanged in the envelope's auth field,
        // checked below.
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "session-1");

        Recorder ok = new Recorder();
        ApiClient.getInstance().sendCode(phone("989121112233"), ok);
        assertNotNull(((SendCodeOutput) ok.await()).phone_code_hash);
        // lastEnvelope is the server's copy of the most recent request: method name, auth and a
        // data object holding the serialized input.
        assertEquals("sendCode", server.lastEnvelope.get("method").getAsString());
        assertEquals("session-1", server.lastEnvelope.get("auth").getAsString());
        assertEquals("989121112233", server.lastEnvelope.getAsJsonObject("data").get("phone_number").getAsString());

        Recorder refused = new Recorder();
        ApiClient.getInstance().sendCode(phone("12"), refused);
        MessangerOutput output = (MessangerOutput) refused.await();
        assertEquals(MessangerOutput.EnumStatus.ERROR_ACTION, output.status);
        assertEquals(MessangerOutput.EnumStatusDet.INVALID_INPUT, output.status_det);
    }

    @Test
    public void unreachableServerGoesToOnFailure() throws Exception {
        Screens.messenger();
        // A second server, stopped before use, so its url reaches nothing. Only dcsUrl is pointed
        // at it; the server Screens.messenger() prepared above is still the one the other calls
        // use.
        MessengerServer stopped = new MessengerServer();
        stopped.stop();
        ApiClient.dcsUrl = stopped.url();
        Recorder failed = new Recorder();
        ApiClient.getInstance().getDcs(failed);
        assertTrue(failed.await() instanceof Throwable);
    }

    @Test
    public void aDataCenterReplyWithoutDataCentersIsAFailure() throws Exception {
        MessengerServer server = Screens.messenger();
        // A getDcs handler that returns null yields a reply without data centers. onSuccess below
        // is empty, so the wait at the end finishes only when onFailure runs for key "2".
        server.methods.put("getDcs", (account, data) -> null);
        AtomicBoolean failed = new AtomicBoolean();
        DataCenterManager.getInstance().getStorageValue("2", new DcCallback() {
            @Override
            public void onSuccess(String value) {
            }

            @Override
            public void onFailure() {
                failed.set(true);
            }
        });
        Screens.waitFor(failed::get);
    }
}
