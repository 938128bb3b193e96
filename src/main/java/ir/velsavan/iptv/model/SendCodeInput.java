/*
 * Requests a code for phone_number; SMS is the only SendType.
 */
package ir.velsavan.iptv.model;

public class SendCodeInput {
    public enum SendType {
        SMS
    }

    public String phone_number;
    public SendType send_type;
}
