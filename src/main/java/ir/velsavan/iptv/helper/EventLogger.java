package ir.velsavan.iptv.helper;

import android.content.Context;

import ir.velsavan.iptv.log.AppLogger;

/**
 * Usage events (likes, follows, plays), written to the app's log; no analytics service is joined.
 */
public class EventLogger {

    public static void logEvent(Context context, String name, String param) {
        AppLogger.log("EventLogger", name + " " + param);
    }
}
