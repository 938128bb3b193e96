/*
 * Holds one part of a small-file upload: the file id, total part count, part index and the part's
 * bytes.
 */
package ir.velsavan.iptv.messanger.model;

import org.Rubika.tgnet.NativeByteBuffer;

public class InputUploadFilePartObject extends InputObject{
    public long file_id;
    public int file_total_parts;
    public int file_part;
    public NativeByteBuffer bytes;
}
