/*
 * Holds the data-center configuration, which supplies API and socket addresses and a table of
 * named stored values. loadDcs reads the configuration lazily from preferences. fetchDcs replaces
 * it from the server and saves it back to preferences as JSON. Address lookups fall back to
 * built-in defaults when no configuration is available, and rotateApi advances apiIndex so
 * getApiUrl moves to the next listed API.
 */
package ir.velsavan.iptv.messanger;

import com.google.gson.Gson;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.callback.DcCallback;
import ir.velsavan.iptv.callback.SimpleCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.DcsObject;
import ir.velsavan.iptv.model.MessangerOutput;

import org.Rubika.messenger.Utilities;

import retrofit2.Call;

public class DataCenterManager {
    private static volatile DataCenterManager instance;
    DcsObject dcsConfig;
    public int apiIndex = 0;

    private DataCenterManager() {
    }

    public static DataCenterManager getInstance() {
        if (instance == null) {
            instance = new DataCenterManager();
        }
        return instance;
    }

    /**
     * Answers from the cached configuration when the key is present. Otherwise it fetches the
     * configuration once and reports failure if the key is still absent.
     */
    public void getStorageValue(final String key, final DcCallback callback) {
        loadDcs();
        if (dcsConfig != null && dcsConfig.storage.containsKey(key)) {
            String value = dcsConfig.storage.get(key);
            callback.onSuccess(value);
        } else {
            fetchDcs(new SimpleCallback() {
                @Override
                public void onSuccess() {
                    String value = dcsConfig.storage.get(key);
                    if (value != null) {
                        callback.onSuccess(value);
                    }else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }
            });
        }
    }


    String defaultSocketUrl = "wss://socket.example:80";

    /**
     * Picks a socket address as the seed modulo the number of entries, counted in the map's
     * iteration order. For example, seed 7 with 3 entries picks index 1, the second entry.
     */
    public String getSocketUrl(int seed) {
        loadDcs();
        if (dcsConfig == null || dcsConfig.socket == null || dcsConfig.socket.size() <= 0) {
            return defaultSocketUrl;
        }
        seed = seed % dcsConfig.socket.size();
        int c = 0;
        for (String value : dcsConfig.socket.values()) {
            if (c == seed) {
                return value;
            }
            c++;
        }

        return defaultSocketUrl;
    }

    String defaultApiUrl = "https://api.example";

    public void rotateApi() {
        apiIndex++;
    }

    /**
     * Test mode overrides every other source. Otherwise, apiIndex modulo the length of
     * default_apis picks a key into the API map; for example, apiIndex 5 with 2 names picks index
     * 1. If that key has no address, the first API entry is returned.
     */
    public String getApiUrl() {
        loadDcs();
        if (AppLogger.isTestMode) {
            return "https://test-api.example";
        }
        if (dcsConfig == null || dcsConfig.API == null || dcsConfig.API.size() <= 0) {
            return defaultApiUrl;
        }
        if (dcsConfig.default_apis != null && dcsConfig.default_apis.length > 0) {
            String key = dcsConfig.default_apis[apiIndex % dcsConfig.default_apis.length];
            String value = dcsConfig.API.get(key);
            if (value != null) {
                return value;
            }
        }
        for (String value : dcsConfig.API.values()) {
            return value;
        }
        return defaultApiUrl;
    }

    /**
     * Parses the stored JSON only while no configuration is held in memory. A missing value or a
     * parse exception leaves dcsConfig null, which sends callers to the defaults.
     */
    public void loadDcs() {
        if (dcsConfig == null) {
            String dcJson = AppPreferences.getInstance().getString(AppPreferences.Key.dataCenterMessenger);
            if (dcJson == null || dcJson.isEmpty()) {
                return;
            }
            try {
                Gson gson = new Gson();
                dcsConfig = gson.fromJson(dcJson, DcsObject.class);
            } catch (Exception e) {
            }
        }

    }

    public void fetchDcs(final SimpleCallback callback) {
        int retryCount = 1;
        fetchDcsWithRetry(retryCount, callback);
    }

    /**
     * retryCount is the number of attempts. On failure or error with more than one left, the call
     * is repeated after 30 seconds on myQueue; fetchDcs passes 1, so it makes one attempt. A reply
     * replaces the cached configuration, is saved when non-null, and ApiClient is then reset.
     */
    public void fetchDcsWithRetry(final int retryCount, final SimpleCallback callback) {
        ApiClient.getInstance().getDcs(new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object o) {
                dcsConfig = (DcsObject) o;
                if (dcsConfig != null) {
                    AppPreferences.getInstance().putString(AppPreferences.Key.dataCenterMessenger, new Gson().toJson(dcsConfig));
                }
                if (callback != null) {
                    if (dcsConfig != null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
                ApiClient.getInstance().reset();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (retryCount > 1) {
                    Utilities.myQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            fetchDcsWithRetry(retryCount - 1, callback);
                        }
                    }, 30000);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onError(MessangerOutput messangerOutput) {
                if (retryCount > 1) {
                    Utilities.myQueue.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            fetchDcsWithRetry(retryCount - 1, callback);
                        }
                    }, 30000);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }


}
