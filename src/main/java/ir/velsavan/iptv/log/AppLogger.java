/*
 * Static debug logging to Logcat, gated by isDebug. The log, debug and logMessage methods share
 * one path, and exceptions are logged with their stack trace.
 */
package ir.velsavan.iptv.log;

import android.util.Log;

/**
 * Debug logging. isTestMode points the messenger at its test server.
 */
public class AppLogger {
    /**
     * Only isDebug is read here; debugEnabled and isTestMode are just stored for other code.
     */
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean isTestMode = false;

    public static void log(String tag, String message) {
        if (isDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * Same output as log; this and logMessage only add names.
     */
    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void logMessage(String tag, String message) {
        log(tag, message);
    }

    public static void logException(Throwable e) {
        if (isDebug) {
            // All exceptions go under the fixed tag "AppLogger", whatever their source.
            Log.e("AppLogger", "exception", e);
        }
    }
}
