/*
 * Phone number, its phone_code_hash and the phone_code the user entered.
 */
package ir.velsavan.iptv.model;

public class SignInInput {
    public String phone_number;
    public String phone_code_hash;
    public String phone_code;
}
