/*
 * Carries the text for a bio update.
 */
package ir.velsavan.iptv.model;

public class SetBioInput {
    public String text;
}
