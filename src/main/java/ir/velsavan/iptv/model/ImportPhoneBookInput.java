/*
 * Holds the address book items as a list of PhoneBookObject.
 */
package ir.velsavan.iptv.model;

import java.util.List;

public class ImportPhoneBookInput {
    public List<PhoneBookObject> address_book_items;
}
