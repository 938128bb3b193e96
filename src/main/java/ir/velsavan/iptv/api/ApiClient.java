/*
 * Builds the Retrofit ApiService for two requests and turns estimateRank replies into success or
 * error calls on a ResultListener. The service sits in a static field that initService fills and
 * every constructor reruns, so all instances return the newest client's service. Requests pass
 * through an OkHttp client that sets a JSON Content-Type and logs whole bodies when
 * AppLogger.isDebug is on. Replies are delivered through AndroidUtilities.runOnUIThread.
 */
package ir.velsavan.iptv.api;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.GajEstimateRankInput;
import ir.velsavan.iptv.model.GajEstimateRankOutput;
import ir.velsavan.iptv.model.StatusOutput;
import ir.velsavan.iptv.network.RetryCallback;

import java.io.IOException;
import java.nio.charset.Charset;

import org.Rubika.messenger.ApplicationLoader;

import org.Rubika.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private final static Charset charset = Charset.forName("UTF-8");
    static ApiClient instance;
    /**
     * Read only in initService, when Retrofit is built, so a later change has no effect until
     * initService runs again; both requests here pass absolute URLs that override it.
     */
    public String baseUrl = "https://panel.backend.example";
    public String estimateRankUrl = "https://ranking.backend.example/api/EstimateRank/get";
    private static ApiService service;

    public ApiClient() {

        initService();
    }

    public ApiService getService() {
        return service;
    }

    public void initService() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        if (AppLogger.isDebug)
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        else
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // The header interceptor is added first, so the logging interceptor sees the request with
        // Content-Type already set.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                // every request is sent as JSON
                okhttp3.Response response = chain.proceed(chain.request().newBuilder()
                        .header("Content-Type", "application/json").build());
                return response;
            }


        }).addInterceptor(httpLoggingInterceptor).build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(AndroidUtilities::runOnUIThread)
                .client(okHttpClient).build();
        service = retrofit.create(ApiService.class);

    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private class CallResult {
        public Call call;
        public Response response;
        public RetryCallback retryCallback;

        public CallResult(Call call, Response response, RetryCallback retryCallback) {
            this.call = call;
            this.response = response;
            this.retryCallback = retryCallback;
        }
    }

    /**
     * Makes exactly one listener call per reply. A non-2xx reply, a null body or a Status other
     * than "1" gives onError with a null Throwable, and only Status "1" gives onSuccess with the
     * raw Response. For example, a 200 reply whose body has Status "0" and an ErrorMessage reports
     * onError and then shows that message as a short toast if an activity is set.
     */
    private void handleResponse(CallResult callResult, ResultListener listener) {

        if (callResult.response.isSuccessful()) {
            // success
            GajEstimateRankOutput output = ((GajEstimateRankOutput) callResult.response.body());
            if (output == null) {
                listener.onError(callResult.call, null);
                return;
            }
            if (!output.Status.equals("1")) {
                listener.onError(callResult.call, null);
                if (output.ErrorMessage != null && ApplicationLoader.applicationActivity != null) {
                    ToastUtils.showShortToast(ApplicationLoader.applicationActivity, output.ErrorMessage);
                }
                return;
            }
            listener.onSuccess(callResult.call, callResult.response);
        } else {
            // fail, not 2xx
            listener.onError(callResult.call, null);
        }
    }


    /**
     * Enqueues the call and returns it so the caller can cancel it. This onResponse replaces
     * RetryCallback's and does not call super, so non-2xx replies go only through handleResponse.
     */
    public Call<GajEstimateRankOutput> estimateRank(GajEstimateRankInput input, final ResultListener listener) {
        Call<GajEstimateRankOutput> call;
        call = getService().estimateRank(estimateRankUrl, input);
        call.enqueue(new RetryCallback<GajEstimateRankOutput>(call) {
                         @Override
                         public void onResponse(Call<GajEstimateRankOutput> call, Response<GajEstimateRankOutput> response) {
                             handleResponse(new CallResult(call, response, this), listener);
                         }

                         @Override
                         public void onFailure(Call<GajEstimateRankOutput> call, Throwable t) {
                             // The listener hears of the failure even for a canceled call; super
                             // then registers this callback with NetworkMonitor unless the call
                             // was canceled.
                             listener.onError(call, t);
                             super.onFailure(call, t);
                         }
                     }
        );
        return call;
    }

    /**
     * onError gets null for HTTP or Status errors and the transport exception for network
     * failures, which lets a listener tell the two apart.
     */
    public interface ResultListener {

        void onSuccess(Call call, Response response);

        void onError(Call call, Throwable t);
    }

    /**
     * GETs the given absolute URL with the JVM's http.agent property as User-Agent, using
     * "Mozilla/5.0" when the property is unset or empty. Both callbacks are empty and skip super,
     * so the reply and any failure are dropped.
     */
    public Call<StatusOutput> sendUserAgent(String url) {
        String value = System.getProperty("http.agent");
        if (value == null || value.isEmpty()) {
            value = "Mozilla/5.0";
        }
        final Call<StatusOutput> call;
        call = getService().sendUserAgent(url, value);
        call.enqueue(new RetryCallback<StatusOutput>(call) {
                         @Override
                         public void onResponse(Call<StatusOutput> call, Response<StatusOutput> response) {
                         }

                         @Override
                         public void onFailure(Call<StatusOutput> call, Throwable t) {
                         }
                     }
        );
        return call;
    }
}
