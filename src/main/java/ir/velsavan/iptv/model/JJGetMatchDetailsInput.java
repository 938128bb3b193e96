/*
 * Request naming one match by its match_id string.
 */
package ir.velsavan.iptv.model;

public class JJGetMatchDetailsInput {
    public String match_id;
}
