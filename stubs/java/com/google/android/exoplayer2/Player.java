package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.x's Player interface (ExoPlayer is not served on any registry here):
 * the repeat modes and the calls the app makes on a player.
 */
public interface Player {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    void setRepeatMode(int repeatMode);

    void setPlayWhenReady(boolean playWhenReady);
}
