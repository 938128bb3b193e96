/*
 * Holds a type string and an id string, which the two-argument constructor sets together.
 */
package ir.velsavan.iptv.model;

public class GetObjectInput {
    public String type;
    public String id;

    public GetObjectInput() {
    }

    public GetObjectInput(String type, String id) {
        this.type = type;
        this.id = id;
    }
}
