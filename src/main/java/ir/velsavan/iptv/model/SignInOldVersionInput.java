/*
 * Carries a single old_token string for signing in.
 */
package ir.velsavan.iptv.model;

public class SignInOldVersionInput {
    public String old_token;
}
