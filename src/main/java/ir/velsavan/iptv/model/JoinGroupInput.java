/*
 * Join request that names the group by join_link, not by id.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class JoinGroupInput extends InputObject {
    public String join_link;
}
