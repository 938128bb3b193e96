/*
 * JSON request used for card calls; it posts the given body and reports a bare application/json
 * content type, replacing the library default that appends a charset.
 */
package ir.normebex.mpl.pecpayment.network;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

final class CardJsonRequest extends JsonObjectRequest {
    private RequestManager requestManager;

    CardJsonRequest(RequestManager requestManager,
                    String url, JSONObject obj, CardResponseListener listener, CardErrorListener errorListener) {
        // Method code 1 is Volley's POST.
        super(1, url, obj, listener, errorListener);

        this.requestManager = requestManager;
    }

    @Override
    public final String getBodyContentType() {
        return "application/json";
    }
}
