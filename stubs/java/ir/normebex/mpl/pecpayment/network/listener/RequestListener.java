package ir.normebex.mpl.pecpayment.network.listener;

/**
 * Stand-in for the payment gateway library's request listener (the library is not served here).
 */
public interface RequestListener {
    void onResult(int result);
}
