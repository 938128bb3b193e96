package ir.velsavan.iptv.model;

import java.util.Locale;

public class FileInlineObject {
    public enum FileInlineType {
        File, Image, Voice, Film
    }

    public long file_id;
    public String dc_id;
    public String access_hash_rec;
    public String file_name;
    public String mime;
    public long size;
    public int time;
    public int width;
    public int height;
    public FileInlineType type;

    /**
     * The local name of a downloaded copy. The file id keeps two files with the same name apart,
     * e.g. 12 and "a.pdf" give "12_a.pdf"; with no name the mime is used as extension ("12.pdf").
     */
    public String getFileDownloadedName() {
        if (file_name == null || file_name.isEmpty()) {
            return file_id + (mime == null || mime.isEmpty() ? "" : "." + mime);
        }
        return file_id + "_" + file_name;
    }

    /**
     * The size with one decimal in the largest fitting unit, e.g. 1536 gives "1.5 KB".
     */
    public String getSizeString() {
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
    }
}
