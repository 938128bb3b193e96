/*
 * Asks for an upload slot, describing the file by name, size and MIME type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaRequestUploadFileInput extends InputObject {
    public String file_name;
    public long file_size;
    public String mime;
}
