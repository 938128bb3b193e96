/*
 * Wraps the single Link that a push notification carries.
 */
package ir.velsavan.iptv.model;

public class PushNotificationObject {
    public Link link;
}
