package ir.velsavan.iptv.model;

/**
 * Makes an uploaded messenger file the user's avatar.
 */
public class UploadAvatarMessengerInput {
    public String file_id;
    public String dc_id;
    public String access_hash_rec;
}
