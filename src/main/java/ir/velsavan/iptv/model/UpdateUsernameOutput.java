/*
 * Username update result: an exist flag and the returned UserObject.
 */
package ir.velsavan.iptv.model;

public class UpdateUsernameOutput {
    public boolean exist;
    public UserObject user;
}
