/*
 * Upload slot response: a file id, a request hash and a server URL.
 */
package ir.velsavan.iptv.model;

public class InstaRequestUploadFileOutput {
    public String file_id;
    public String hash_file_request;
    public String server_url;
}
