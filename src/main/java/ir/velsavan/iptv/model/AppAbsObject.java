/*
 * Presenter item summarizing one app in a list. Its name getters never return null.
 * getDownloadedFile places the local copy in the apps directory under a name built from package
 * and version code, so callers can test whether this exact version is already on the device.
 */
package ir.velsavan.iptv.model;

import java.io.File;

import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class AppAbsObject extends PresenterItem {
    public String app_id;
    public String name;
    public String name_en;
    public String package_name;
    public int version_code;
    public String icon_url;
    public float stars;

    public String getName() {
        return name == null ? "" : name;
    }

    /**
     * Shows both names when both are present, e.g. name "a" and name_en "b" give "a - b"; with one
     * missing, only the other, and with both missing "".
     */
    public String getFullName() {
        if (name_en == null || name_en.isEmpty()) {
            return getName();
        }
        if (getName().isEmpty()) {
            return name_en;
        }
        return name + " - " + name_en;
    }

    /**
     * The version is part of the name, so a download of an older version does not count as the
     * current one.
     */
    public String getFileName() {
        return package_name + "_" + version_code + ".apk";
    }

    public File getDownloadedFile() {
        return new File(AppDirs.getAppsDir(), getFileName());
    }

    @Override
    public String getId() {
        return app_id;
    }

    @Override
    public String getTitle() {
        return getName();
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.app;
    }
}
