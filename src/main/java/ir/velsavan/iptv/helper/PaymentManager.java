/*
 * Sends a payment request to a flow chosen by the option's provider and reports the outcome to a
 * listener. startPayment creates a fresh output, starts the top or card-to-card flow on the main
 * activity or shows a web payment fragment, then stores the listener. onPaymentResult later maps a
 * status code to success or failure, and onActivityResult drops the pending state without
 * reporting. All callers share one lazily created instance, so a new startPayment replaces any
 * pending listener.
 */
package ir.velsavan.iptv.helper;

import android.content.Intent;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.fragment.WebPaymentFragment;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.PaymentManagerOutput;
import ir.velsavan.iptv.model.PaymentOptionObject;

import org.Rubika.messenger.ApplicationLoader;

public class PaymentManager {
    public static PaymentManager instance;
    /**
     * Read once when the singleton is created, so later changes to
     * ApplicationLoader.applicationActivity are not seen here; the web branch reads that static
     * field directly.
     */
    public MainActivity activity = ApplicationLoader.applicationActivity;
    public PaymentManagerOutput output;
    public PaymentResultListener callback;

    public static PaymentManager getInstance() {
        if (instance == null)
            instance = new PaymentManager();
        return instance;
    }


    public interface PaymentResultListener {
        void onSuccess(PaymentManagerOutput paymentOutput);

        void onFailure(PaymentManagerOutput paymentOutput);
    }


    public enum ActivityRequestCode {
        payRequest(5000), cardToCardRequest(1);
        public int value;

        ActivityRequestCode(int value) {
            this.value = value;
        }
    }

    public void startPayment(PaymentOptionObject paymentOptionObject, PaymentResultListener listener) {
        output = new PaymentManagerOutput();
        if (paymentOptionObject != null && paymentOptionObject.provider == PaymentOptionObject.ProviderEnum.Top && paymentOptionObject.top_options != null) {
            output.token = paymentOptionObject.top_options.token;
            if (activity == null) {
                listener.onFailure(output);
            } else {
                // A missing or empty type defaults to "1"; any type other than "1", "2" or "3"
                // starts nothing, and the listener is only stored.
                if (paymentOptionObject.top_options.type == null || paymentOptionObject.top_options.type.isEmpty()) {
                    paymentOptionObject.top_options.type = "1";
                }
                if (paymentOptionObject.top_options.type != null && (paymentOptionObject.top_options.type.equals("1") || paymentOptionObject.top_options.type.equals("2") || paymentOptionObject.top_options.type.equals("3")))
                    activity.startTopPayment(output.token, paymentOptionObject.top_options.type);
            }
        } else if (paymentOptionObject != null && paymentOptionObject.provider == PaymentOptionObject.ProviderEnum.Web && paymentOptionObject.web_options != null) {
            if (ApplicationLoader.applicationActivity != null)
                ApplicationLoader.applicationActivity.presentFragment(new WebPaymentFragment(paymentOptionObject.web_options.url, new WebPaymentFragment.WebPaymentCallback() {
                    @Override
                    public void onPaymentSuccess() {
                        listener.onSuccess(output);
                    }

                    @Override
                    public void onPaymentFailure() {
                        listener.onFailure(output);
                    }
                }));
        } else if (paymentOptionObject != null && paymentOptionObject.provider != null && paymentOptionObject.provider == PaymentOptionObject.ProviderEnum.Card2CardTop) {
            if (paymentOptionObject.card2cardtop_options != null) {
                if (paymentOptionObject.card2cardtop_options.token != null) {

                }
            }
            output.token = paymentOptionObject.card2cardtop_options.token;
            activity.startCardToCardPayment(output.token);
        } else {
            // Null options or unmatched providers only show a long toast, and the listener is
            // still stored below.
            ToastUtils.showLongToast(activity, "برای دسترسی به این قابلیت به روزرسانی کنید");
        }

        // Stored after every branch, including the top branch that has already called onFailure
        // because the activity was null.
        callback = listener;

    }

    public void onPaymentResult(int status) {
        AppLogger.log("PaymentManager", "mplResponse");
        if (callback != null) {
            output.statusCode = "" + status;
            // Statuses 1, 3 and 7 count as success; any other value, such as 0 or 2, is a failure.
            if (status == 1 || status == 3 || status == 7) {
                callback.onSuccess(output);
            } else {
                callback.onFailure(output);
            }

            // Clearing both makes later results no-ops until startPayment runs again.
            callback = null;
            output = null;
        }
    }

    public void onActivityResult(Intent data) {
        AppLogger.log("PaymentManager", "mplResponse");
        // Drops the pending listener without calling it, so a later onPaymentResult reports
        // nothing; the intent is not read.
        callback = null;
        output = null;

    }
}
