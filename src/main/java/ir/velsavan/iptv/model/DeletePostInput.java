/*
 * Input carrying one item id; the no-argument constructor leaves it null.
 */
package ir.velsavan.iptv.model;

public class DeletePostInput {
    public String item_id;

    public DeletePostInput() {
    }

    public DeletePostInput(String item_id) {
        this.item_id = item_id;
    }
}
