/*
 * Reply to a send-file request: an id, a dc_id and an access_hash_send string.
 */
package ir.velsavan.iptv.model;

public class RequestSendFileOutput {
    public String id;
    public String dc_id;
    public String access_hash_send;
}
