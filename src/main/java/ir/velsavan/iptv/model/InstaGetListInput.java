/*
 * Holds optional paging and filter fields. limit and equal are boxed types, so an unset value
 * stays null rather than 0 or false. sort is FromMax or FromMin, and f_type is Follower or
 * Following.
 */
package ir.velsavan.iptv.model;

public class InstaGetListInput {
    public Integer limit;
    public String max_id;
    public String min_id;
    public Boolean equal;
    public SortEnum sort;
    public String start_id;
    public String target_profile_id;
    public String post_id;
    public String post_profile_id;
    public String comment_id;
    public String content;
    public String username;
    public TypeEnum f_type;

    public enum SortEnum {
        FromMax, FromMin
    }

    public enum TypeEnum {
        Follower, Following
    }
}
