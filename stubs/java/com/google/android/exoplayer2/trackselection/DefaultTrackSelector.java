package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2.x's DefaultTrackSelector (ExoPlayer is not served on any registry
 * here): the stand-in player has no tracks to choose from, so it holds no settings.
 */
public class DefaultTrackSelector {
}
