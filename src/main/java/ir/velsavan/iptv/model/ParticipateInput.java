/*
 * Registration form data: first and last name, national code, city and birth date. All values are
 * strings, including the date.
 */
package ir.velsavan.iptv.model;

public class ParticipateInput {
    public String first_name;
    public String last_name;
    public String national_code;
    public String city;
    public String birth_date;

    public ParticipateInput() {
    }

    /**
     * Copies the five values in parameter order, so the two name arguments must not be swapped.
     */
    public ParticipateInput(String first_name, String last_name, String national_code, String city, String birth_date) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.national_code = national_code;
        this.city = city;
        this.birth_date = birth_date;
    }
}
