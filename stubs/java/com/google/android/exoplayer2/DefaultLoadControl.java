package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2.x's DefaultLoadControl (ExoPlayer is not served on any registry here):
 * the stand-in player buffers nothing, so it holds no settings.
 */
public class DefaultLoadControl {
}
