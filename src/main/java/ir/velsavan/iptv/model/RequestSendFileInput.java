/*
 * Describes a file ahead of sending it: its size, file name and MIME type.
 */
package ir.velsavan.iptv.model;

public class RequestSendFileInput {
    public long size;
    public String file_name;
    public String mime;
}
