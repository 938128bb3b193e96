/*
 * Volley success callback that reads the reply's Status field and reports the originating
 * request's card position to the request manager.
 */
package ir.normebex.mpl.pecpayment.network;

import com.android.volley.Response;

import ir.normebex.mpl.pecpayment.data.model.CardDeleteRequest;

import org.json.JSONObject;

final class CardResponseListener implements Response.Listener {
    private RequestManager requestManager;
    private CardDeleteRequest cardRequest;

    CardResponseListener(RequestManager requestManager, CardDeleteRequest cardRequest)
    {
        this.requestManager = requestManager;
        this.cardRequest = cardRequest;
    }

    @Override
    public final void onResponse(Object obj)
    {
        // The cast holds because a JsonObjectRequest delivers its parsed reply as a JSONObject.
        JSONObject response = (JSONObject) obj;
        try {
            // Status 0 and every other value both notify with the card position and hasError
            // false; a missing or non-numeric Status throws, is only logged, and no listener is
            // told.
            if (response.getInt("Status") == 0)
            {
                this.requestManager.notifyListeners(this.cardRequest.getCardPosition(), false);
            }

            else
            {
                this.requestManager.notifyListeners(this.cardRequest.getCardPosition(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
