/*
 * A request body naming one object by id and type, an action to apply to it, and two optional
 * string arguments.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.enums.EnumActionObject;

public class ActionOnObjectInput {
    public String object_id;
    public String object_type;
    public EnumActionObject action;
    public String arg1;
    public String arg2;

    public ActionOnObjectInput() {
    }

    /**
     * Leaves arg1 and arg2 null, for actions that take no arguments.
     */
    public ActionOnObjectInput(String object_id, String object_type, EnumActionObject action) {
        this.object_id = object_id;
        this.object_type = object_type;
        this.action = action;
    }

    /**
     * Builds on the three-argument form and then sets the two arguments.
     */
    public ActionOnObjectInput(String object_id, String object_type, EnumActionObject action, String arg1, String arg2) {
        this(object_id, object_type, action);
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
