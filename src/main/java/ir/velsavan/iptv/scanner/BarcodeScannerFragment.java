/*
 * Hosts a ZXing camera scanner inside the layout's frameLayout, titled with the given message. The
 * camera runs only between onResume and onPause, and resultHandler is attached each time it
 * starts. A decoded code is logged with its text and format, passed to the callback, and the
 * screen is closed by a back press on the application activity. Without a callback the result is
 * only logged and the scanner stays open.
 */
package ir.velsavan.iptv.scanner;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.google.zxing.Result;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.log.AppLogger;
import ir.rubika.sina.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.Rubika.messenger.ApplicationLoader;

public class BarcodeScannerFragment extends PresenterFragment {



    private ZXingScannerView scannerView;

    public BarcodeScannerFragment(ScannerLauncher.ResultCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_scanner;
    }

    ViewGroup container;

    @Override
    protected void initViews() {
        super.initViews();
        container = (ViewGroup) findView(R.id.frameLayout);
        scannerView = new ZXingScannerView(context);   // Programmatically initialize the scanner view
        container.addView(scannerView);
        actionBarHelper.setupGreyTitle((Activity) context, message);
    }



    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(resultHandler);
        scannerView.startCamera(); // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera(); // Stop camera on pause
    }

    ZXingScannerView.ResultHandler resultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            AppLogger.log("BarcodeScannerFragment", "Contents = " + rawResult.getText() +
                    ", Format = " + rawResult.getBarcodeFormat().toString());
            if (callback != null)
            {
                callback.onResult(rawResult);
                if (ApplicationLoader.applicationActivity!=null)
                {
                    ApplicationLoader.applicationActivity.onBackPressed();
                }
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-attaches the existing scanner view to the container rather than building a new one.
        container.removeAllViews();
        container.addView(scannerView);

    }

    /**
     * Set once by the constructor; message is read in initViews for the title.
     */
    ScannerLauncher.ResultCallback callback;
    String message;

}
