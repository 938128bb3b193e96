/*
 * Upload response carrying only a receive hash string.
 */
package ir.velsavan.iptv.model;

public class InstaUploadFileOutput {
    public String hash_file_receive;
}
