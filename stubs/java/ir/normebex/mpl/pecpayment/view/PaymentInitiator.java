package ir.normebex.mpl.pecpayment.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment gateway library's payment screen (the gateway is not served here). It
 * takes no payment: every payment answers status 0 (unpaid) to its listener, after the caller has
 * returned. Only a test's own call may set another status.
 */
public class PaymentInitiator extends Activity {
    public static int resultStatus = 0;

    public static void startPayment(String token, String type, final PaymentListener listener) {
        final int status = resultStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(status);
            }
        });
    }
}
