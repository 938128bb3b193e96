/*
 * Holds four strings: token, list name, app version and mobile; the four-argument constructor
 * assigns each in that order, and the no-arg one leaves all of them null.
 */
package ir.velsavan.iptv.model;

public class GetListPayInput {
    public String token;
    public String list_name;
    public String app_version;
    public String mobile;

    public GetListPayInput() {
    }

    public GetListPayInput(String token, String list_name, String app_version, String mobile) {
        this.token = token;
        this.list_name = list_name;
        this.app_version = app_version;
        this.mobile = mobile;
    }
}
