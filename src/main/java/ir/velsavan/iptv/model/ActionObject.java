package ir.velsavan.iptv.model;

public class ActionObject {
    public enum ActionType {
        Uploading
    }
}
