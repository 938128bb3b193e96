/*
 * Holds the request fields for downloading one part of a file: its id, total part count, part
 * number and a URL.
 */
package ir.velsavan.iptv.messanger.model;

public class InputDownloadFilePartObject extends InputObject{
    public long file_id;
    public int file_total_parts;
    public int file_part;
    public String url;
}
