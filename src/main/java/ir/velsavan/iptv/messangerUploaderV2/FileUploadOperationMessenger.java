/*
 * Uploads one local file to a messenger server in fixed-size parts. start() switches to the stage
 * queue, and requestSendFile asks the API for an upload slot that supplies the remote file id,
 * access hash and data center. uploadNextPart then reads one chunk, resolves that data center's
 * storage URL and posts the chunk, and each acknowledged part calls uploadNextPart again, so at
 * most one part is in flight at a time. Progress offsets are kept in the "uploadinfo"
 * SharedPreferences under a key derived from the path, so a later operation on the same path and
 * size can resume, and they are removed when the upload finishes or fails. The Listener is told of
 * start, progress, completion and failure.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.callback.DcCallback;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.DataCenterManager;
import ir.velsavan.iptv.messanger.model.InputUploadBigFilePartObject;
import ir.velsavan.iptv.messanger.model.InputUploadFilePartObject;
import ir.velsavan.iptv.model.InstaRequestUploadFileInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.network.RetryCallback;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.FileLog;
import org.Rubika.messenger.Utilities;
import org.Rubika.tgnet.NativeByteBuffer;

import retrofit2.Call;

public class FileUploadOperationMessenger {

    /**
     * Created in the constructor, so it posts to that thread's Looper; it runs the delayed
     * retries, and clearing it on failure cancels any retry still waiting.
     */
    private Handler handler;
    /**
     * The "uploadinfo" store; start() loads it on the stage queue, and clearUploadState loads it
     * itself if that has not happened yet.
     */
    private SharedPreferences preferences;
    /**
     * Opened on the first uploadNextPart and read in order, so its position always marks where the
     * next part begins; clearUploadState closes it.
     */
    private FileInputStream fileStream;
    /**
     * Created only for files of 10 MiB or less, and fed every part's bytes, including parts
     * re-read during a resume.
     */
    private MessageDigest md5Digest;
    /**
     * Number of parts: fileSize divided by partSize, rounded up.
     */
    private int totalParts;
    /**
     * Either restored from the "_id" entry when resuming or drawn at random for a new upload.
     */
    private long fileId;
    /**
     * End offset of the last part read and handed to a request; on a resume it starts at the
     * stored offset.
     */
    private long uploadedBytes;
    /**
     * Bytes the server has acknowledged, plus any offset restored on resume.
     */
    private long confirmedBytes;
    /**
     * The file length, or channelMode itself when that is nonzero.
     */
    private long fileSize;
    private boolean uploadStarted;
    private boolean isLastPart = false;
    /**
     * Requests sent but not yet answered; it is compared with parallelRequests to decide whether
     * to read another part.
     */
    private int pendingRequests;
    /**
     * Zero-based index of the next part to read.
     */
    private int partIndex;
    /**
     * Sequence number given to each request and used as its key when the request completes.
     */
    private int requestIndex;
    /**
     * Computed as 2048 divided by the part size in KB, e.g. 32 for 64 KB parts.
     */
    private int parallelRequests = 1;
    /**
     * Bytes per part; the initial value is replaced when the stream is first opened.
     */
    private int partSize = 65536;
    /**
     * Reused read buffer of partSize bytes; each request takes its own copy of the bytes it needs.
     */
    private byte[] chunkBuffer;
    private HashMap<Integer, Integer> pendingParts = new HashMap<>();
    private Listener listener;
    private String filePath;
    private String fileHash;
    /**
     * Seconds since the epoch when the stream was opened, used to judge how old a stored resume
     * entry is.
     */
    private int startTime = 0;
    /**
     * When nonzero, its value is used as the file size, the total part count is sent as -1, and a
     * part is read only once the file holds a full part past uploadedBytes.
     */
    private int channelMode;
    /**
     * True for files over 10 MiB; this selects the big-part object, skips the digest, resumes by
     * skipping bytes and saves progress on 1 MiB boundaries.
     */
    private boolean isBigFile;
    /**
     * Cycles through 0 to 3; small files save progress when it is 0, which happens on the 1st,
     * 5th, 9th in-order acknowledgement and so on.
     */
    private int saveCounter;
    /**
     * Acknowledged parts that came in ahead of nextSavePart, keyed by part index, each holding the
     * end offset of its part.
     */
    private HashMap<Integer, PendingPart> pendingSaves = new HashMap<>();
    /**
     * Lowest part index whose acknowledgement has not yet been counted toward the saved resume
     * offset.
     */
    private int nextSavePart;
    enum UploadingStatus {
        notStarted, requestingSendFile, uploading, error, done, cancled
    }

    /**
     * start() acts only from notStarted, and uploadNextPart reads only while this is uploading, so
     * a call made after done or error does nothing.
     */
    UploadingStatus status = UploadingStatus.notStarted;
    public String remoteFileId;
    public String dcId;
    public String accessHash;
    private final int operationId;
    private final String fileName;
    private final String mimeType;
    /**
     * The last non-empty access_hash_rec returned by a part upload; the queue manager reports it
     * when the upload is done.
     */
    public String accessHashRec;

    /**
     * Must run on a thread that has a Looper, because the no-argument Handler binds to the current
     * thread's Looper.
     */
    public FileUploadOperationMessenger(int operationId, String filePath, String fileName, String mimeType) {
        this.handler = new Handler();
        this.filePath = filePath;
        this.operationId = operationId;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    public int getOperationId() {
        return operationId;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Works only once, from notStarted. The listener must be set first, because it is called at
     * once on the caller's thread; the preferences load and the send-file request follow on the
     * stage queue.
     */
    public void start() {
        if (status == UploadingStatus.notStarted) {
            listener.onUploadStarted(this);
            status = UploadingStatus.requestingSendFile;
            Utilities.stageQueue.postRunnable(new Runnable() {
                @Override
                public void run() {

                    preferences = ApplicationLoader.applicationContext.getSharedPreferences("uploadinfo", Activity.MODE_PRIVATE);
                    requestSendFile();
                }
            });
        }
    }

    /**
     * Removes every stored resume key for this file and closes the stream. It runs on completion
     * and on failure, so a later upload of the same path starts fresh.
     */
    private void clearUploadState() {
        if (preferences == null) {
            preferences = ApplicationLoader.applicationContext.getSharedPreferences("uploadinfo", Activity.MODE_PRIVATE);
        }
        // commit() writes synchronously, so the keys are gone before the stream is closed.
        preferences.edit().remove(fileHash + "_time").remove(fileHash + "_size").remove(fileHash + "_uploaded").remove(fileHash + "_id").remove(fileHash + "_iv").remove(fileHash + "_key").remove(fileHash + "_ivc").commit();
        try {
            if (fileStream != null) {
                fileStream.close();
                fileStream = null;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private void onFreshStart() {
    }

    /**
     * Asks the API for an upload slot using the file's current length, name and mime type. On
     * success it stores the returned access hash, id and data center and sends the first part from
     * the callback. On failure or error it marks the operation failed on the UI thread; nothing
     * has been stored by then, so nothing is cleared.
     */
    private void requestSendFile() {
        final InstaRequestUploadFileInput instaRequestUploadFileInput = new InstaRequestUploadFileInput();
        RequestSendFileInput requestSendFileInput = new RequestSendFileInput();
        File file = new File(filePath);
        requestSendFileInput.size = file.length();
        requestSendFileInput.file_name = fileName;
        requestSendFileInput.mime = mimeType;
        ApiClient.getInstance().requestSendFile(requestSendFileInput, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object results) {
                RequestSendFileOutput output = (RequestSendFileOutput) results;

                accessHash = output.access_hash_send;
                // The numeric id is kept as a string, the form uploadPart receives it in.
                remoteFileId = output.id + "";
                dcId = output.dc_id;
                status = UploadingStatus.uploading;
                uploadNextPart();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        status = UploadingStatus.error;
                        listener.onFailed(FileUploadOperationMessenger.this);
                    }
                });
            }

            @Override
            public void onError(MessangerOutput error) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        status = UploadingStatus.error;
                        listener.onFailed(FileUploadOperationMessenger.this);
                    }
                });
            }
        });
    }

    /**
     * Reads the next part of the file and uploads it.
     * Request is made in asynchronous mode.
     */
    private void uploadNextPart() {

        if (status == UploadingStatus.uploading) {
            final byte[] byteSize;
            final int currentPart;
            final int currentTotalParts;
            int currentRequestBytes;
            try {
                uploadStarted = true;
                // One-time setup on the first call: open the stream, size the parts and look for a
                // resumable entry.
                if (fileStream == null) {
                    File cacheFile = new File(filePath);
                    fileStream = new FileInputStream(cacheFile);
                    if (channelMode != 0) {
                        fileSize = channelMode;
                    } else {
                        fileSize = cacheFile.length();
                    }
                    // 10 * 1024 * 1024 = 10,485,760 bytes.
                    if (fileSize > 10 * 1024 * 1024) {
                        isBigFile = true;
                    } else {
                        try {
                            md5Digest = MessageDigest.getInstance("MD5");
                        } catch (NoSuchAlgorithmException e) {
                            FileLog.e(e);
                        }
                    }

                    // Part size in KB is fileSize divided by 3,072,000 and rounded up, but at
                    // least 64. For example, 5,242,880 bytes gives 2, which is raised to 64, so
                    // there are 64 KB parts, 32 parallel requests and 80 parts.
                    partSize = (int) Math.max(64, (fileSize + (3000 * 1024 - 1)) / (3000 * 1024));
                    // Sizes that do not divide 1024 are rounded up to a power of two starting from
                    // 64. For example, a 524,288,000-byte file gives 171, which becomes 256, so
                    // parts are 262,144 bytes, parallelRequests is 8 and totalParts is 2000.
                    if (1024 % partSize != 0) {
                        int newPartSize = 64;
                        while (partSize > newPartSize) {
                            newPartSize *= 2;
                        }
                        partSize = newPartSize;
                    }
                    parallelRequests = 2048 / partSize;
                    partSize *= 1024;
                    totalParts = (int) (fileSize + partSize - 1) / partSize;
                    chunkBuffer = new byte[partSize];

                    boolean isFromServer = false;
                    // The key prefix for all of this file's resume entries is derived from the
                    // path, so the same path maps to the same entries.
                    fileHash = Utilities.MD5(filePath);

                    int hashFromTime;
                    long hashFromNanoTime;

                    // Holds the file size stored for this key, or 0 if there is none; a resume is
                    // tried only when it equals the current size.
                    long timeDifference = preferences.getLong(fileHash + "_size", 0);

                    startTime = (int) (System.currentTimeMillis() / 1000);
                    if (channelMode == 0 && timeDifference == fileSize) {
                        fileId = preferences.getLong(fileHash + "_id", 0);

                        // The stored start time in seconds and the stored end offset of uploaded
                        // data.
                        hashFromTime = preferences.getInt(fileHash + "_time", 0);
                        hashFromNanoTime = preferences.getLong(fileHash + "_uploaded", 0);

                        if (hashFromTime != 0) {
                            // Entries expire after 24 hours (86,400 s) for big files and after 1.5
                            // hours (5,400 s) for small ones.
                            if (isBigFile && hashFromTime < startTime - 24 * 60 * 60) {
                                hashFromTime = 0;
                            } else if (!isBigFile && hashFromTime < startTime - 60 * 60 * 1.5f) {
                                hashFromTime = 0;
                            }
                            if (hashFromTime != 0) {
                                if (hashFromNanoTime > 0) {
                                    uploadedBytes = hashFromNanoTime;
                                    // Resume starts at the part after the saved offset. For
                                    // example, 1,048,576 bytes with 262,144-byte parts gives part
                                    // index 4.
                                    partIndex = (int) (hashFromNanoTime / partSize);

                                    if (!isBigFile) {

                                        // Small files re-read the parts already sent so that the
                                        // digest covers them and the stream is positioned at the
                                        // resume offset.
                                        for (int b = 0; b < uploadedBytes / partSize; b++) {
                                            int currentBytesSize = fileStream.read(chunkBuffer);
                                            NativeByteBuffer byteBuffer = new NativeByteBuffer(currentBytesSize);
                                            if (currentBytesSize != partSize || totalParts == partIndex + 1) {
                                                isLastPart = true;
                                            }
                                            byteBuffer.writeBytes(chunkBuffer, 0, currentBytesSize);
                                            byteBuffer.rewind();
                                            md5Digest.update(byteBuffer.buffer);

                                            byteBuffer.reuse();
                                        }
                                    } else {
                                        // Big files have no digest, so the stream simply skips the
                                        // uploaded bytes.
                                        fileStream.skip(hashFromNanoTime);
                                    }
                                    isFromServer = true;
                                }
                            } else {
                                // an expired entry keeps the stored file id
                                isFromServer = true;
                            }
                        }
                    }
                    // With no usable entry, a new random file id is drawn and the upload starts
                    // from zero.
                    if (!isFromServer) {
                        fileId = Utilities.random.nextLong();
                        if (channelMode == 0) {
                            onFreshStart();
                        }
                    }
                    // Acknowledged bytes and in-order save tracking both start at the resume
                    // point.
                    confirmedBytes = uploadedBytes;
                    nextSavePart = partIndex;
                }


                // In channel mode, nothing is read until the file holds a full part past
                // uploadedBytes.
                if (channelMode != 0) {
                    long currentChannelSize = fileStream.getChannel().size();
                    if (uploadedBytes + partSize > currentChannelSize) {

                        return;
                    }
                }
                // A read of -1 means the end of the stream, and no request is made.
                currentRequestBytes = fileStream.read(chunkBuffer);
                AppLogger.debug("currentRequestBytes", "current" + currentRequestBytes);

                if (currentRequestBytes == -1) {
                    return;
                }
                int currentRequestSize = currentRequestBytes;
                // && binds tighter than ||: the part is last when the read came back short, or,
                // outside channel mode, when it is the final computed part, e.g. index 79 of 80.
                if (currentRequestBytes != partSize || channelMode == 0 && totalParts == partIndex + 1) {
                    isLastPart = true;
                }
                NativeByteBuffer requestRawBuffer = new NativeByteBuffer(currentRequestBytes);
                requestRawBuffer.writeBytes(chunkBuffer, 0, currentRequestBytes);
                requestRawBuffer.rewind();
                // Only small files update the digest.
                if (!isBigFile) {
                    md5Digest.update(requestRawBuffer.buffer);
                }

                if (isBigFile) {
                    InputUploadBigFilePartObject object = new InputUploadBigFilePartObject();
                    object.file_part = partIndex;
                    object.file_id = fileId;
                    if (channelMode != 0) {
                        object.file_total_parts = -1;
                    } else {
                        object.file_total_parts = totalParts;
                    }
                    object.bytes = requestRawBuffer;

                    byteSize = chunkBuffer;
                    currentPart = partIndex;
                    currentTotalParts = totalParts;
                } else {
                    InputUploadFilePartObject object = new InputUploadFilePartObject();
                    object.file_part = partIndex;
                    object.file_id = fileId;

                    object.bytes = requestRawBuffer;

                    byteSize = chunkBuffer;
                    currentPart = partIndex;
                    currentTotalParts = totalParts;
                }

                // Advanced before the request is sent, so finalOffset below is the end offset of
                // this part, which becomes the resume point once the part is confirmed.
                uploadedBytes += currentRequestSize;
            } catch (Exception e) {
                FileLog.e(e);
                listener.onFailed(this);

                handler.removeCallbacksAndMessages(null);
                clearUploadState();

                return;
            }

            pendingRequests++;
            final int currentRequestNum = requestIndex++;

            final long finalOffset = uploadedBytes;
            // Captures the zero-based index of this part and advances partIndex for the next read.
            final int finalPart = partIndex++;
            final int finalCurrentRequestBytes = currentRequestBytes;

            AppLogger.debug("byteSize", byteSize.length + "");
            // An exact-length copy, so chunkBuffer can be refilled by the next read while this
            // request is still pending.
            final byte[] chunkData = Arrays.copyOfRange(chunkBuffer, 0, currentRequestBytes);
            final int partIndexFinal = currentPart;
            final int totalPartsFinal = currentTotalParts;

            // The storage URL for the data center is resolved first, and the part is then posted
            // to it.
            DataCenterManager.getInstance().getStorageValue(dcId, new DcCallback() {
                @Override
                public void onSuccess(String socketUrl) {
                    // Part numbers sent to the server are one-based: part index 0 is sent as 1.
                    ApiClient.getInstance().uploadPart(socketUrl, chunkData, partIndexFinal + 1, totalPartsFinal, accessHash, remoteFileId + "", new ApiClient.PartUploadCallback() {
                        @Override
                        public void onSuccess(Call call, Object bytes) {
                            SendFileOutput sendFileOutput = (SendFileOutput) bytes;
                            if (sendFileOutput != null) {
                                if (sendFileOutput.access_hash_rec != null && sendFileOutput.access_hash_rec.length() != 0)
                                    accessHashRec = sendFileOutput.access_hash_rec;
                            }
                            pendingParts.remove(currentRequestNum);
                            confirmedBytes += finalCurrentRequestBytes;
                            listener.onProgress(FileUploadOperationMessenger.this);
                            pendingRequests--;
                            // The upload is complete only when the last part has been read, no
                            // requests are pending and the status is still uploading; the stored
                            // progress is then removed.
                            if (isLastPart && pendingRequests == 0 && status == UploadingStatus.uploading) {

                                status = UploadingStatus.done;

                                listener.onDone(FileUploadOperationMessenger.this);
                                clearUploadState();
                            } else if (pendingRequests < parallelRequests) {
                                if (channelMode == 0) {
                                    if (saveCounter >= 4) {
                                        saveCounter = 0;
                                    }
                                    // An in-order acknowledgement moves nextSavePart past any
                                    // later parts already waiting in pendingSaves and takes the
                                    // highest contiguous end offset. For example, with
                                    // nextSavePart at 3 and part 4 waiting, an acknowledgement for
                                    // part 3 saves part 4's offset and moves on to 5.
                                    if (finalPart == nextSavePart) {
                                        nextSavePart++;
                                        long value = finalOffset;
                                        while (true) {
                                            PendingPart part = pendingSaves.get(nextSavePart);
                                            if (part == null) {
                                                break;
                                            }
                                            value = part.offset;
                                            pendingSaves.remove(nextSavePart);
                                            nextSavePart++;
                                        }

                                        // Big files save only on 1 MiB boundaries (1,048,576
                                        // bytes), which is every fourth part when parts are
                                        // 262,144 bytes; small files save when saveCounter is 0.
                                        if (isBigFile && value % (1024 * 1024) == 0 || !isBigFile && saveCounter == 0) {
                                            SharedPreferences.Editor EditorPreferences = preferences.edit();
                                            EditorPreferences.putLong(fileHash + "_uploaded", value);
                                            EditorPreferences.commit();
                                        }
                                    } else {
                                        // An acknowledgement that arrives ahead of order is held
                                        // until the parts before it are confirmed.
                                        PendingPart part = new PendingPart();
                                        part.offset = finalOffset;

                                        pendingSaves.put(finalPart, part);
                                    }
                                    saveCounter++;
                                }
                                uploadNextPart();
                            }
                        }


                        @Override
                        public void onFailure(Call call, Throwable t) {
                        }


                        @Override
                        public void onRetry(final RetryCallback retryCallback, Throwable t) {
                            // Retries while retryCount is at most 3; a higher count ends the
                            // upload as failed and clears its stored progress.
                            if (retryCallback.retryCount <= 3) {
                                int timeToRetry = 1000; // 1 second as default
                                int retryCount = retryCallback.retryCount;
                                if (retryCount == 1) {
                                    timeToRetry = 1000 * 5; // 5 seconds at first retry
                                } else if (retryCount == 2) {
                                    timeToRetry = 1000 * 10;
                                } else if (retryCount == 3) {
                                    // 30 seconds at the third retry.
                                    timeToRetry = 1000 * 30;
                                }
                                AppLogger.debug("Upload", "retry" + retryCallback.retryCount);
                                // Posted through handler, so removeCallbacksAndMessages(null) on
                                // failure cancels a retry that is still waiting.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryCallback.retry();
                                    }
                                }, timeToRetry);

                            } else {

                                pendingRequests--;
                                status = UploadingStatus.error;
                                listener.onFailed(FileUploadOperationMessenger.this);
                                handler.removeCallbacksAndMessages(null);
                                clearUploadState();
                            }

                        }

                        @Override
                        public void onError(MessangerOutput errorMessage) {
                            pendingRequests--;
                            status = UploadingStatus.error;
                            listener.onFailed(FileUploadOperationMessenger.this);
                            handler.removeCallbacksAndMessages(null);
                            clearUploadState();
                        }
                    });
                }


                @Override
                public void onFailure() {
                    pendingRequests--;
                    status = UploadingStatus.error;
                    listener.onFailed(FileUploadOperationMessenger.this);
                    handler.removeCallbacksAndMessages(null);
                    clearUploadState();
                }
            });
        }
    }

    /**
     * onFailed from the send-file request is posted to the UI thread; the other calls run on
     * whichever thread delivers the callback.
     */
    public interface Listener {

        void onUploadStarted(FileUploadOperationMessenger operation);

        void onProgress(FileUploadOperationMessenger operation);

        void onDone(FileUploadOperationMessenger operation);

        void onFailed(FileUploadOperationMessenger operation);
    }

    /**
     * The end offset of an acknowledged part that is waiting for earlier parts to be confirmed.
     */
    private class PendingPart {

        private long offset;
    }
}
