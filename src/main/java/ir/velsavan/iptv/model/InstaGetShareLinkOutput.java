/*
 * Holds one share url string as the only field of this class.
 */
package ir.velsavan.iptv.model;

public class InstaGetShareLinkOutput {
    public String share_url;
}
