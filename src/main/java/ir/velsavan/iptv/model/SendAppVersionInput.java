/*
 * The outer class and its nested class both declare no fields or methods.
 */
package ir.velsavan.iptv.model;

public class SendAppVersionInput {

    public static class SendAppVersionInputEnc {
    }
}
