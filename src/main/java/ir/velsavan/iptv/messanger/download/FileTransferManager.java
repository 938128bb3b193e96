/*
 * Coordinates chat file uploads and downloads, each on its own serial DispatchQueue. Uploads are
 * keyed by local path and go into a priority lane or a normal lane. In each lane one
 * FileUploadTask runs and the rest wait in a first-in, first-out list. A finished upload writes
 * its file size and access hash into the SendMessageInput and, when asked, sends the message
 * through ApiClient. MessageManager and PendingMessageQueue then receive the outcome. Downloads
 * are keyed by the file's downloaded name and started through ChatFileDownloader. Progress and
 * results go to the UI thread through NotificationCenter and to one optional UploadListener.
 */
package ir.velsavan.iptv.messanger.download;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.MessageManager;
import ir.velsavan.iptv.messanger.PendingMessageQueue;
import ir.velsavan.iptv.model.ActionObject;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.SetActionInput;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.DispatchQueue;
import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

public class FileTransferManager {
    /**
     * Volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FileTransferManager instance = null;
    /**
     * Chat id mapped to the last time, in milliseconds, an Uploading action was sent; it limits
     * those calls to one per five seconds per chat.
     */
    Map<String, Long> lastActionTimes = new HashMap<>();
    private HashMap<Integer, File> pendingFiles = null;
    /**
     * Serial queue on which upload registration, lane counters and completion bookkeeping run.
     */
    private volatile DispatchQueue uploadQueue = new DispatchQueue("fileUploadQueue");
    /**
     * Serial queue for download registration and the download counter.
     */
    private volatile DispatchQueue downloadQueue = new DispatchQueue("fileloadQueue");
    /**
     * Normal-lane uploads waiting for the running one to end.
     */
    private LinkedList<FileUploadTask> pendingUploads = new LinkedList<>();
    /**
     * Priority-lane uploads waiting; this lane has its own counter, so a priority upload never
     * waits behind a normal one.
     */
    private LinkedList<FileUploadTask> pendingPriorityUploads = new LinkedList<>();
    private LinkedList<ChatFileDownloader> pendingDownloads = new LinkedList<>();
    /**
     * Running or waiting uploads by local path; a second request for the same path is ignored
     * while one is registered.
     */
    private ConcurrentHashMap<String, FileUploadTask> uploadTasksByPath = new ConcurrentHashMap<>();
    /**
     * Downloads keyed by the file's downloaded name; the key is built as "" + name, so a null name
     * becomes the text "null".
     */
    private ConcurrentHashMap<String, ChatFileDownloader> downloadTasksByName = new ConcurrentHashMap<>();
    /**
     * Single listener that gets upload progress, upload failures, and completions of both uploads
     * and downloads; null means none.
     */
    private UploadListener uploadListener = null;
    private int activeDownloads = 0;
    private int pendingCount = 0;
    private int retryCount = 0;
    /**
     * Started normal-lane uploads; a task starts only while this is below 1.
     */
    private int activeUploads = 0;
    /**
     * Started priority-lane uploads, with the same limit of one.
     */
    private int activePriorityUploads = 0;

