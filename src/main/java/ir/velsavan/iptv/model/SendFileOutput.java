/*
 * Holds the access_hash_rec string returned after sending a file.
 */
package ir.velsavan.iptv.model;

public class SendFileOutput {
    public String access_hash_rec;
}
