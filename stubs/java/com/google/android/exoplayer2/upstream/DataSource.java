package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2.x's DataSource interface (ExoPlayer is not served on any registry
 * here): a source opened at a DataSpec, and the factory that hands sources to a media source.
 */
public interface DataSource {
    long open(DataSpec dataSpec) throws IOException;

    Uri getUri();

    interface Factory {
        DataSource createDataSource();
    }
}
