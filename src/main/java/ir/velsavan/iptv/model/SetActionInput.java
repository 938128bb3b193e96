/*
 * Sets an ActionObject.ActionType action on the chat given by chat_id.
 */
package ir.velsavan.iptv.model;

public class SetActionInput {
    public String chat_id;
    public ActionObject.ActionType action;
}
