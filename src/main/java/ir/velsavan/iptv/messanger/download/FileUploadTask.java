/*
 * Uploads one file in 128 KB parts. start() asks requestSendFile for the id, data center and send
 * hash, writes the id and data center into the message's file_inline, and looks up that data
 * center's storage url. The parts then go one at a time, each after the previous one succeeds. The
 * state field guards every callback, so after cancel, failure or completion late responses do
 * nothing and the listener hears onComplete or onFailed at most once.
 */
package ir.velsavan.iptv.messanger.download;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.callback.DcCallback;
import ir.velsavan.iptv.messanger.DataCenterManager;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.network.RetryCallback;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.FileLog;

import retrofit2.Call;

/**
 * Uploads the file of one message: requestSendFile gives the remote id, data center and send hash,
 * which go into the input's file_inline, then the parts go one at a time to that data center's
 * storage. A part that fails is sent again after 5, 10 and 30 s; accessHashRec comes with the parts.
 */
public class FileUploadTask {
    /**
     * Part count is the ceiling of size over partSize. A 300000-byte file gives (300000 + 131071)
     * / 131072 = 3 parts of 131072, 131072 and 37856 bytes.
     */
    private static final int partSize = 128 * 1024;
    /**
     * Indexed by the retry count: the first three retries wait 5, 10 and 30 s. A part whose retry
     * count reaches 3 fails the task.
     */
    private static final int[] retryDelays = {5000, 10000, 30000};

    private final String path;
    private final SendMessageInput input;
    private FileUploadListener listener;
    /**
     * Moves 0→1 in start, 1→2 in fail, 0→2 in cancel before start, and 1→3 after the last part.
     * Listener calls happen only while in state 1.
     */
    private int state;// 0=not started, 1=start , 2=canceled or failed, 3=done
    /**
     * Opened on the first part and kept open. Each readFully continues where the last part ended,
     * so parts must be read in order.
     */
    private RandomAccessFile file;
    private String storageUrl;
    private String accessHashSend;
    private long fileSize;
    private long uploadedBytes;
    private int totalParts;
    private int partIndex;
    /**
     * The last non-empty access_hash_rec returned by any part.
     */
    public String accessHashRec;

    public interface FileUploadListener {
        void onComplete(FileUploadTask task);

        void onFailed(FileUploadTask task);

        void onProgress(FileUploadTask task, float progress);
    }

    public FileUploadTask(String path, SendMessageInput input, int flags) {
        this.path = path;
        this.input = input;
    }

    /**
     * Must be set before start(); the listener is called without a null check.
     */
    public void setListener(FileUploadListener listener) {
        this.listener = listener;
    }

    public File getFile() {
        return new File(path);
    }

    public void start() {
        // A task runs at most once; a cancelled or finished task ignores start().
        if (state != 0)
            return;
        state = 1;
        // Size and part count are taken once here; the parts are cut from this size.
        fileSize = getFile().length();
        totalParts = (int) ((fileSize + partSize - 1) / partSize);
        RequestSendFileInput request = new RequestSendFileInput();
        request.size = fileSize;
        request.file_name = getFile().getName();
        request.mime = input.file_inline.mime;
        ApiClient.getInstance().requestSendFile(request, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                final RequestSendFileOutput output = (RequestSendFileOutput) response;
                accessHashSend = output.access_hash_send;
                input.file_inline.file_id = Long.parseLong(output.id);
                input.file_inline.dc_id = output.dc_id;
                DataCenterManager.getInstance().getStorageValue(output.dc_id, new DcCallback() {
                    @Override
                    public void onSuccess(String url) {
                        // Storage url and send hash must both be set before the first part is
                        // sent.
                        storageUrl = url;
                        uploadNextPart();
                    }

                    @Override
                    public void onFailure() {
                        fail();
                    }
                });
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                fail();
            }

            @Override
            public void onError(MessangerOutput output) {
                fail();
            }
        });
    }

    /**
     * A task that has started reports onFailed; one still waiting just never starts.
     */
    public void cancel() {
        // In-flight requests are not aborted. Their callbacks see a state other than 1 and return.
        if (state == 1) {
            fail();
        } else if (state == 0) {
            state = 2;
        }
    }

    private void uploadNextPart() {
        if (state != 1)
            return;
        // Every part is partSize bytes except the last, which gets the remainder.
        final byte[] part = new byte[(int) Math.min(partSize, fileSize - uploadedBytes)];
        try {
            if (file == null)
                file = new RandomAccessFile(getFile(), "r");
            // readFully throws EOFException if the file is now shorter than expected, which fails
            // the task.
            file.readFully(part);
        } catch (IOException e) {
            FileLog.e(e);
            fail();
            return;
        }
        // Parts are numbered from 1 on the wire, while partIndex counts from 0.
        ApiClient.getInstance().uploadPart(storageUrl, part, partIndex + 1, totalParts, accessHashSend, "" + input.file_inline.file_id, new ApiClient.PartUploadCallback() {
            @Override
            public void onSuccess(Call call, Object response) {
                if (state != 1)
                    return;
                SendFileOutput output = (SendFileOutput) response;
                if (output != null && output.access_hash_rec != null && output.access_hash_rec.length() != 0)
                    accessHashRec = output.access_hash_rec;
                uploadedBytes += part.length;
                partIndex++;
                // Progress is a 0 to 1 fraction. In the example, after part 2 it is 262144 /
                // 300000 ≈ 0.87.
                listener.onProgress(FileUploadTask.this, (float) uploadedBytes / fileSize);
                if (partIndex < totalParts) {
                    uploadNextPart();
                } else {
                    // State is set to done before the listener runs, so a cancel from onComplete
                    // does nothing.
                    state = 3;
                    closeFile();
                    listener.onComplete(FileUploadTask.this);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                fail();
            }

            @Override
            public void onRetry(final RetryCallback retryCallback, Throwable t) {
                if (state != 1)
                    return;
                if (retryCallback.retryCount < retryDelays.length) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the task may have been cancelled during the
                            // delay.
                            if (state == 1)
                                retryCallback.retry();
                        }
                    }, retryDelays[retryCallback.retryCount]);
                } else {
                    fail();
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                fail();
            }
        });
    }

    /**
     * Acts only in state 1, so repeated failures or a cancel after failing report onFailed only
     * once.
     */
    private void fail() {
        if (state == 1) {
            state = 2;
            closeFile();
            listener.onFailed(this);
        }
    }

    private void closeFile() {
        try {
            if (file != null) {
                file.close();
                // Cleared so closeFile can be called again without closing twice.
                file = null;
            }
        } catch (IOException e) {
            FileLog.e(e);
        }
    }
}
