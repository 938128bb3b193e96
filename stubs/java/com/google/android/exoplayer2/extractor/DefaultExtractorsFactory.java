package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2.x's DefaultExtractorsFactory (ExoPlayer is not served on any registry
 * here): the stand-in player parses no container formats, so it holds nothing.
 */
public class DefaultExtractorsFactory {
}
