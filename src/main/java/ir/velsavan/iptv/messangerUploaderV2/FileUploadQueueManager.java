/*
 * A singleton that runs upload operations one at a time. enqueueUpload does its work on a private
 * dispatch queue: it creates an operation unless that id is already registered, then starts it or
 * queues it in FIFO order. The shared listener unregisters an operation when it finishes or fails,
 * posts a NotificationCenter event on the UI thread (the done event also carries the remote id,
 * data center and access hash), and starts the next waiting upload.
 */
package ir.velsavan.iptv.messangerUploaderV2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.DispatchQueue;
import org.Rubika.messenger.NotificationCenter;

public class FileUploadQueueManager {

    private static volatile FileUploadQueueManager instance = null;

    /**
     * Double-checked locking; instance is volatile, so other threads see a fully built object.
     */
    public static FileUploadQueueManager getInstance() {
        FileUploadQueueManager localInstance = instance;
        if (localInstance == null) {
            synchronized (FileUploadQueueManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new FileUploadQueueManager();
                }
            }
        }
        return localInstance;
    }




    /**
     * Runs the enqueue logic, so operations are created and their handlers bound on this queue's
     * thread.
     */
    private volatile DispatchQueue queue = new DispatchQueue("fileUploadQueueMessanger");

    /**
     * Operations created but not yet started, in arrival order.
     */
    private LinkedList<FileUploadOperationMessenger> waitingQueue = new LinkedList<>();
    /**
     * Every registered operation, waiting or running, keyed by id; an id is refused until its
     * operation is done or fails.
     */
    private ConcurrentHashMap<Integer, FileUploadOperationMessenger> activeOperations = new ConcurrentHashMap<>();
    /**
     * Running operations; it is kept at no more than 1.
     */
    private int activeCount = 0;

    Map<String, Long> fileCache = new HashMap<String, Long>();

    /**
     * A null path is ignored. The rest runs asynchronously, so a duplicate id is detected only
     * when the queued task runs.
     */
    public void enqueueUpload(final int operationId, final String filePath, final String fileName, final String mimeType) {

        if (filePath == null )
            return;

        queue.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (activeOperations.containsKey(operationId)) {
                    return;
                }
                FileUploadOperationMessenger fileUploadOperation = new FileUploadOperationMessenger(operationId, filePath, fileName, mimeType);
                fileUploadOperation.setListener(operationListener);
                activeOperations.put(operationId, fileUploadOperation);
                // Only one upload runs at a time; any others wait in waitingQueue.
                if(activeCount < 1) {
                    activeCount++;
                    fileUploadOperation.start();
                } else {
                    waitingQueue.add(fileUploadOperation);
                }
            }
        });

    }




    FileUploadOperationMessenger.Listener operationListener = new FileUploadOperationMessenger.Listener() {

        @Override
        public void onUploadStarted(FileUploadOperationMessenger operation) {

        }

        @Override
        public void onProgress(final FileUploadOperationMessenger operation) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myFileUploadProgressMessengerV2, operation.getOperationId());
                }
            });
        }

        // Unregisters the operation and frees the running slot before starting the next one; the
        // notification reads the operation's fields later, on the UI thread.
        @Override
        public void onDone(final FileUploadOperationMessenger operation) {
            activeOperations.remove(operation.getOperationId());
            activeCount--;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The payload is operation id, remote file id, data center id and the receive
                    // access hash.
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myFileUploadDoneMessengerV2, operation.getOperationId(), operation.remoteFileId, operation.dcId, operation.accessHashRec);
                }
            });
            startNextUpload();

        }

        @Override
        public void onFailed(final FileUploadOperationMessenger operation) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myFileUploadFaildMessengerV2, operation.getOperationId());

                }
            });
            activeOperations.remove(operation.getOperationId());
            activeCount--;
            startNextUpload();

        }


    };

    /**
     * Starts the oldest waiting operation if nothing is running; with an empty queue, activeCount
     * stays as it is.
     */
    public void startNextUpload() {

        if(activeCount < 1) {
            FileUploadOperationMessenger operation = waitingQueue.poll();
            if(operation != null) {
                activeCount++;
                operation.start();
            }
        }
    }
}
