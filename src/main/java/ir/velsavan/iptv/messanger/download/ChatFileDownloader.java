/*
 * Downloads the file attached to a chat message into a temporary part file in byte ranges, resumes
 * from the part file's length, and moves the finished file into the public download directory.
 * start() queues openFile on the stage queue; openFile checks the paths, opens and seeks the part
 * file, and calls downloadChunk. Each chunk first resolves the storage host for the message's
 * dc_id through DataCenterManager, then requests the next 131072 bytes using the message's access
 * hash and file id. Progress and failure are broadcast on the UI thread through
 * NotificationCenter's myDownloadProgressChanged, with a fraction or -1, while the listener
 * receives onFailed or onComplete. The state field gates each step in the same way cancel() relies
 * on.
 */
package ir.velsavan.iptv.messanger.download;

import android.content.Context;
import android.content.SharedPreferences;

import okhttp3.ResponseBody;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.callback.DcCallback;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.DataCenterManager;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.MessangerOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.messenger.Utilities;

import retrofit2.Call;

public class ChatFileDownloader {

    private int bufferSize = 1024 * 64;
    private int state;// 0=not started, 1=start , 2=canceled, 3=done
    private RandomAccessFile randomAccessFile;
    private File partFile;
    private FileInputStream inputStream;
    private SharedPreferences prefs;
    /**
     * Appended to the start log entries so that separate downloads can be told apart in the log.
     */
    public String logTag = "";
    /**
     * Supplies the dc id, access hash, file id, total size and downloaded name that every step of
     * the download uses.
     */
    private final ChatMessageObject message;
    private Listener listener;

    /**
     * The final directory is the public download directory and the part file lives in a separate
     * temp directory, both under the name taken from file_inline.
     */
    public ChatFileDownloader(ChatMessageObject message) {
        this.message = message;


        destDir = AppDirs.getPublicDownloadDir();
        tempDir = AppDirs.getDownloadTempDir();
        fileName = message.file_inline.getFileDownloadedName();
    }

    private HashMap<Integer, Integer> idMap = new HashMap<Integer, Integer>();

    /**
     * Counts the bytes already in the part file and gives the start of the next range.
     */
    private long downloadedBytes = 0;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onFailed(ChatFileDownloader appFileDownloader);

