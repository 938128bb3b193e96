/*
 * Wraps one ChatUserObject in the group field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class GroupOutput {
    public ChatUserObject group;
}
