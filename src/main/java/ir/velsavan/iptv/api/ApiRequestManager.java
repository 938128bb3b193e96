/*
 * Keeps one RemoteApi and sends getAppLink requests to appLinkUrl through a RetryCallback, turning
 * HTTP errors into failures.
 */
package ir.velsavan.iptv.api;

import java.io.IOException;

import ir.velsavan.iptv.model.GetAppLinkInput;
import ir.velsavan.iptv.model.GetAppLinkOutput;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.network.RemoteApi;
import ir.velsavan.iptv.network.RetryCallback;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks the app store for an app's download link and size.
 */
public class ApiRequestManager {

    /**
     * Public and mutable; each getAppLink reads it when the call is built.
     */
    public static String appLinkUrl = "https://store.backend.example/getAppLink";

    static ApiRequestManager instance;
    private final RemoteApi api = ApiClient.createApi();

    public interface RequestCallback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Throwable t);
    }

    /**
     * Created the first time it is asked for, then reused.
     */
    public static ApiRequestManager getInstance() {
        if (instance == null) {
            instance = new ApiRequestManager();
        }
        return instance;
    }

    public Call<GetAppLinkOutput> getAppLink(GetAppLinkInput input, final RequestCallback callback) {
        Call<GetAppLinkOutput> call = api.getAppLink(appLinkUrl, input);
        call.enqueue(new RetryCallback<GetAppLinkOutput>(call) {
            @Override
            public void onResponse(Call<GetAppLinkOutput> call, Response<GetAppLinkOutput> response) {
                // A non-2xx reply goes to onFailure as an IOException naming the status code, for
                // example "HTTP 404".
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<GetAppLinkOutput> call, Throwable t) {
                // The caller hears about the failure first, and RetryCallback's own onFailure runs
                // after.
                callback.onFailure(call, t);
                super.onFailure(call, t);
            }
        });
        // The returned Call lets the caller cancel the request.
        return call;
    }
}
