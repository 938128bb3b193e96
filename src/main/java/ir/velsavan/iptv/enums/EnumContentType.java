/*
 * Three constant kinds of content: channel, channel post, comment.
 */
package ir.velsavan.iptv.enums;

public enum EnumContentType {
    virtual_channel,
    vchannel_post,
    comment
}
