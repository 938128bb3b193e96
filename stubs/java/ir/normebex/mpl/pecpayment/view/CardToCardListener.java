package ir.normebex.mpl.pecpayment.view;

import ir.normebex.mpl.pecpayment.network.listener.RequestListener;

/**
 * Stand-in for the payment gateway library's card-to-card listener (the library is not served
 * here).
 */
public interface CardToCardListener extends RequestListener {
}
