package ir.velsavan.iptv.helper;

import android.content.pm.PackageManager;

import ir.velsavan.iptv.messanger.download.AppDownloadManager;
import ir.velsavan.iptv.model.AppAbsObject;

import org.Rubika.messenger.ApplicationLoader;

/**
 * Where an app of the store stands on this device.
 */
public class AppStoreHelper {

    public enum Status {
        notInstalled, installed, downloaded, outdated, downloading
    }

    /**
     * A running download comes first; then an install of the offered version or newer; then the
     * offered version's finished download; then an older install.
     */
    public static Status getStatus(AppAbsObject app) {
        if (AppDownloadManager.getInstance().isDownloading(app)) {
            return Status.downloading;
        }
        int installedVersion = getInstalledVersion(app);
        if (installedVersion >= app.version_code) {
            return Status.installed;
        }
        if (app.getDownloadedFile().exists()) {
            return Status.downloaded;
        }
        if (installedVersion >= 0) {
            return Status.outdated;
        }
        return Status.notInstalled;
    }

    /**
     * The installed version code, or -1 when the app is not installed.
     */
    public static int getInstalledVersion(AppAbsObject app) {
        try {
            return ApplicationLoader.applicationContext.getPackageManager().getPackageInfo(app.package_name, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
