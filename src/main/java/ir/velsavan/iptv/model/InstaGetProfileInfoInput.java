/*
 * Holds one target profile id; the one-argument constructor sets it, and the no-arg one leaves it
 * null.
 */
package ir.velsavan.iptv.model;

public class InstaGetProfileInfoInput {
    public String target_profile_id;

    public InstaGetProfileInfoInput() {
    }

    public InstaGetProfileInfoInput(String target_profile_id) {
        this.target_profile_id = target_profile_id;
    }
}
