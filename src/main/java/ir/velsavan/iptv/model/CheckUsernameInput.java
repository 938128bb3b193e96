/*
 * Input carrying a single username; CheckUsernameOutput's exist flag answers it.
 */
package ir.velsavan.iptv.model;

public class CheckUsernameInput {
    public String username;
}
