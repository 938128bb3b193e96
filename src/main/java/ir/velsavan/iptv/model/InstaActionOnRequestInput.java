/*
 * ActionEnum allows only two values. The two-argument constructor fills both fields, and the
 * no-arg one leaves request_id and action null.
 */
package ir.velsavan.iptv.model;

/**
 * Accepts or declines the follow request request_id.
 */
public class InstaActionOnRequestInput {
    public String request_id;
    public ActionEnum action;

    public enum ActionEnum {
        Accept, Decline
    }

    public InstaActionOnRequestInput() {
    }

    public InstaActionOnRequestInput(String request_id, ActionEnum action) {
        this.request_id = request_id;
        this.action = action;
    }
}
