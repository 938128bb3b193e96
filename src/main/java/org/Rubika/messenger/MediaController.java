/*
 * A lazily made singleton owns at most one MediaPlayer. playMessage stops any earlier playback,
 * prepares the new player synchronously and, on success, schedules progressRunnable on the UI
 * handler. That runnable reschedules itself every 500 ms while the player is not paused.
 * pauseMessage and resumeAudio act only when the given id matches the playing one, and they cancel
 * or reschedule the same runnable. Completion and failure both go through stop, which releases the
 * player and clears all playback state.
 */
package org.Rubika.messenger;

import android.media.MediaPlayer;

import ir.velsavan.iptv.model.ChatMessageObject;

/**
 * Plays voice messages, one at a time. While one plays, its position is refreshed every half
 * second and the visible chat rows are told to redraw.
 */
public class MediaController {
    private static volatile MediaController instance;

    /**
     * Double-checked locking on the volatile field yields one shared instance.
     */
    public static MediaController getInstance() {
        if (instance == null) {
            synchronized (MediaController.class) {
                if (instance == null) {
                    instance = new MediaController();
                }
            }
        }
        return instance;
    }

    /**
     * The message being played; audioProgressSec is its position in seconds.
     */
    public static class PlayingMessage {
        public Long message_id;
        public int audioProgressSec;
    }

    /**
     * Position of the playing message in milliseconds.
     */
    public long lastProgress;

    private MediaPlayer player;
    private PlayingMessage playingMessage;
    private boolean paused;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once stop has cleared the player or a pause is set. A position of
            // 2750 ms gives audioProgressSec 2.
            if (player != null && !paused) {
                lastProgress = player.getCurrentPosition();
                playingMessage.audioProgressSec = (int) (lastProgress / 1000);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
                AndroidUtilities.runOnUIThread(this, 500);
            }
        }
    };

    public boolean isPlayingMessage(Long messageId) {
        // A null id never matches; ids are compared with equals.
        return playingMessage != null && messageId != null && messageId.equals(playingMessage.message_id);
    }

    public boolean isMessagePaused() {
        return paused;
    }

    public PlayingMessage getPlayingMessageObject() {
        return playingMessage;
    }

    public boolean playMessage(String path, Long messageId) {
        // Releases the earlier player and cancels its ticks before building the new one, so only
        // one ever plays.
        stop();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            FileLog.e(e);
            // On a bad path or failed prepare, the new player is released; the earlier one is
            // already stopped, so nothing plays.
            mediaPlayer.release();
            return false;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the player and playing message, so the redrawn rows find nothing playing.
                stop();
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
            }
        });
        player = mediaPlayer;
        playingMessage = new PlayingMessage();
        playingMessage.message_id = messageId;
        paused = false;
        lastProgress = 0;
        player.start();
        AndroidUtilities.runOnUIThread(progressRunnable, 500);
        return true;
    }

    /**
     * The path argument is not used; only the id decides.
     */
    public boolean pauseMessage(String path, Long messageId) {
        if (player == null || !isPlayingMessage(messageId)) {
            return false;
        }
        player.pause();
        paused = true;
        AndroidUtilities.cancelRunOnUIThread(progressRunnable);
        return true;
    }

    public boolean resumeAudio(Long messageId) {
        if (player == null || !isPlayingMessage(messageId)) {
            return false;
        }
        player.start();
        paused = false;
        AndroidUtilities.runOnUIThread(progressRunnable, 500);
        return true;
    }

    /**
     * Videos are sent as they are, so no conversion runs that could be cancelled.
     */
    public void cancelVideoConvert(ChatMessageObject messageObject) {
    }

    private void stop() {
        // Cancelled first, so no queued tick posts another refresh after stop.
        AndroidUtilities.cancelRunOnUIThread(progressRunnable);
        if (player != null) {
            player.release();
            player = null;
        }
        playingMessage = null;
        paused = false;
        lastProgress = 0;
    }
}
