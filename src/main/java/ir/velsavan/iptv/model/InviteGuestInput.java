/*
 * Guest invitation form with a name, field, city and free-text note.
 */
package ir.velsavan.iptv.model;

public class InviteGuestInput {
    public String name;
    public String field;
    public String city;
    public String note;

    public InviteGuestInput() {
    }

    /**
     * Copies the four values in order; the empty constructor leaves them null.
     */
    public InviteGuestInput(String name, String field, String city, String note) {
        this.name = name;
        this.field = field;
        this.city = city;
        this.note = note;
    }
}
