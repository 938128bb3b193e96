/*
 * Shows a full player row for one audio item and drives playback through a bound
 * MusicPlaybackService. createView inflates and wires the views and starts them in the idle state.
 * The first play click starts and binds the service and sets started, and onServiceConnected
 * replays that click once the binder arrives. The service reports changes through
 * playbackListener, and updatePlayerState switches the play, pause, loading and seek views only
 * when the service's current item has this view's id. While playing, a shared scheduler posts
 * updateProgress to the handler once a second, and these ticks pause while the user drags the seek
 * bar.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.velsavan.iptv.helper.EventLogger;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.musicplayer.MediaUtils;
import ir.velsavan.iptv.musicplayer.MusicPlaybackService;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.Rubika.messenger.AndroidUtilities;

public class MusicPlayerView {

    public View rootView;
    public TextView titleText;
    public TextView artistText;
    public ImageView coverImage;
    public ImageView backgroundImage;
    public View progressBar;
    public TextView startTimeText;
    public TextView endTimeText;
    public ImageView bookmarkButton;
    public ImageView shareButton;
    Context context;
    public ImageView playButton;
    private View pauseView;
    SeekBar seekBar;
    public AODObjectAbs item;
    Float seekThreshold = 300.0f;
    private ScheduledFuture<?> progressTask;
    /**
     * The queue handed to the service: setPlayerList puts this view's item first, followed by the
     * caller's list.
     */
    private ArrayList<AODObjectAbs> playerList = new ArrayList<>();
    /**
     * Set as soon as bindService is requested, not when the connection arrives, so repeated clicks
     * do not bind twice.
     */
    private boolean bound = false;
    private boolean autoPlay = true;
    public MusicPlaybackService playbackService;
    private boolean serviceConnected = false;
    /**
     * Set when binding starts; onServiceConnected uses it to perform the click that was waiting
     * for the service.
     */
    boolean started = false;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs this view. Progress
     * updates touch views, so the view must be created on the main thread.
     */
    private final Handler handler = new Handler();


    /**
     * Static, so every player view shares one scheduler thread. Nothing here shuts it down, so the
     * isShutdown check in startProgressUpdates passes.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();


    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            AppLogger.log("MusicPlaybackService", "service Connected");
            // The cast assumes the service returns its own PlaybackBinder.
            MusicPlaybackService.PlaybackBinder playbackBinder = (MusicPlaybackService.PlaybackBinder) binder;
            playbackService = playbackBinder.getService();
            playbackService.setPlaybackListener(playbackListener);
            serviceConnected = true;
            // If the service is already on this same item, for example when the screen is
            // reopened, the views sync to it at once.
            if (autoPlay && item != null && playbackService.getCurrentItem() != null && playbackService.getCurrentItem().getId().equals(item.getId())) {
                updatePlayerState();
            }
            // The click that started the binding plays now.
            if (started) {
                // Clearing the flag first means a later reconnection does not replay the click
                // again. The pending action always replays as a play click, even when binding
                // began from the pause view.
                started = false;
                playClickListener.onClick(playButton);
            }
            AppLogger.log("MusicPlaybackService", "mPlaybackServiceConnection connected!");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLogger.log("MusicPlaybackService", "mPlaybackServiceConnection disconnected!");
            // With playbackService null, the SERVICE_DESTROYED notice makes updatePlayerState fall
            // through to resetViews.
            bound = false;
            playbackService = null;
            playbackListener.onMediaStateChanged(null, MediaUtils.SERVICE_DESTROYED);
        }
    };

    MusicPlaybackService.PlaybackListener playbackListener = new MusicPlaybackService.PlaybackListener() {
        @Override
        public void onMediaStateChanged(AODObjectAbs o, MediaUtils mediaState) {
            updatePlayerState();
        }
    };

    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Only user drags update the text. i is in milliseconds, so 95000 becomes
            // formatElapsedTime(95), which gives 01:35, shown in Persian digits.
            if (b) {
                startTimeText.setText(PersianDigits.toPersianDigits(DateUtils.formatElapsedTime(i / 1000)));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping the ticks while the user drags keeps updateProgress from moving the thumb
            // under the finger.
            stopProgressUpdates();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            AppLogger.log("scroolll", "stopToch");
            // The progress is a position in milliseconds, because updateDuration sets the max to
            // the duration in milliseconds.
            playbackService.seekTo(seekBar.getProgress());
            startProgressUpdates();
        }
    };
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the first click this only starts binding; onServiceConnected plays the item.
            EventLogger.logEvent(context, "play_music", item.track_id);
            startAndBindService();
            // Before the service connects, nothing more happens here.
            if (playbackService != null) {
                // If nothing is loaded or a different track is loaded, the spinner shows until
                // updatePlayerState hides it when loading ends.
                if (playbackService.getCurrentItem() == null) {
                    progressBar.setVisibility(View.VISIBLE);
                    playbackService.playItem(item);
                    playbackService.setPlayerList(playerList);
                } else if (!playbackService.currentItem.getId().equals(item.getId())) {
                    progressBar.setVisibility(View.VISIBLE);
                    playbackService.playItem(item);
                    playbackService.setPlayerList(playerList);
                } else {
                    // The same item is already loaded, so playItem resumes it and the pause view
                    // shows at once, without the spinner.
                    playbackService.playItem(item);
                    playbackService.setPlayerList(playerList);
                    playButton.setVisibility(View.INVISIBLE);
                    pauseView.setVisibility(View.VISIBLE);

                }
                AppLogger.log("AudioPlayer", "setPlayerList: " + playbackService.playerList.size());
            }
        }
    };


    /**
     * Same start, bind and branching as the play listener, but for the item already loaded it
     * pauses and brings back the play button. This listener is only attached in updatePlayerState.
     */
    View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startAndBindService();
            if (playbackService != null) {
                if (playbackService.getCurrentItem() == null) {
                    progressBar.setVisibility(View.VISIBLE);
                    playbackService.playItem(item);
                    playbackService.setPlayerList(playerList);
                } else if (!playbackService.currentItem.getId().equals(item.getId())) {
                    progressBar.setVisibility(View.VISIBLE);
                    playbackService.playItem(item);
                    playbackService.setPlayerList(playerList);
                } else {
                    playbackService.pause();
                    playButton.setVisibility(View.VISIBLE);
                    pauseView.setVisibility(View.INVISIBLE);
                }
                AppLogger.log("AudioPlayer", "setPlayerList: " + playbackService.playerList.size());
            }
        }
    };

    /**
     * Must run before any other method, because every view field and the context are set here.
     */
    public View createView(Activity activity, AODObjectAbs aodObjectAbs) {
        this.context = activity;
        this.item = aodObjectAbs;
        LayoutInflater inflater = activity.getLayoutInflater();
        rootView = inflater.inflate(R.layout.row_music_player, null);
        progressBar = rootView.findViewById(R.id.progressBar);
        titleText = rootView.findViewById(R.id.textView1);
        artistText = rootView.findViewById(R.id.textView2);
        startTimeText = rootView.findViewById(R.id.startText);
        endTimeText = rootView.findViewById(R.id.endText);
        seekBar = rootView.findViewById(R.id.musicSeekBar);
        playButton = rootView.findViewById(R.id.imageViewPlay);
        pauseView = rootView.findViewById(R.id.imageViewPause);
        bookmarkButton = rootView.findViewById(R.id.imageViewBookmark);
        shareButton = rootView.findViewById(R.id.imageViewShare);
        coverImage = rootView.findViewById(R.id.imageView);
        backgroundImage = rootView.findViewById(R.id.imageViewBackground);

        // Only the play button gets a listener here; the pause view's listener is added once the
        // service reports this item.
        playButton.setOnClickListener(playClickListener);

        FrameLayout frameLayout = rootView.findViewById(R.id.frameLayout);
        // The cover frame is a square whose side is the screen width minus 64dp. For example, a
        // 1080 px screen at density 3 gives 1080 - 192 = 888 px.
        frameLayout.getLayoutParams().height = ScreenUtils.getScreenWidth(context) - AndroidUtilities.dp(64);
        frameLayout.getLayoutParams().width = frameLayout.getLayoutParams().height;
        ((FrameLayout.LayoutParams) (frameLayout.getLayoutParams())).setMargins(0, AndroidUtilities.dp(56), AndroidUtilities.dp(8), AndroidUtilities.dp(8));

        FrameLayout frameLayout2 = rootView.findViewById(R.id.frameLayout2);
        ((FrameLayout.LayoutParams) (frameLayout2.getLayoutParams())).setMargins(0, AndroidUtilities.dp(8), frameLayout.getLayoutParams().width + AndroidUtilities.dp(16), AndroidUtilities.dp(32));

        titleText.setText(aodObjectAbs.title);
        ImageLoader.loadImage(activity, coverImage, aodObjectAbs.image_url, R.color.grey_600);
        ImageLoader.loadImage(activity, backgroundImage, aodObjectAbs.image_url, R.color.grey_600);


        seekBar.setOnSeekBarChangeListener(seekListener);
        // The view starts idle until the service reports a state for this item.
        resetViews();
        return rootView;
    }

    public void updatePlayerState() {

        if (playbackService != null) {
            MediaUtils state = playbackService.mediaState;
            // A destroyed service or a failed stream resets the row even when the item matches.
            if (state == MediaUtils.SERVICE_DESTROYED) {
                resetViews();
            } else if (state == MediaUtils.CALL_STREAM_FAILED) {
                resetViews();
            } else if (playbackService.getCurrentItem() != null && item.getId().equals(playbackService.getCurrentItem().getId())) {

                // The spinner follows the service's loading flag on every state change.
                if (playbackService.isLoading()) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }

                if (state == MediaUtils.MEDIA_STATE_PLAYING) {
                    pauseView.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    // Only the playing state runs the one-second ticks; every other state stops
                    // them.
                    startProgressUpdates();
                } else {
                    pauseView.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    stopProgressUpdates();
                }
                // Both listeners are attached here, so the pause view becomes clickable only after
                // the service reports this item.
                playButton.setOnClickListener(playClickListener);
                pauseView.setOnClickListener(pauseClickListener);
                seekBar.setVisibility(View.VISIBLE);
                startTimeText.setVisibility(View.VISIBLE);
                endTimeText.setVisibility(View.VISIBLE);
                // Refreshes the times at once instead of waiting for the first tick.
                updateProgress();

            } else {
                resetViews();
            }
        } else {
            resetViews();
        }
    }

    /**
     * The idle state: both times read 00:00, the seek bar and times are hidden, the spinner is off
     * and only the play button is visible.
     */
    private void resetViews() {
        startTimeText.setText(PersianDigits.toPersianDigits("00:00"));
        endTimeText.setText(PersianDigits.toPersianDigits("00:00"));
        seekBar.setProgress(0);
        seekBar.setVisibility(View.INVISIBLE);
        startTimeText.setVisibility(View.INVISIBLE);
        endTimeText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.INVISIBLE);
    }

    //a specified method for updating view progress
    private void updateProgress() {
        // This matches on track_id, while updatePlayerState matches on getId.
        if (playbackService != null) {
            try {
                // While the service is still fetching the stream URL, the times show zero. Any
                // exception, for example when no item is loaded, stops the ticks.
                if (item.track_id.equals(playbackService.getCurrentItem().track_id) && playbackService.mediaState != MediaUtils.MEDIA_STATE_GET_STREAM_URL) {
                    updateDuration();
                    long time = playbackService.getCurrentPosition();
                    seekBar.setProgress((int) time);
                    // A position of 61000 ms shows as 01:01.
                    startTimeText.setText(PersianDigits.toPersianDigits(DateUtils.formatElapsedTime((time / 1000))));
                } else {
                    seekBar.setProgress(0);
                    startTimeText.setText(PersianDigits.toPersianDigits(DateUtils.formatElapsedTime(0)));
                    endTimeText.setText(PersianDigits.toPersianDigits(DateUtils.formatElapsedTime(0)));
                }
            } catch (Exception e) {
                stopProgressUpdates();
            }

        }
    }

    private void updateDuration() {
        long totalDuration = playbackService.getDuration();
        // The max is in milliseconds, so a duration of 215000 shows as 03:35.
        seekBar.setMax((int) (totalDuration));
        endTimeText.setText(PersianDigits.toPersianDigits(DateUtils.formatElapsedTime(totalDuration / 1000)));
    }

    /**
     * Cancelling first keeps at most one repeating task for each view.
     */
    private void startProgressUpdates() {
        // Cancel any previous progress update tasks
        stopProgressUpdates();
        AppLogger.log("updateProgress", "schedulesekkbar ..");
        // We only want to schedule progress updates if the scheduler is not shutdown
        if (!scheduler.isShutdown()) {
            AppLogger.log("updateProgress", " in if schedulesekkbar ..");
            // The first tick comes after 100 ms and then one every 1000 ms. The scheduler thread
            // only posts to the handler, so the views are touched on the handler's thread.
            progressTask = scheduler.scheduleAtFixedRate(() -> {
                // Use a handler to run on the UI (main) thread
                AppLogger.log("updateProgress", "in run schedulesekkbar ..");
                handler.post(updateRunnable);
            }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopProgressUpdates() {
        if (progressTask != null) {
            // cancel(false) lets a running tick finish, and a runnable already posted to the
            // handler can still run once.
            progressTask.cancel(false);
        }
    }

    /**
     * startService keeps the service alive on its own. Binding with flags 0 does not create the
     * service, so it outlives unbindService.
     */
    public void startAndBindService() {

        if (!bound) {
            started = true;
            AppLogger.log("AudioPlayer", "startAndBind");
            // Start the service and bind to it.
            Intent startIntent = new Intent(context, MusicPlaybackService.class);
            context.startService(startIntent);
            context.bindService(startIntent, serviceConnection, 0);
            bound = true;
        }
    }

    /**
     * Called when the screen is destroyed; the started service goes on playing.
     */
    public void unbindService() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * For example, with this view's item A and a list [B, C], the queue becomes [A, B, C]. It goes
     * to the service now only if the service is already on A; otherwise a later play click hands
     * it over.
     */
    public void setPlayerList(ArrayList<AODObjectAbs> list) {
        playerList.clear();
        if (playbackService != null && playbackService.currentItem != null && playbackService.currentItem.getId().equals(item.getId())) {
            // The service's own object is used, so the head of the queue is the instance the
            // service is already playing.
            playerList.add(playbackService.currentItem);
        } else {
            playerList.add(item);
        }
        playerList.addAll(list);
        if (playbackService != null && playbackService.currentItem != null && playbackService.currentItem.getId().equals(item.getId())) {
            playbackService.setPlayerList(playerList);
        }
        AppLogger.log("AudioPlayer", "setPlayerList: " + list.size());
    }
}
