/*
 * Input naming a channel id and a fa_date string; the no-argument constructor leaves both null.
 */
package ir.velsavan.iptv.model;

public class EPGListInput {
    public String channel_id;
    public String fa_date;

    public EPGListInput() {
    }

    public EPGListInput(String channel_id, String fa_date) {
        this.channel_id = channel_id;
        this.fa_date = fa_date;
    }
}
