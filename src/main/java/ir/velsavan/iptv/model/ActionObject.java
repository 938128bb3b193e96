package ir.velsavan.iptv.model;

/**
 * A chat member's passing activity, such as sending a file.
 */
public class ActionObject {
    public enum ActionType {
        Uploading
    }

    public String chat_id;
    public int user_id;
    public ActionType action;
}
