/*
 * Starts a barcode scan from anywhere through static state. start stores the callback and title
 * message, then on the application activity either requests the camera permission or presents
 * BarcodeScannerFragment at once; with no activity, nothing happens. launchScanner hands the
 * stored callback to the fragment and clears it, so a second launch without a new start gets no
 * callback, while message is kept.
 */
package ir.velsavan.iptv.scanner;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.google.zxing.Result;

import org.Rubika.messenger.ApplicationLoader;

public class ScannerLauncher {
    public static ResultCallback currentCallback;
    public static String message;

    public static void start(ResultCallback callback, String message) {
        currentCallback = callback;
        ScannerLauncher.message = message;
        if (ApplicationLoader.applicationActivity != null) {
            int permissionStatus = ContextCompat.checkSelfPermission(ApplicationLoader.applicationActivity,
                    Manifest.permission.CAMERA);
            if (permissionStatus != PermissionChecker.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ApplicationLoader.applicationActivity,
                        new String[] { Manifest.permission.CAMERA }, 1352);
            } else {
                launchScanner();
            }
        }

    }

    public static void launchScanner() {
        ApplicationLoader.applicationActivity
                .presentFragment(new BarcodeScannerFragment(currentCallback, message));
        currentCallback = null;
    }

    public interface ResultCallback {
        public void onResult(Result rawResult);
    }
}
