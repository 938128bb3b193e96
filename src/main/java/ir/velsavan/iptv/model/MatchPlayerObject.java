/*
 * A player with Persian first and last names; getFullName joins whichever parts are present.
 */
package ir.velsavan.iptv.model;

public class MatchPlayerObject {
    public String id;
    public String first_name_fa;
    public String last_name_fa;

    public String getFullName() {
        String name = first_name_fa == null ? "" : first_name_fa;
        if (last_name_fa != null && !last_name_fa.isEmpty()) {
            // Examples: "Ali" and "Karimi" give "Ali Karimi"; a null first name gives "Karimi"; a
            // null or empty last name keeps the first name alone.
            name = name.isEmpty() ? last_name_fa : name + " " + last_name_fa;
        }
        return name;
    }
}
