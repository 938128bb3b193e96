/*
 * Keeps an Android service holding one WebSocket to the URL from DataCenterManager, sends a
 * handshake when it connects, and parses each incoming text message as JSON into a SocketOutput
 * that dispatchSocketOutput routes to a manager on the UI thread. The static instance, the
 * connecting flag and the retry and request counters are shared between the lifecycle callbacks,
 * the socket listener and the Handler-driven reconnect task. Failed connects are retried after 5,
 * 10, 20 and then 30 seconds. Activity times stored in AppPreferences let disconnectIfIdle stop
 * the service after 30 minutes without traffic, and startOrResume either starts the service or
 * reconnects the running one.
 */
package ir.selrerel.asemannotificationlibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.neovisionaries.ws.client.ThreadType;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.ContactSyncManager;
import ir.velsavan.iptv.messanger.DataCenterManager;
import ir.velsavan.iptv.messanger.MessageManager;
import ir.velsavan.iptv.messanger.MessageNotifier;
import ir.velsavan.iptv.messanger.SeenChatManager;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.SocketOutput;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.NotificationCenter;

public class AsemanNotificationService extends Service {
    /**
     * Used only by onCreate and onDestroy, while the public logTag can be reassigned for all other
     * logging.
     */
    private static String defaultLogTag = "RubikaLogSocket";
    public static String logTag = defaultLogTag;
    public static String GET_REGISTRATION_ID_ACTION = "getRegisterationId";
    public static String ON_GET_REGISTRATION_ID_ACTION = "onGetRegisterationId";

    /**
     * Set in onCreate and onStartCommand and cleared in onDestroy; reconnectTask and startOrResume
     * both compare against it to tell a live service from a destroyed one.
     */
    public static AsemanNotificationService instance;

    /**
     * Passed to getSocketUrl as the attempt count and incremented both at the end of connect and
     * in onStartCommand, so the first start connects with 0 and leaves the count at 2.
     */
    private int requestCount = 0;
    /**
     * Chooses the backoff delay; reset to 0 by each start command and each successful connect, and
     * raised by retryConnect.
     */
    private int retryCount = 0;
    /**
     * Created during construction on the service's main thread, so posted reconnects run on that
     * thread.
     */
    private Handler handler = new Handler();

    public WebSocket socket;

    public String authToken = "";

    public Gson gson = new Gson();

    /**
     * Stays true from the start of connect until a failure, disconnect or idle stop clears it, so
     * while a socket is open further connect calls return at once.
     */
    public boolean connecting = false;

    /**
     * Tries again first and then runs the idle check, which can cancel retries and stop the
     * service so that onDestroy closes the fresh socket.
     */
    Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // A task left over from a destroyed service finds a different or null instance and
            // does nothing.
            if (instance != AsemanNotificationService.this)
                return;
            retryConnect();
            disconnectIfIdle();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log(defaultLogTag, "in onCreate");
        // The token is read again on every start command, so a token saved later is used on the
        // next start.
        authToken = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Retries are cancelled before the socket is closed; one posted later finds instance
        // cleared and does nothing.
        handler.removeCallbacks(reconnectTask);
        if (socket != null) {
            socket.disconnect();
        }
        instance = null;
        AppLogger.log(defaultLogTag, "in onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        retryCount = 0;
        AppLogger.log(logTag, "start Command" + flags + " " + startId + " ");
        instance = this;
        authToken = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        // Counting the start as activity keeps the idle check from stopping the service straight
        // away.
        recordActivity();

        connect();

        requestCount++;


        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null one is harmless.
        return START_STICKY;
    }


