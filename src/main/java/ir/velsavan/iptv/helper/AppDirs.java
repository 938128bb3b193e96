/*
 * Maps the app's storage locations to File objects and path strings under a "Rubika" folder,
 * either in the app's external cache directory or at the root of shared external storage. The
 * getters only build paths and create nothing, so createStorageDirs is what makes the download,
 * cache, apps and profile folders exist and puts .nomedia markers in two of them.
 * cleanExpiredFiles later runs on a background queue and prunes old files from the public download
 * and download-temp folders, keeping the .nomedia marker.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.Utilities;

public class AppDirs {

    /**
     * Builds the path by string concatenation and ends it with a slash, so callers append a bare
     * file name; createStorageDirs does not create this temp folder.
     */
    public static String getTempDirPath(Context context){
        return context.getExternalCacheDir() + "/Rubika/temp/";
    }

    /**
     * Every call yields the same img.jpg path, so an image written here replaces the one written
     * before it.
     */
    public static String getTempImagePath(Context context){
        return getTempDirPath(context) + "img.jpg";
    }

    public static File getDownloadTempDir(){
        File rubikaDir = new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "Rubika");
        File folder = new File(rubikaDir.getPath(), "downloadtemp");
        return folder;
    }

    public static File getPublicDownloadDir(){
        File rubikaDir = new File(Environment.getExternalStorageDirectory(), "Rubika");
        File folder = new File(rubikaDir.getPath(), "download");
        return folder;
    }

    public static File getAppsDir(){
        File rubikaDir = new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "Rubika");
        File folder = new File(rubikaDir.getPath(), "apps");
        return folder;
    }

    public static File getDownloadTempAppsDir(){
        File rubikaDir = new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "Rubika");
        File folder = new File(rubikaDir.getPath(), "downloadtempapps");
        return folder;
    }

    public static File getProfileDir(){
        File rubikaDir = new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "Rubika");
        File folder = new File(rubikaDir.getPath(), "profile");
        return folder;
    }

    public static void createStorageDirs(){
        // create folder download on external storage
        File rubikaDir = new File(Environment.getExternalStorageDirectory(), "Rubika");
        // mkdirs also creates missing parents, and its result is ignored, so an existing folder
        // and a failure both pass silently.
        rubikaDir.mkdirs();
        File folder = new File(rubikaDir.getPath(), "download");
        folder.mkdirs();
        try {
            File nomedia = new File(folder, ".nomedia");
            // createNewFile leaves an existing .nomedia untouched, and an IOException is swallowed
            // so that the cache folders below are still created.
            nomedia.createNewFile();
        } catch (IOException e) {

        }

        // create folders cache on app directory
        rubikaDir = new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "Rubika");
        rubikaDir.mkdirs();
        folder = new File(rubikaDir.getPath(), "downloadtemp");
        folder.mkdirs();
        folder = new File(rubikaDir.getPath(), "downloadtempapps");
        folder.mkdirs();
        folder = new File(rubikaDir.getPath(), "apps");
        folder.mkdirs();
        try {
            // At this point folder is "apps", so only that cache folder gets a .nomedia.
            File nomedia = new File(folder, ".nomedia");
            nomedia.createNewFile();
        } catch (IOException e) {

        }
        folder = new File(rubikaDir.getPath(), "profile");
        folder.mkdirs();
    }

    public static void cleanExpiredFiles(){

        Utilities.globalQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    File[] files;
                    // delete files in download directory that are older than 14 days
                    files = getPublicDownloadDir().listFiles();
                    long now = System.currentTimeMillis();
                    // 14 days in milliseconds: 14 × 24 × 3600 × 1000 = 1,209,600,000, which still
                    // fits in an int literal.
                    long fourteenDays = 1209600000;
                    // If the folder is missing, listFiles returns null and this loop throws; the
                    // catch swallows it, so the second pass still runs.
                    for (File f : files) {
                        // Only direct children are checked; a file last modified 15 days ago gives
                        // a difference above the limit and is deleted, while .nomedia is kept
                        // whatever its age.
                        if (now - f.lastModified() > fourteenDays && !".nomedia".equals(f.getName())) {
                            f.delete();
                        }
                    }
                }catch (Exception e){}

                try {
                    File[] files;
                    // delete files in download temp directory that are older than 14 days
                    files = getDownloadTempDir().listFiles();
                    long now = System.currentTimeMillis();
                    long fourteenDays = 1209600000;
                    for (File f : files) {
                        if (now - f.lastModified() > fourteenDays && !".nomedia".equals(f.getName())) {
                            f.delete();
                        }
                    }
                }catch (Exception e){}

            }
        });


    }
}
