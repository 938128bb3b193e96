/*
 * Holds a device token and an app id as two public string fields.
 */
package ir.velsavan.iptv.model;

public class GetAppLinkInput {
    public String device_token;
    public String app_id;
}
