/*
 * Constants naming user actions, from following to reporting a comment.
 */
package ir.velsavan.iptv.enums;

public enum EnumActionObject {
    follow,
    unfollow,
    like,
    remove_like,
    select_item,
    report_comment
}
