/*
 * Holds a TagObject with first and last index strings; the three-argument constructor sets all
 * three, and the no-arg one sets none.
 */
package ir.velsavan.iptv.model;

public class GetListInput {
    public TagObject tag;
    public String first_index;
    public String last_index;

    public GetListInput() {
    }

    public GetListInput(TagObject tag, String first_index, String last_index) {
        this.tag = tag;
        this.first_index = first_index;
        this.last_index = last_index;
    }
}
