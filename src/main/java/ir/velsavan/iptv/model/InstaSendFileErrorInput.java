/*
 * Reports a failed upload using the same file_id and hash_file_request pair that
 * InstaRequestUploadFileOutput carries.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaSendFileErrorInput extends InputObject {
    public String file_id;
    public String hash_file_request;
}
