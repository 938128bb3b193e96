/*
 * Logs throwables to logcat under the messenger tag and builds the network.log path.
 */
package org.Rubika.messenger;

import android.util.Log;

import java.io.File;

public class FileLog {

    public static void e(Throwable e) {
        Log.e("messenger", "error", e);
    }

    public static String getNetworkLogPath() {
        return new File(ApplicationLoader.getFilesDirFixed(), "network.log").getAbsolutePath();
    }
}
