/*
 * Holds a url string and a file_size stored as a long.
 */
package ir.velsavan.iptv.model;

public class GetAppLinkOutput {
    public String url;
    public long file_size;
}
