/*
 * New first name, last name and bio. Either build it empty and set the fields, or pass all three
 * to the constructor.
 */
package ir.velsavan.iptv.model;

public class UpdateProfileInput {
    public String first_name;
    public String last_name;
    public String bio;

    public UpdateProfileInput() {
    }

    public UpdateProfileInput(String first_name, String last_name, String bio) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.bio = bio;
    }
}
