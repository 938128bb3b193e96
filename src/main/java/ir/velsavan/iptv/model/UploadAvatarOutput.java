/*
 * Holds the avatar_url string returned for an uploaded avatar.
 */
package ir.velsavan.iptv.model;

public class UploadAvatarOutput {
    public String avatar_url;
}
