/*
 * Wraps a file as an OkHttp request body with a fixed media type. It copies the file to the sink
 * in 8 KB chunks and reports the running total after each one.
 */
package ir.velsavan.iptv.imageupload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file body that reports the bytes written so far after each chunk.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        /**
         * bytesRead is cumulative, not the size of the last chunk.
         */
        void onProgress(long bytesRead);
    }

    public final File file;
    private final MediaType mediaType;
    private final ProgressListener listener;

    public ProgressRequestBody(File file, MediaType mediaType, ProgressListener listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public long contentLength() {
        // Read from the file at call time. File.length() gives 0 for a missing file.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[8192];
        // Starts at 0 on every call, so a repeated writeTo reports from zero again.
        long written = 0;
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                // The listener is called without a null check, so it must be non-null. A
                // 20000-byte file reports 8192, 16384 and then 20000.
                listener.onProgress(written);
            }
        }
    }
}
