/*
 * Builds a single process-wide instance on first use. The constructor gathers the locale, device
 * model, app version and SDK level, falling back to placeholder text when any of them cannot be
 * read. It then loads UserConfig, passes these values with the client user id to initConnection,
 * and prepares a partial wake lock. initConnection registers a receiver for connectivity changes
 * on the application context that only logs each broadcast.
 */
package ir.velsavan.iptv.messanger.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import java.util.concurrent.atomic.AtomicInteger;

import ir.velsavan.iptv.log.AppLogger;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.BuildVars;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.LocaleController;
import org.Rubika.messenger.UserConfig;

public class ConnectionMonitor {
    private long startTime = System.currentTimeMillis();
    private boolean appPaused = true;
    private int connectionCount = 1;
    private int retryCount = 0;
    private AtomicInteger requestCounter = new AtomicInteger(1);
    /**
     * Not reference counted, so a single release ends it however many times it has been acquired.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Volatile, so a thread that reads a non-null value through getInstance sees a fully
     * constructed object.
     */
    private static volatile ConnectionMonitor Instance = null;

    /**
     * Double-checked locking: the field is read once into a local, the lock is taken only while it
     * is null, and the check is repeated inside the lock so that two racing threads still end up
     * with one instance.
     */
    public static ConnectionMonitor getInstance() {
        ConnectionMonitor localInstance = Instance;
        if (localInstance == null) {
            synchronized (ConnectionMonitor.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ConnectionMonitor();
                }
            }

        }
        return localInstance;
    }

    public ConnectionMonitor() {
        String deviceModel;
        String langCode;
        String systemLangCode;
        String appVersion;
        String systemVersion;
        String configPath = ApplicationLoader.getFilesDirFixed().toString();
        // Defaults to true when the "pushConnection" preference has never been stored.
        final boolean enablePushConnection = ApplicationLoader.applicationContext.getSharedPreferences("Notifications", Context.MODE_PRIVATE).getBoolean("pushConnection", true);
        // If any lookup throws, for example the package info query, every value falls back to a
        // placeholder, and only the SDK level is still filled in.
        try {
            systemLangCode = LocaleController.getSystemLocaleStringIso639();
            langCode = LocaleController.getLocaleStringIso639();
            deviceModel = Build.MANUFACTURER + Build.MODEL;
            PackageInfo pInfo = ApplicationLoader.applicationContext.getPackageManager().getPackageInfo(ApplicationLoader.applicationContext.getPackageName(), 0);
            appVersion = pInfo.versionName + " (" + pInfo.versionCode + ")";
            systemVersion = "SDK " + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            systemLangCode = "";
            langCode = "";
            deviceModel = "Android unknown";
            appVersion = "App version unknown";
            systemVersion = "SDK " + Build.VERSION.SDK_INT;
        }
        // the app language is only passed on when a system language is known
        if (systemLangCode.trim().length() == 0) {
            langCode = "";
        }
        // Blank values are replaced with placeholder text, so initConnection never receives an
        // empty device model, app version or system version.
        if (deviceModel.trim().length() == 0) {
            deviceModel = "Android unknown";
        }
        if (appVersion.trim().length() == 0) {
            appVersion = "App version unknown";
        }
        if (systemVersion.trim().length() == 0) {
            systemVersion = "SDK Unknown";
        }
        // Loaded before getClientUserId is called, so the id comes from the stored config.
        UserConfig.loadConfig();
        initConnection(BuildVars.BUILD_VERSION, 73, BuildVars.APP_ID, deviceModel, systemVersion, appVersion, langCode, systemLangCode, configPath, FileLog.getNetworkLogPath(), UserConfig.getClientUserId(), enablePushConnection);
        try {
            // If creating the wake lock fails, the error is logged and wakeLock stays null.
            PowerManager pm = (PowerManager) ApplicationLoader.applicationContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lock");
            wakeLock.setReferenceCounted(false);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }


    public void initConnection(int buildVersion, int layer, int apiId, String deviceModel, String systemVersion, String appVersion, String langCode, String systemLangCode, String configPath, String logPath, int clientUserId, boolean enablePush) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLogger.log("network", "reciever");
            }
        };

        // Registered on the application context, so the receiver is not tied to any activity; each
        // call to initConnection registers another receiver.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        ApplicationLoader.applicationContext.registerReceiver(receiver, filter);
    }

    public void setConnectionState(Integer connectionState, boolean pendingChanged) {

    }
}
