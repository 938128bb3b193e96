/*
 * Sends an avatar file to the server and reports the result through UploadCallback. Its RemoteApi
 * comes from ApiClient.createApi, so uploads carry the same auth header and callback thread as
 * other requests. Outcomes are mapped as in ApiClient.enqueue, with a non-2xx reply turned into an
 * IOException reading "HTTP " plus the code.
 */
package ir.velsavan.iptv.network;

import java.io.IOException;

import ir.velsavan.iptv.imageupload.ProgressRequestBody;
import ir.velsavan.iptv.model.UploadAvatarOutput;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads the avatar over upload_avatar, with the file's name in the fileName header.
 */
public class UploadApiClient {

    static UploadApiClient instance;
    private final RemoteApi api = ApiClient.createApi();

    public interface UploadCallback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Throwable t);
    }

    public static UploadApiClient getUploadClient() {
        if (instance == null) {
            instance = new UploadApiClient();
        }
        return instance;
    }

    public Call<UploadAvatarOutput> uploadFile(ProgressRequestBody body, final UploadCallback callback) {
        // body.file must be set. Its bare name, without the directory, is passed as the header
        // value.
        Call<UploadAvatarOutput> call = api.uploadAvatar(body.file.getName(), body);
        call.enqueue(new RetryCallback<UploadAvatarOutput>(call) {
            @Override
            public void onResponse(Call<UploadAvatarOutput> call, Response<UploadAvatarOutput> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<UploadAvatarOutput> call, Throwable t) {
                callback.onFailure(call, t);
                super.onFailure(call, t);
            }
        });
        return call;
    }
}
