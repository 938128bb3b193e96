/*
 * Holds a category id and an int page number; page stays 0 when the no-arg constructor runs.
 */
package ir.velsavan.iptv.model;

public class GetNewsListInput {
    public String category_id;
    public int page;

    public GetNewsListInput() {
    }

    public GetNewsListInput(String category_id, int page) {
        this.category_id = category_id;
        this.page = page;
    }
}
