package ir.velsavan.iptv.model;

public class PhoneBookObject {
    public String phone;
    public String first_name;
    public String last_name;
    public String shortPhone;

    /**
     * Equal when phone and both names match, which is what the phone-book table stores; a changed
     * name makes an entry count as new.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PhoneBookObject))
            return false;
        PhoneBookObject other = (PhoneBookObject) o;
        return same(phone, other.phone) && same(first_name, other.first_name) && same(last_name, other.last_name);
    }

    @Override
    public int hashCode() {
        return phone == null ? 0 : phone.hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
