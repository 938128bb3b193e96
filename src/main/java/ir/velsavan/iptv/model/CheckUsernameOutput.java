/*
 * Answer holding one flag telling whether the username exists.
 */
package ir.velsavan.iptv.model;

public class CheckUsernameOutput {
    public boolean exist;
}
