/*
 * Base Retrofit callback that keeps its Call so the request can be sent again. retry counts the
 * attempt and enqueues a clone with this same callback. A non-2xx reply calls the overridable
 * onRetry hook. A transport failure registers this callback with NetworkMonitor unless the call
 * was canceled.
 */
package ir.velsavan.iptv.network;

import org.Rubika.messenger.ApplicationLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetryCallback<T> implements Callback<T> {
    private static final String TAG = RetryCallback.class.getSimpleName();
    public int retryCount = 0;

    private final Call<T> call;

    public RetryCallback(Call<T> call) {
        this.call = call;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (call.isCanceled()) return;
        if (!response.isSuccessful()) {
            onRetry();
        }

    }

    public void onRetry() {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (!call.isCanceled())
            NetworkMonitor.getInstance().onInternetFailed(ApplicationLoader.applicationContext, this);
    }

    public void retry() {
        retryCount += 1;
        // A Retrofit Call runs only once, so a clone is sent; canceling the original does not stop
        // the clone.
        call.clone().enqueue(this);
    }
}
