/*
 * Holds one hash string as the only field of this class.
 */
package ir.velsavan.iptv.model;

public class GetContactInput {
    public String hash;
}