        void onComplete(ChatFileDownloader appFileDownloader);
    }

    /**
     * Only moves from state 0 to 1, so repeated calls do nothing; the queued task loads the prefs
     * and then opens the file off the caller's thread.
     */
    public void start() {
        AppLogger.log("startDwonload", logTag);
        if (state == 0) {
            AppLogger.log("startDwonload2", logTag);
            state = 1;
            Utilities.stageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {
                    prefs = ApplicationLoader.applicationContext.getSharedPreferences("downloadinfo", Context.MODE_PRIVATE);
                    openFile();
                }
            });
        }
    }

    File destDir;
    File tempDir;

    String fileName;

    /**
     * Any state except done becomes canceled and reports onFailed; a chunk already in flight is
     * still written, but the next downloadChunk returns at its state check.
     */
    public void cancel() {
        if (state != 3) {
            state = 2;
            listener.onFailed(this);
            closeStream();
        }
    }

    /**
     * Loads the prefs if start's queued task has not done so yet, then closes inputStream if one
     * is open; errors are logged, not thrown.
     */
    private void closeStream() {
        if (prefs == null) {
            prefs = ApplicationLoader.applicationContext.getSharedPreferences("downloadinfo", Context.MODE_PRIVATE);
        }

        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /**
     * Ignored unless state is still 1 when the queued task runs; every error, including a part
     * file that cannot be opened, is reported through onFailed.
     */
    private void openFile() {
        AppLogger.log("start", "start" + fileName);
        if (state != 1) return;
        try {

            partFile = new File(tempDir, fileName);
            // Both paths must resolve inside their directories; a downloaded name such as "../x"
            // resolves outside them, so the download fails before anything is written.
            if (!isInsideDir(tempDir, partFile) || !isInsideDir(destDir, new File(destDir, fileName))) {
                listener.onFailed(this);
                return;
            }
            // Resume point: a part file of 393216 bytes sets downloadedBytes to 393216, and
            // writing and the next range both continue from there.
            if (partFile.exists()) {
                downloadedBytes = (int) partFile.length();
                AppLogger.log("", "downloaded count " + downloadedBytes);
            }
            randomAccessFile = new RandomAccessFile(partFile, "rw");
            if (downloadedBytes != 0) {
                randomAccessFile.seek(downloadedBytes);
                AppLogger.log("", "Skipped count " + downloadedBytes);
            }
            downloadChunk();
        } catch (MalformedURLException e) {
            listener.onFailed(this);
        } catch (FileNotFoundException e) {
            listener.onFailed(this);
        } catch (IOException e) {
            listener.onFailed(this);
        }

    }

    /**
     * Compares canonical paths, which resolves ".." and symbolic links; the appended separator
     * keeps "/dl2/f" from matching a base of "/dl".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Fetches a single range per call and chains itself from each non-empty response, so the
     * download runs as a sequence of callbacks.
     */
    void downloadChunk() {
        AppLogger.log("downloaded", "start" );
        if (state != 1) return;
        // The storage host is looked up again for every chunk; if the lookup fails, the listener
        // is told and the UI receives -1.
        DataCenterManager.getInstance().getStorageValue(message.file_inline.dc_id, new DcCallback() {
            @Override
            public void onSuccess(String dc) {
                // Requests a range starting at downloadedBytes and ending 131072 bytes later, so
                // at 393216 the range requested is 393216 to 524288.
                ApiClient.getInstance().downloadFileRange(dc, downloadedBytes, downloadedBytes + 131072L, message.file_inline.access_hash_rec, "" + message.file_inline.file_id, new ApiClient.ApiCallback() {

                    @Override
                    public void onResponse(Call call, Object response) {
                        ResponseBody bytesResponse = ((ResponseBody) response);
                        AppLogger.log("downloaded", "0.1");
                        try {
                            AppLogger.log("downloaded", "1");

                            byte[] bytes = bytesResponse.bytes();
                            randomAccessFile.write(bytes);
                            downloadedBytes += bytes.length;


                            AppLogger.log("downloaded", "2");
                            // an empty chunk means the whole file has been received
                            if (bytes.length != 0) {
                                // The next range is requested before the progress notification
                                // below is posted for this chunk.
                                downloadChunk();
                            } else {
                                randomAccessFile.close();
                                new File(tempDir, fileName).renameTo(new File(destDir, fileName));

                                listener.onComplete(ChatFileDownloader.this);
                            }
                            // Posted after every chunk, including the final empty one, as
                            // downloadedBytes divided by the file size in float arithmetic; 393216
                            // of 1048576 posts 0.375.
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myDownloadProgressChanged, message, (float) downloadedBytes / message.file_inline.size);
                                }
                            });
                            AppLogger.log("downloaded", "3" );
                            // Logs progress in thousands of bytes using integer division, so
                            // 393216 is logged as 393.
                            AppLogger.log("downloaded", bytes.length + " progress: " + downloadedBytes / 1000);
                        } catch (IOException e) {
                            listener.onFailed(ChatFileDownloader.this);
                        }
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        // Failures post -1.0f, which falls outside the 0 to 1 range of the
                        // progress fractions, so observers can tell failure apart from progress.
                        listener.onFailed(ChatFileDownloader.this);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myDownloadProgressChanged, message, -1.0f);
                            }
                        });
                    }

                    @Override
                    public void onError(MessangerOutput output) {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myDownloadProgressChanged, message, -1.0f);
                            }
                        });
                        listener.onFailed(ChatFileDownloader.this);
                    }
                });
            }

            @Override
            public void onFailure() {
                listener.onFailed(ChatFileDownloader.this);
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myDownloadProgressChanged, message, -1.0f);
                    }
                });               
            }
        });

    }
}
