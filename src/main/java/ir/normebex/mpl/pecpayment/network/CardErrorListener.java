/*
 * Volley error callback for a card request: any failure is reported to the request manager as
 * result -1 with the error flag set.
 */
package ir.normebex.mpl.pecpayment.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CardErrorListener implements Response.ErrorListener {
    private RequestManager requestManager;

    CardErrorListener(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        this.requestManager.notifyListeners(-1, true);
    }
}
