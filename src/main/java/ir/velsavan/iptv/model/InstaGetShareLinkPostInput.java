/*
 * Extends InputObject with a post id and the post's profile id; the two-argument constructor sets
 * both in that order.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaGetShareLinkPostInput extends InputObject {
    public String post_id;
    public String post_profile_id;

    public InstaGetShareLinkPostInput() {
    }

    public InstaGetShareLinkPostInput(String post_id, String post_profile_id) {
        this.post_id = post_id;
        this.post_profile_id = post_profile_id;
    }
}
