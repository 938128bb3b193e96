/*
 * Like the channel edit input, but its options are only name and avatar; each value is an untyped
 * Object.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class EditGroupInfoInput {
    public enum OptionTypeEnum {
        name, avatar
    }

    public static class OptionValueObject {
        public OptionTypeEnum type;
        public Object value;

        public OptionValueObject(OptionTypeEnum type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    public String chat_id;
    public ArrayList<OptionValueObject> list;
}
