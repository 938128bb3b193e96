/*
 * Holds an exist flag and an InstaProfileObject for the name.
 */
package ir.velsavan.iptv.model;

public class InstaIsExistUsernameOutput {
    public boolean exist;
    public InstaProfileObject profile;
}
