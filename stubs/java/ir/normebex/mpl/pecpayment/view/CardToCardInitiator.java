package ir.normebex.mpl.pecpayment.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment gateway library's card-to-card screen (the gateway is not served
 * here). It moves no money: every transfer answers status 0 (not completed) to its listener, after
 * the caller has returned. Only a test's own call may set another status.
 */
public class CardToCardInitiator extends Activity {
    public static int resultStatus = 0;

    public static void startCardToCard(String token, final CardToCardListener listener) {
        final int status = resultStatus;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(status);
            }
        });
    }
}
