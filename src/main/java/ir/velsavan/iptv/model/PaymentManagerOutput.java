/*
 * Payment response holding a token and a status code, both strings.
 */
package ir.velsavan.iptv.model;

public class PaymentManagerOutput {
    public String token;
    public String statusCode;
}