    public static FileTransferManager getInstance() {
        // Reads the volatile field once so the common path takes no lock.
        FileTransferManager localInstance = instance;
        if (localInstance == null) {
            synchronized (FileTransferManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FileTransferManager();
                }
            }
        }
        return localInstance;
    }

    public void cancelUpload(final String path){
        // Runs on uploadQueue so it is ordered with registration and completion steps.
        uploadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                FileUploadTask task = uploadTasksByPath.get(path);
                if (task != null){
                    // The task may sit in either waiting list, so both are tried. The map entry
                    // and the lane counters are not changed in this method.
                    pendingUploads.remove(task);
                    pendingPriorityUploads.remove(task);
                    task.cancel();
                }
            }
        });
    }

    /**
     * آپلود فایل ارسالی بر روی سرور
     *
     * @param path
     */
    public void uploadFile(final String path, final SendMessageInput input, final boolean priority, final int uploadFlags) {
        // A null path is dropped at once. Otherwise all work is posted to uploadQueue, and the
        // task is created, registered and admitted to a lane there.
        if (path == null)
            return;
        AppLogger.log("upload File", path);
        uploadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                AppLogger.log("upload File ", "firstQ "+ path);
                // Checked on the queue so two quick calls for one path cannot both create tasks.
                if (uploadTasksByPath.containsKey(path))
                    return;
                int flags = uploadFlags;
                final FileUploadTask task = new FileUploadTask(path, input, flags);
                // Registered before the listener and start, so duplicate requests arriving later
                // see it.
                uploadTasksByPath.put(path, task);
                task.setListener(new FileUploadTask.FileUploadListener() {
                    @Override
                    public void onComplete(final FileUploadTask fileUploadTask) {
                        // Completion bookkeeping is posted back onto uploadQueue so the lane
                        // counters change only there.
                        uploadQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.log("upload File ", "finish " + path);

                                uploadTasksByPath.remove(path);
                                // The priority flag given to uploadFile chooses which lane's slot
                                // is freed and whose waiting list is polled.
                                if (priority) {
                                    activePriorityUploads--;
                                    if (activePriorityUploads < 1) {
                                        FileUploadTask task = pendingPriorityUploads.poll();
                                        if (task != null) {
                                            activePriorityUploads++;
                                            task.start();
                                        }
                                    }


                                } else {
                                    activeUploads--;
                                    if (activeUploads < 1) {
                                        FileUploadTask task = pendingUploads.poll();
                                        if (task != null) {
                                            activeUploads++;
                                            task.start();
                                        }
                                    }
                                }
                                // Size is read from the local file at path, and the receiving
                                // access hash is copied from the finished task into the message
                                // input.
                                input.file_inline.size = new File(path).length();
                                input.file_inline.access_hash_rec = fileUploadTask.accessHashRec;
                                if (input.isSendAfterUpload) {
                                    // Only inputs flagged isSendAfterUpload are sent here, after
                                    // the file is on the server.
                                    ApiClient.getInstance().sendMessage(input, new ApiClient.ApiCallback() {
                                        @Override
                                        public void onResponse(Call call, Object response) {
                                            SendMessageOutput sendMessageOutput = (SendMessageOutput) response;
                                            // The response is stamped with the request's rnd and
                                            // chat_id so processOutgoingMessage and removeDraft
                                            // can match it to the pending draft.
                                            sendMessageOutput.rnd = input.rnd;
                                            sendMessageOutput.chat_id = input.chat_id;
                                            // The sent copy keeps the uploaded file, so it need not be downloaded.
                                            sendMessageOutput.message.localLocation = path;

                                            MessageManager.getInstance().processOutgoingMessage(sendMessageOutput);
                                            PendingMessageQueue.getInstance().removeDraft(sendMessageOutput.chat_id, sendMessageOutput.rnd);
                                        }

                                        @Override
                                        public void onFailure(Call call, Throwable error) {
                                            // A failed send keeps the draft but marks it as an
                                            // error, and observers get -1 as the progress value.
                                            PendingMessageQueue.getInstance().markDraftError(input.chat_id, input.rnd);
                                            AndroidUtilities.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUploadProgressChanged, input, -1f);
                                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(MessangerOutput messangerOutput) {
                                            PendingMessageQueue.getInstance().markDraftError(input.chat_id, input.rnd);
                                            AndroidUtilities.runOnUIThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUploadProgressChanged, input, -1f);
                                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
                                                }
                                            });
                                        }
                                    });
                                }

                                // The listener's onDownloadComplete is also the upload-finished
                                // callback; here it receives the local path and the task's file.
                                if (uploadListener != null)
                                    uploadListener.onDownloadComplete(path, fileUploadTask.getFile());
                                // Progress 1.0 is posted once the upload is done, without waiting
                                // for the send result.
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUploadProgressChanged, input, 1.0f);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailed(FileUploadTask fileUploadTask) {
                        // Failure bookkeeping also goes through uploadQueue, and frees the same
                        // lane the task was admitted to.
                        uploadQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                AppLogger.log("upload File ", "failed " + path);
                                uploadTasksByPath.remove(path);
                                if (uploadListener != null)
                                    uploadListener.onUploadFailed(path);

                                if (priority) {
                                    activePriorityUploads--;
                                    if (activePriorityUploads < 1) {
                                        FileUploadTask task = pendingPriorityUploads.poll();
                                        if (task != null) {
                                            activePriorityUploads++;
                                            task.start();
                                        }
                                    }


                                } else {
                                    activeUploads--;
                                    if (activeUploads < 1) {
                                        FileUploadTask task = pendingUploads.poll();
                                        if (task != null) {
                                            activeUploads++;
                                            task.start();
                                        }
                                    }
                                }
                            }
                        });
                        // The failure notices and the draft error mark run on the UI thread, apart
                        // from the queued bookkeeping.
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUploadProgressChanged, input, -1f);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
                                PendingMessageQueue.getInstance().markDraftError(input.chat_id, input.rnd);
                            }
                        });
                    }

                    @Override
                    public void onProgress(FileUploadTask task, final float p) {
                        AppLogger.log("upload File ", "porgress " + p + "  " + path);

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Films report upload progress in the upper half, e.g. p = 0.4
                                // becomes 0.5 + 0.4 / 2 = 0.7; other types pass p unchanged.
                                if (input.file_inline.type != FileInlineObject.FileInlineType.Film) {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUploadProgressChanged, input, p);
                                } else {
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUploadProgressChanged, input, 0.5f + p / 2f);
                                }
                            }
                        });
                        if (uploadListener != null)
                            uploadListener.onUploadProgress(path, p);
                        // Chat ids starting with "c_" never trigger the Uploading action.
                        if (!input.chat_id.startsWith("c_")) {
                            long lastActionTime = 0;
                            if (lastActionTimes.containsKey(input.chat_id))
                                lastActionTime = lastActionTimes.get(input.chat_id);
                            // A stored time of 0 lets the first progress event send. With events
                            // at 0, 3000 and 6000 ms, the first and last send the action and the
                            // middle one is skipped.
                            if (System.currentTimeMillis() - lastActionTime > 5000) {
                                lastActionTimes.put(input.chat_id, System.currentTimeMillis());
                                SetActionInput setActionInput = new SetActionInput();
                                setActionInput.action = ActionObject.ActionType.Uploading;
                                setActionInput.chat_id = input.chat_id;

                                ApiClient.getInstance().setAction(setActionInput);
                            }
                        }

                    }
                });
                // Lane admission: start now if the lane's counter is below 1, otherwise wait in
                // that lane's list.
                if (priority) {
                    if (activePriorityUploads < 1) {
                        activePriorityUploads++;
                        task.start();
                    } else {
                        pendingPriorityUploads.add(task);
                    }
                } else {
                    if (activeUploads < 1) {
                        activeUploads++;
                        task.start();
                    } else {
                        pendingUploads.add(task);
                    }
                }

            }
        });

    }

    public void cancelDownload(final ChatMessageObject message) {
        downloadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Removed by the message's downloaded name, the same key downloadFile stores.
                ChatFileDownloader downloader = downloadTasksByName.remove(message.file_inline.getFileDownloadedName());
                if (downloader != null){
                    // If the downloader was not waiting it was running, so the running count is
                    // lowered.
                    if (!pendingDownloads.remove(downloader)){
                        activeDownloads--;
                    }
                    downloader.cancel();
                }
            }
        });

    }

    public interface UploadListener {
        /**
         * Progress for the upload at path; the same values are posted to NotificationCenter.
         */
        void onUploadProgress(String path, float progress);

        void onUploadSize(String path, long size);

        void onUploadFailed(String path);


        /**
         * Called both for finished uploads, with the local path, and for finished downloads, with
         * an empty path.
         */
        void onDownloadComplete(String path, File file);

    }

    public boolean isDownloading(String fileName){
        // Expects the same string downloadFile uses as key, that is the file's downloaded name.
        return downloadTasksByName.containsKey(fileName);
    }

    public void downloadFile(final ChatMessageObject message) {
        // Quick duplicate check on the caller's thread; it is repeated on the queue because a
        // racing request may register first.
        if (downloadTasksByName.containsKey("" + message.file_inline.getFileDownloadedName()))
            return;
        downloadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (downloadTasksByName.containsKey("" + message.file_inline.getFileDownloadedName()))
                    return;
                // Storage directories are created before the downloader is built.
                AppDirs.createStorageDirs();
                final ChatFileDownloader downloader = new ChatFileDownloader(message);
                downloader.setListener(new ChatFileDownloader.Listener() {
                    @Override
                    public void onComplete(ChatFileDownloader downloader) {
                        // Dropped at once so isDownloading turns false; the queued removal below
                        // uses the message's name for the same entry.
                        downloadTasksByName.remove(downloader.fileName);

                        downloadQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                downloadTasksByName.remove(message.file_inline.getFileDownloadedName());

                                activeDownloads--;
                                if (activeDownloads < 1) {
                                    ChatFileDownloader fileDownloader = pendingDownloads.poll();
                                    if (fileDownloader != null) {
                                        activeDownloads++;
                                        fileDownloader.start();
                                    }
                                }
                                // The downloaded file is located from the downloader's destination
                                // directory and file name; the path argument is empty for
                                // downloads.
                                if (uploadListener!=null)
                                    uploadListener.onDownloadComplete("",new File(downloader.destDir,downloader.fileName));
                            }
                        });

                    }

                    @Override
                    public void onFailed(ChatFileDownloader downloader) {
                        // Drops the map entry so a later downloadFile call for the same name can
                        // start again.
                        downloadTasksByName.remove(downloader.fileName);
                    }
                });

                downloadTasksByName.put("" + message.file_inline.getFileDownloadedName(), downloader);

                // Each new download is started at once, with no limit, and counted in
                // activeDownloads.
                activeDownloads++;
                downloader.start();
            }
        });

    }

    public void setUploadListener(UploadListener listener) {
        // Replaces any earlier listener; passing null turns callbacks off, since every call site
        // checks for null.
        this.uploadListener = listener;
    }
}
