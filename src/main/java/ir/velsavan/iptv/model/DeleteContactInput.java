/*
 * Input holding a set of user ids as strings.
 */
package ir.velsavan.iptv.model;

import java.util.Set;

public class DeleteContactInput {
    public Set<String> userids;
}
