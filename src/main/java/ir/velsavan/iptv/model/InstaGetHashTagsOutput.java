/*
 * Holds a list of InstaHashTagObject entries in the hash_tags field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class InstaGetHashTagsOutput {
    public ArrayList<InstaHashTagObject> hash_tags;
}
