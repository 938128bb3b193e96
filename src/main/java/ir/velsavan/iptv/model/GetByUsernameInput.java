/*
 * Holds one username; the no-arg constructor leaves it null and the other sets it.
 */
package ir.velsavan.iptv.model;

public class GetByUsernameInput {
    public String username;

    public GetByUsernameInput() {
    }

    public GetByUsernameInput(String username) {
        this.username = username;
    }
}