    public void connect() {
        if (connecting)
            return;
        connecting = true;
        AppLogger.log(logTag, "connect To socket");
        AppLogger.log(logTag, "connect To socket2");
        try {
            // The previous socket is closed and dropped before a new one is built, so only one
            // connection is live.
            if (socket != null) {
                socket.disconnect();
                socket = null;
            }
            // The second argument is the connect timeout in milliseconds, ten seconds here.
            socket = new WebSocketFactory().createSocket(DataCenterManager.getInstance().getSocketUrl(requestCount), 10000);
            socket.addListener(new WebSocketAdapter() {

                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    AppLogger.log(logTag, "onTextMessage: " + text);
                    // A message that is not valid JSON makes this throw inside the callback, which
                    // the library reports to handleCallbackError below.
                    SocketOutput socketOutput = new Gson().fromJson(text, SocketOutput.class);

                    dispatchSocketOutput(socketOutput, false);
                    // Every received message pushes the idle deadline back by 30 minutes.
                    recordActivity();

                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    Log.d(logTag, "onConnected: ");
                    // A successful connect resets backoff, sends the handshake carrying authToken,
                    // and drops any retry still queued.
                    retryCount = 0;

                    sendMessage("handShake", "");

                    cancelReconnect();
                    super.onConnected(websocket, headers);
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {

                    AppLogger.log(logTag, "onConnectError: " + exception.getMessage());
                    // The flag is cleared before scheduling so the retry's connect call is not
                    // turned away by the guard.
                    connecting = false;
                    super.onConnectError(websocket, exception);
                    scheduleReconnect();
                }

                @Override
                public void onUnexpectedError(WebSocket websocket, WebSocketException cause) throws Exception {
                    Log.d(logTag, "onUnexpectedError: ");
                    connecting = false;
                    super.onUnexpectedError(websocket, cause);
                    scheduleReconnect();
                }

                @Override
                public void handleCallbackError(WebSocket websocket, Throwable cause) throws Exception {
                    Log.d(logTag, "handleCallbackError: " + cause);
                    super.handleCallbackError(websocket, cause);
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    Log.d(logTag, "onDisconnected: ");
                    // No retry is scheduled on disconnect; a later start command or startOrResume
                    // brings the connection back.
                    connecting = false;
                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                }

                @Override
                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                    connecting = false;
                    Log.d(logTag, "onError: " + cause.getMessage());
                    super.onError(websocket, cause);
                }

                @Override
                public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                    AppLogger.log(logTag, newState.name() + "ssss");
                }


                @Override
                public void onFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onFrame");
                }

                @Override
                public void onContinuationFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onContinuationFrame");
                }

