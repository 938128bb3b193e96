/*
 * Downloads an app's file into a temporary part file in fixed-size byte ranges, resumes from
 * whatever the part file already holds, and then moves the result into the apps directory. start()
 * queues requestDownloadLink on the stage queue. requestDownloadLink checks the paths, opens the
 * part file at its current length and asks the API for the download URL and size. downloadChunk
 * then fetches one range per call and chains itself from each response until an empty range
 * arrives, which leads to the rename and onComplete. The state field gates every step, so cancel()
 * stops the chain at the next request. The listener must be set before start(), because failure
 * paths call it directly.
 */
package ir.velsavan.iptv.messanger.download;

import okhttp3.ResponseBody;

import ir.velsavan.iptv.api.ApiRequestManager;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.GetAppLinkInput;
import ir.velsavan.iptv.model.GetAppLinkOutput;
import ir.velsavan.iptv.model.MessangerOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.Utilities;

import retrofit2.Call;
import retrofit2.Response;

public class AppFileDownloader {


    /**
     * Each range request spans downloadedBytes to downloadedBytes + bufferSize, so every step asks
     * for 131072 bytes.
     */
    private int bufferSize = 1024 * 128;
    private int state;// 0=not started, 1=start , 2=canceled, 3=done
    private String downloadUrl;
    private RandomAccessFile randomAccessFile;
    private File partFile;
    private FileInputStream inputStream;
    private Listener listener;
    public final AppAbsObject appObject;
    public String statusText = "";
    /**
     * Counts the bytes already in the part file, and serves both as the seek offset and as the
     * start of the next range.
     */
    public long downloadedBytes=0;
    /**
     * Stays 1 until the link response replaces it with the size reported by the server.
     */
    public long fileSize =1;


    /**
     * Makes sure the storage directories exist, then records the final directory, the temp
     * directory and the file name that later steps combine into the part and final paths.
     */
    public AppFileDownloader(AppAbsObject appObject) {
        this.appObject = appObject;
        AppDirs.createStorageDirs();
        cacheDir = AppDirs.getAppsDir();
        tempDir = AppDirs.getDownloadTempAppsDir();
        fileName = appObject.getFileName();
    }



    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only acts from state 0, so a second call, or a call after cancel, does nothing; the link
     * request then runs on the stage queue rather than on the caller's thread.
     */
    public void start() {
        if (state == 0) {
            state = 1;
            Utilities.stageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    requestDownloadLink();
                }
            });
        }
    }

    /**
     * Any state except done, including not started, becomes canceled and reports onFailed; a chunk
     * response already in flight is still written, but the following downloadChunk returns at its
     * state check.
     */
    public void cancel() {
        if (state != 3) {
            state = 2;
            listener.onFailed(this);
            closeStream();
        }
    }

    private void closeStream() {

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    File cacheDir;
    File tempDir;
    String fileName;

    /**
     * Ignored unless state is still 1 when the queued task runs, which covers a cancel() that
     * arrives between start() and this call.
     */
    private void requestDownloadLink() {
        if (state != 1) return;
        try {
            partFile = new File(tempDir, fileName);
            // Both the temp path and the final path must resolve inside their own directories; a
            // name such as "../x" resolves outside them, so the download fails before any file is
            // opened.
            if (!isInsideDir(tempDir, partFile) || !isInsideDir(cacheDir, new File(cacheDir, fileName))) {
                listener.onFailed(this);
                return;
            }
            // Resume point: a part file of 262144 bytes sets downloadedBytes to 262144, the file
            // pointer moves there, and the first range starts at that offset.
            if (partFile.exists()) {
                downloadedBytes = (int) partFile.length();
                AppLogger.log("", "downloaded count " + downloadedBytes);
            }
            randomAccessFile = new RandomAccessFile(partFile, "rw");
            if (downloadedBytes != 0) {
                randomAccessFile.seek(downloadedBytes);
                AppLogger.log("", "Skipped count " + downloadedBytes);
            }

            GetAppLinkInput input = new GetAppLinkInput();
            input.device_token = AppPreferences.getDeviceToken(ApplicationLoader.applicationContext);
            input.app_id = appObject.app_id;

            // On a response, the body is treated as the link output, its url and size are stored,
            // and the first chunk is requested.
            ApiRequestManager.getInstance().getAppLink(input, new ApiRequestManager.RequestCallback() {
                @Override
                public void onResponse(Call call, Response response) {
                    GetAppLinkOutput output = (GetAppLinkOutput) response.body();
                    downloadUrl = output.url;
                    fileSize = output.file_size;
                    downloadChunk();
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    listener.onFailed(AppFileDownloader.this);
                }
            });
        } catch (MalformedURLException e) {
            listener.onFailed(this);
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
            listener.onFailed(this);
        }

    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links; the separator is appended
     * so that a base of "/data/apps" does not match "/data/apps2/f".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Fetches a single range per call; each non-empty response calls this method again, so the
     * download runs as a chain of callbacks rather than as a loop.
     */
    void downloadChunk() {
        if (state != 1) return;
        ApiClient.getInstance().downloadRange(downloadUrl, downloadedBytes, downloadedBytes + bufferSize, new ApiClient.ApiCallback() {

            @Override
            public void onResponse(Call call, Object response) {
                ResponseBody bytesResponse = ((ResponseBody) response);
                AppLogger.log("downloaded", "0.1");
                try {
                    AppLogger.log("downloaded", "1");

                    byte[] bytes = bytesResponse.bytes();
                    // Writes at the current file pointer, which follows downloadedBytes from the
                    // initial seek onward, so each chunk is appended right after the previous one.
                    randomAccessFile.write(bytes);
                    downloadedBytes += bytes.length;


                    AppLogger.log("downloaded", "2");
                    // an empty chunk means the whole file has been received
                    if (bytes.length != 0) {
                        // The next range is requested before progress is reported, and progress is
                        // reported only while the download is still in state 1.
                        downloadChunk();
                        if (state == 1) {
                            listener.onProgress(AppFileDownloader.this);
                        }
                    } else {
                        // The part file is closed before it is renamed from the temp directory to
                        // the apps directory under the same name.
                        randomAccessFile.close();
                        new File(tempDir, fileName).renameTo(new File(cacheDir, fileName));

                        listener.onComplete(AppFileDownloader.this);
                    }
                } catch (IOException e) {
                    listener.onFailed(AppFileDownloader.this);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                listener.onFailed(AppFileDownloader.this);
            }

            @Override
            public void onError(MessangerOutput output) {
                listener.onFailed(AppFileDownloader.this);
            }
        });

    }

    public interface Listener {
        void onFailed(AppFileDownloader appFileDownloader);

        void onComplete(AppFileDownloader appFileDownloader);

        void onProgress(AppFileDownloader appFileDownloader);
    }
}
