/*
 * Holds one part of a large-file upload: the file id, total part count, part index and the part's
 * bytes.
 */
package ir.velsavan.iptv.messanger.model;

import org.Rubika.tgnet.NativeByteBuffer;

public class InputUploadBigFilePartObject extends InputObject{
    public long file_id;
    public int file_total_parts;
    public int file_part;
    public NativeByteBuffer bytes;
}
