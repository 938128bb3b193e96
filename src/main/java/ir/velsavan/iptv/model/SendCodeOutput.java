/*
 * Holds the phone_code_hash that SignInInput also carries.
 */
package ir.velsavan.iptv.model;

public class SendCodeOutput {
    public String phone_code_hash;
}
