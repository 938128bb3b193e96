/*
 * Downloads app packages one at a time, keyed by app id, and reports each outcome to the UI.
 * startDownload builds an AppFileDownloader, records it in downloadTasksByAppId, then starts it if
 * no download is running or else appends it to pendingDownloads. Completion, failure and cancel
 * each lower activeDownloads and start the next waiting downloader. In the shown code, every
 * change to activeDownloads and pendingDownloads runs as a runnable on downloadQueue, so those
 * unsynchronized fields are only touched from that queue. Results reach observers as
 * NotificationCenter posts run on the UI thread.
 */
package ir.velsavan.iptv.messanger.download;

import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.presenter.LinkPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.DispatchQueue;
import org.Rubika.messenger.NotificationCenter;

public class AppDownloadManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile AppDownloadManager instance = null;
    private HashMap<Integer, File> pendingFiles = null;
    /**
     * Serial queue on which all download bookkeeping runs; its order is what keeps the counters
     * consistent.
     */
    private volatile DispatchQueue downloadQueue = new DispatchQueue("fileapploadQueue");
    /**
     * First-in, first-out list of downloaders that are registered but not yet started.
     */
    private LinkedList<AppFileDownloader> pendingDownloads = new LinkedList<>();
    /**
     * Holds both running and waiting downloaders, so one app id is never downloaded twice at the
     * same time.
     */
    private ConcurrentHashMap<String, AppFileDownloader> downloadTasksByAppId = new ConcurrentHashMap<>();
    /**
     * Number of started downloaders; since starting needs it below 1, at most one runs at a time.
     */
    private int activeDownloads = 0;
    private int pendingCount = 0;
    private int retryCount = 0;

    public static AppDownloadManager getInstance() {
        // The volatile field is read once into a local, so the common path takes no lock.
        AppDownloadManager localInstance = instance;
        if (localInstance == null) {
            synchronized (AppDownloadManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AppDownloadManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * Cancel and queue bookkeeping both run on downloadQueue, so they cannot interleave with
     * startDownload or a completion step.
     */
    public void cancelDownload(final AppAbsObject app) {
        downloadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                final AppFileDownloader downloader = downloadTasksByAppId.remove(app.app_id);
                if (downloader != null) {
                    // A false result from remove means the downloader was not waiting, so it had
                    // been started and its running slot is released.
                    if (!pendingDownloads.remove(downloader)) {
                        activeDownloads--;
                    }
                    downloader.cancel();


                    // Cancellation is reported with the failure notification, so observers handle
                    // it like a failed download.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDownloadDidFaild, downloader);
                        }
                    });


                    // The running slot may now be free, so the oldest waiting downloader is
                    // started.
                    if (activeDownloads < 1) {
                        final AppFileDownloader d = pendingDownloads.poll();
                        if (d != null) {
                            activeDownloads++;
                            d.start();
                        }
                    }
                } else {
                    // With no task registered for the app, observers still get a failure
                    // notification, carrying a null downloader.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDownloadDidFaild, downloader);
                        }
                    });
                }
            }
        });

    }

    public boolean isDownloading(AppAbsObject app) {
        // True for queued downloads as well as running ones.
        return downloadTasksByAppId.containsKey(app.app_id);
    }

    public float getDownloadProgress(AppAbsObject app){
        AppFileDownloader fileDownloader = downloadTasksByAppId.get(app.app_id);
        if (fileDownloader!=null){
            // Whole percent from long integer division, e.g. 512 of 2048 bytes gives 51200 / 2048
            // = 25, and 2047 of 2048 gives 99, not 99.95.
            return fileDownloader.downloadedBytes * 100L / fileDownloader.fileSize;
        }
        // With no task for the app, 0.1 is returned instead of a computed percentage.
        return 0.1f;
    }


    public void startDownload(final AppAbsObject app) {
        // Quick check on the caller's thread avoids posting work for an app already being handled.
        if (downloadTasksByAppId.containsKey(app.app_id))
            return;
        downloadQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Checked again on the queue, because another posted request for the same app may
                // have registered in between.
                if (downloadTasksByAppId.containsKey(app.app_id))
                    return;
                AppDirs.createStorageDirs();

                final AppFileDownloader downloader = new AppFileDownloader(app);
                downloader.setListener(new AppFileDownloader.Listener() {
                    @Override
                    public void onComplete(final AppFileDownloader downloader) {
                        // Dropped at once so isDownloading turns false before the queued
                        // bookkeeping runs; the second removal on the queue then does nothing.
                        downloadTasksByAppId.remove(downloader.appObject.app_id);
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDownloadDidLoaded, downloader);
                            }
                        });
                        // Counter changes are posted back to downloadQueue rather than made on the
                        // downloader's callback thread.
                        downloadQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                downloadTasksByAppId.remove(app.app_id);
                                activeDownloads--;
                                if (activeDownloads < 1) {
                                    AppFileDownloader d = pendingDownloads.poll();
                                    if (d != null) {
                                        activeDownloads++;
                                        d.start();
                                    }
                                }
                            }
                        });


                        LinkPresenter linkPresenter = new LinkPresenter();
                        // After a successful download, the file is handed to LinkPresenter to open
                        // as an "apk".
                        linkPresenter.openFile(app.getDownloadedFile(), "apk");
                    }

                    @Override
                    public void onFailed(final AppFileDownloader downloader) {
                        downloadTasksByAppId.remove(downloader.appObject.app_id);

                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDownloadDidFaild, downloader);
                            }
                        });


                        downloadQueue.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                downloadTasksByAppId.remove(app.app_id);
                                activeDownloads--;
                                if (activeDownloads < 1) {
                                    AppFileDownloader d = pendingDownloads.poll();
                                    if (d != null) {
                                        activeDownloads++;
                                        d.start();
                                    }
                                }
                            }
                        });

                    }

                    @Override
                    public void onProgress(final AppFileDownloader progressed) {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDownloadProgressChanged, progressed);

                            }
                        });

                    }
                });

                // Registered before starting, so isDownloading and duplicate checks see the task
                // even while it waits.
                downloadTasksByAppId.put(app.app_id, downloader);
                if (activeDownloads < 1) {
                    activeDownloads++;
                    downloader.start();
                } else {
                    pendingDownloads.add(downloader);
                }

                // An initial progress notification lets observers show the new task right away,
                // whether it started or is waiting.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.appDownloadProgressChanged, downloader);
                    }
                });

            }

        });

    }
}
