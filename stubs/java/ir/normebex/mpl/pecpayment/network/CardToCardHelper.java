package ir.normebex.mpl.pecpayment.network;

import android.content.Context;

import ir.normebex.mpl.pecpayment.data.model.CardDeleteRequest;
import ir.normebex.mpl.pecpayment.view.CardToCardListener;

/**
 * Stand-in for the payment gateway library's card-to-card request helper (the gateway is not
 * served here). It reaches no server and deletes no card, so the listener is never told of a
 * deletion.
 */
public class CardToCardHelper {
    private static CardToCardHelper instance;

    public static CardToCardHelper getInstance(Context context) {
        if (instance == null)
            instance = new CardToCardHelper();
        return instance;
    }

    public void sendDeleteRequest(CardDeleteRequest request, CardToCardListener listener) {
    }
}
