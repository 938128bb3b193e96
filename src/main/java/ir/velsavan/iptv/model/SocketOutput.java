/*
 * Gson reads only type and the raw data element. The seven typed fields are transient, so Gson
 * neither fills nor writes them, and only makeData sets them. Callers must therefore call makeData
 * after parsing and before reading any typed field. EditMessageData and DeleteMessageData give the
 * shapes of the edit and delete payloads.
 */
package ir.velsavan.iptv.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One push from the websocket: {type, data}, like every other reply of the server. makeData()
 * decodes data into the field that belongs to type; the other typed fields stay null.
 */
public class SocketOutput {
    public enum SocketOutputType {
        message, seenChat, edit_message, delete_message, action, added_contact, rubino
    }

    public SocketOutputType type;
    /**
     * Kept as an undecoded JsonElement because its class is known only once type has been read.
     */
    @SerializedName("data")
    public JsonElement payload;

    public transient SendMessageOutput data;
    public transient SeenMessageOutput seen_chat_data;
    public transient EditMessageData edit_message;
    public transient DeleteMessageData delete_message;
    public transient ActionObject action;
    public transient AddedContactObject added_contact;
    public transient InstaNewEventObject rubino_data;

    public static class EditMessageData {
        public String chat_id;
        public ChatMessageObject message;
    }

    public static class DeleteMessageData {
        public String chat_id;
        /**
         * Starts empty, so a payload without message_ids still yields a list rather than null.
         */
        public ArrayList<Long> message_ids = new ArrayList<>();
    }

    public void makeData() {
        // A null type, a missing data member or a JSON null leaves every typed field as it was.
        // Gson also gives null for a type string that matches no enum constant.
        if (type == null || payload == null || payload.isJsonNull())
            return;
        // Each of the seven enum constants has a case below, and each case sets exactly one field.
        // Calling makeData again overwrites that field without clearing the others.
        Gson gson = new Gson();
        switch (type) {
            case message:
                // Example: type "message" decodes data as SendMessageOutput, while seen_chat_data
                // and the other typed fields stay null.
                data = gson.fromJson(payload, SendMessageOutput.class);
                break;
            case seenChat:
                seen_chat_data = gson.fromJson(payload, SeenMessageOutput.class);
                break;
            case edit_message:
                edit_message = gson.fromJson(payload, EditMessageData.class);
                break;
            case delete_message:
                delete_message = gson.fromJson(payload, DeleteMessageData.class);
                break;
            case action:
                action = gson.fromJson(payload, ActionObject.class);
                break;
            case added_contact:
                added_contact = gson.fromJson(payload, AddedContactObject.class);
                break;
            case rubino:
                rubino_data = gson.fromJson(payload, InstaNewEventObject.class);
                break;
        }
    }
}
