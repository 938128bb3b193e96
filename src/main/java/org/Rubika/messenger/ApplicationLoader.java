package org.Rubika.messenger;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import java.io.File;

import ir.velsavan.iptv.MainActivity;

/**
 * The application class: holds the application context, a handler on the main looper and the
 * MainActivity that is showing (set in its onCreate, cleared in its onDestroy).
 */
public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    public static volatile MainActivity applicationActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
    }

    public static File getFilesDirFixed() {
        return applicationContext.getFilesDir();
    }
}
