package ir.velsavan.iptv.helper;

public class AccountKeys {
    /**
     * Prefixes the key with the id of the current account.
     */
    public static String accountKey(String key) {
        // Account id 42 and key "theme" give "b_42_theme".
        return "b_" + AppPreferences.getInstance().getAccount().id + "_" + key;
    }
}
