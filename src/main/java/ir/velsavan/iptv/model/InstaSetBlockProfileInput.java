/*
 * Block or unblock request for the profile in blocked_id; action picks which.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaSetBlockProfileInput extends InputObject {
    public String blocked_id;
    public BlockActionEnum action;

    public enum BlockActionEnum {
        Block, Unblock
    }

    public InstaSetBlockProfileInput() {
    }

    /**
     * Leaves action null; set it separately so the request names Block or Unblock.
     */
    public InstaSetBlockProfileInput(String blocked_id) {
        this.blocked_id = blocked_id;
    }
}
