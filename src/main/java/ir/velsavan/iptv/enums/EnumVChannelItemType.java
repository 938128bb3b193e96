/*
 * Two constant kinds of virtual channel item: post and addPost.
 */
package ir.velsavan.iptv.enums;

public enum EnumVChannelItemType {
    post,
    addPost
}
