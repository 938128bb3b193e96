package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

/**
 * Stand-in for ExoPlayer 2.x's SimpleExoPlayer (ExoPlayer is not served on any registry here). It
 * decodes and renders nothing: it keeps the prepared source, the play/pause flag, the repeat mode
 * and a position that advances with the clock while a prepared source plays; release forgets the
 * source and stops.
 */
public class SimpleExoPlayer implements Player {
    private ExtractorMediaSource mediaSource;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private long position;
    private long since;

    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
        position = 0;
        since = SystemClock.elapsedRealtime();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public long getCurrentPosition() {
        if (playWhenReady && mediaSource != null) {
            return position + SystemClock.elapsedRealtime() - since;
        }
        return position;
    }

    public void release() {
        mediaSource = null;
        playWhenReady = false;
    }
}
