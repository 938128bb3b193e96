/*
 * Tracks RetryCallback objects whose requests failed and reports whether the device has a
 * connected network. RetryCallback.onFailure passes itself to onInternetFailed. Both failure
 * methods append to one shared list and log its size. Given a non-null context, they also hand a
 * localized message to showMessage.
 */
package ir.velsavan.iptv.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.velsavan.iptv.log.AppLogger;
import ir.rubika.sina.R;

import java.util.ArrayList;

public class NetworkMonitor {

    static NetworkMonitor instance = null;
    /**
     * Grows by one entry per reported failure, so a callback reported twice appears twice.
     */
    ArrayList<RetryCallback> callbacks = new ArrayList<>();

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }


    /**
     * Returns true at the first getAllNetworkInfo entry whose state is CONNECTED; a missing
     * ConnectivityManager, a null array or an empty array gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager myMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (myMgr == null) {
            return false;
        }

        NetworkInfo[] netInfo = myMgr.getAllNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        for (int i = 0; i < netInfo.length; i++) {
            if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    void showMessage(Context context, String message) {
    }

    public void onInternetFailed(Context context, RetryCallback callBack) {
        callbacks.add(callBack);
        AppLogger.log("add to", "call back" + callbacks.size());
        if (context != null) {
            showMessage(context, context.getString(R.string.conneciton_internet_failed_message));
        }
    }

    /**
     * Same flow as onInternetFailed; only the message string differs.
     */
    public void onServerFailed(Context context, RetryCallback callBack) {
        callbacks.add(callBack);
        AppLogger.log("add to", "call back" + callbacks.size());
        if (context != null) {
            showMessage(context, context.getString(R.string.conneciton_server_failed_message));
        }
    }
}
