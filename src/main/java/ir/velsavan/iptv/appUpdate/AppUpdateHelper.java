package ir.velsavan.iptv.appUpdate;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUpdateHelper {

    /**
     * The installed version name, or "" when the package can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
