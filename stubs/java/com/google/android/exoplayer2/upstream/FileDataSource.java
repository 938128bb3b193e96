package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for ExoPlayer 2.x's FileDataSource (ExoPlayer is not served on any registry here):
 * open checks that the local file at the URI can be read and gives its length; getUri gives the
 * URI last opened; close holds nothing open, so it only forgets the URI.
 */
public class FileDataSource implements DataSource {
    private Uri uri;

    public static class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        uri = dataSpec.uri;
        try (RandomAccessFile file = new RandomAccessFile(dataSpec.uri.getPath(), "r")) {
            return file.length();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    public void close() throws FileDataSourceException {
        uri = null;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
