/*
 * Holds a set of Integer ids, so each id appears at most once.
 */
package ir.velsavan.iptv.model;

import java.util.Set;

public class GetUsersInput {
    public Set<Integer> ids;
}
