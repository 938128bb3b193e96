/*
 * Holds one url string as the only field of this class.
 */
package ir.velsavan.iptv.model;

public class GetStreamUrlOutput {
    public String url;
}