                @Override
                public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onTextFrame");
                }

                @Override
                public void onBinaryFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onBinaryFrame");
                }

                @Override
                public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onCloseFrame");
                }

                // Server pings run the idle check, so an open connection with no messages still
                // ends after 30 minutes.
                @Override
                public void onPingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onPingFrame");
                    disconnectIfIdle();
                }

                @Override
                public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onPongFrame");
                }

                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) throws Exception {
                    AppLogger.log(logTag, "onBinaryMessage");
                }

                @Override
                public void onSendingFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onSendingFrame");
                }

                @Override
                public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onFrameSent");
                }

                @Override
                public void onFrameUnsent(WebSocket websocket, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onFrameUnsent");
                }

                @Override
                public void onThreadCreated(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {
                    AppLogger.log(logTag, "onThreadCreated");
                }

                @Override
                public void onThreadStarted(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {
                    AppLogger.log(logTag, "onThreadStarted");
                }

                @Override
                public void onThreadStopping(WebSocket websocket, ThreadType threadType, Thread thread) throws Exception {
                    AppLogger.log(logTag, "onThreadStopping");
                }

                @Override
                public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onFrameError");
                    scheduleReconnect();
                }

                @Override
                public void onMessageError(WebSocket websocket, WebSocketException cause, List<WebSocketFrame> frames) throws Exception {
                    AppLogger.log(logTag, "onMessageError");
                }

                @Override
                public void onMessageDecompressionError(WebSocket websocket, WebSocketException cause, byte[] compressed) throws Exception {
                    AppLogger.log(logTag, "onMessageDecompressionError");
                }

                @Override
                public void onTextMessageError(WebSocket websocket, WebSocketException cause, byte[] data) throws Exception {
                    AppLogger.log(logTag, "onTextMessageError");
                }

                @Override
                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                    AppLogger.log(logTag, "onSendError");
                }

                @Override
                public void onSendingHandshake(WebSocket websocket, String requestLine, List<String[]> headers) throws Exception {
                    AppLogger.log(logTag, "onSendingHandshake");
                }
            });

            // Returns at once; the result arrives later on a library thread through onConnected or
            // onConnectError.
            socket.connectAsynchronously();
        } catch (IOException e) {
            // createSocket failed, so the flag is cleared and a retry is queued as for a connect
            // error.
            AppLogger.log(logTag, "io Exception" + e.getMessage());
            e.printStackTrace();
            connecting = false;
            scheduleReconnect();
        }
        // Counted whether or not the attempt could start.
        requestCount++;
    }

    // Stops the service when there has been no activity for 30 minutes.
    private void disconnectIfIdle() {
        // 30 minutes is 1,800,000 ms.
        long maxIdleTime = 1000 * 60 * 30;
        long lastActivityTime = AppPreferences.getInstance().getLastActivityTime();
        // With the last activity at 10:00 and the check running at 10:31, the 31 minutes exceed
        // the limit and the service stops.
        if (System.currentTimeMillis() - lastActivityTime > maxIdleTime) {
            cancelReconnect();
            // A socket that is not open yet is left here; stopSelf then leads to onDestroy, which
            // disconnects any non-null socket.
            if (socket != null && socket.isOpen()) {
                socket.disconnect();
                socket = null;
                connecting = false;
            }
            stopSelf();
        }

    }


    /**
     * Wraps the payload with the current auth token and method name, serialises it with the shared
     * Gson, and needs socket to be non-null.
     */
    public void sendMessage(String method, Object messageObject) {
        MessangerInput<Object> messageInput = new MessangerInput<>(authToken);
        messageInput.method = method;
        messageInput.data = messageObject;
        String output = gson.toJson(messageInput);
        AppLogger.log(logTag, "new message" + method);
        socket.sendText(output);
    }


    /**
     * Delay by retryCount: 0 gives 5 s, 1 gives 10 s, 2 gives 20 s and 3 or more gives 30 s. With
     * three failures in a row the retries come at 5, 10 and then 20 seconds, because retryConnect
     * raises the count before each attempt.
     */
    public void scheduleReconnect() {
        AppLogger.log(logTag, "start Timer" + retryCount + " " + requestCount);
        int delay = 1000 * 30;//30 seconds

        if (retryCount == 0) {
            delay = 1000 * 5;//5 sec
        } else if (retryCount == 1) {
            delay = 1000 * 10;//10 sec
        } else if (retryCount == 2) {
            delay = 1000 * 20;//20 sec
        }


        handler.postDelayed(reconnectTask, delay);
    }

    public void cancelReconnect() {
        // Removes every queued post of the task, not just the latest.
        handler.removeCallbacks(reconnectTask);
    }

    public void retryConnect() {
        // Raising the count before connecting makes a failure of this attempt wait longer than the
        // previous one.
        retryCount++;
        cancelReconnect();
        AppLogger.log(logTag, "tryToConnect: " + retryCount + " " + requestCount);
        connect();


    }


    void recordActivity() {
        // Kept in preferences so the timestamp outlives any single service instance.
        AppPreferences.getInstance().setLastActivityTime(System.currentTimeMillis());
    }

    //start service or resume service if already started
    public static void startOrResume(Context context) {
        // With no live instance the service is started and onStartCommand performs the connect.
        if (instance == null) {
            Intent startIntent = new Intent(context, AsemanNotificationService.class);
            context.startService(startIntent);
        } else {
            instance.recordActivity();
            // Reconnects only when a socket already exists and no attempt is in progress; a
            // running service whose socket is null is left as it is.
            if (instance.socket != null && !instance.connecting) {
                instance.connect();
                AppLogger.log(logTag, "again connect");
            }
        }

    }

    public static void dispatchSocketOutput(SocketOutput socketOutput, boolean isFromPupupMessage) {
        // makeData runs before any payload field is checked.
        socketOutput.makeData();

        // Output is dropped when it has no type or when every payload field is null.
        if (socketOutput.type == null || (socketOutput.data == null && socketOutput.seen_chat_data == null && socketOutput.edit_message == null && socketOutput.delete_message == null && socketOutput.action == null && socketOutput.added_contact == null && socketOutput.rubino_data == null)) {
            AppLogger.log(logTag, "returnnnn");
            return;
        } else if (AppLogger.debugEnabled) {
        }

        final SocketOutput output = socketOutput;
        // Work is moved to the UI thread; only the first branch whose type matches and whose
        // payload for that type is non-null runs, and output whose type matches none of them does
        // nothing.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (output.type == SocketOutput.SocketOutputType.message && output.data != null) {
                    MessageManager.getInstance().processOutgoingMessage(output.data);
                } else if (output.type == SocketOutput.SocketOutputType.seenChat && output.seen_chat_data != null) {
                    SeenChatManager.getInstance().onSeenMessage(output.seen_chat_data);
                } else if (output.type == SocketOutput.SocketOutputType.edit_message && output.edit_message != null) {
                    MessageManager.getInstance().addNewMessage(output.edit_message.chat_id, output.edit_message.message);
                } else if (output.type == SocketOutput.SocketOutputType.delete_message && output.delete_message != null) {
                    // Each id in the list is deleted separately, in list order, from the same
                    // chat.
                    for (Long message_id : output.delete_message.message_ids) {
                        MessageManager.getInstance().deleteMessage(output.delete_message.chat_id, message_id);
                    }
                } else if (output.type == SocketOutput.SocketOutputType.action && output.action != null) {
                    // Actions are broadcast through NotificationCenter under myNewAction for any
                    // registered observer.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewAction, output.action);
                } else if (output.type == SocketOutput.SocketOutputType.added_contact && output.added_contact != null) {
                    ContactSyncManager.getInstance().addContactUser(output.added_contact);
                } else if (output.type == SocketOutput.SocketOutputType.rubino && output.rubino_data != null && output.rubino_data.model != null) {
                    MessageNotifier.getInstance().showEventNotification(output.rubino_data);
                }
            }
        });
    }

}
