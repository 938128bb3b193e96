/*
 * Edits the caption of one post, identified by post and owning profile.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaUpdatePostInput extends InputObject {
    public String post_id;
    public String post_profile_id;
    public String caption;
}
