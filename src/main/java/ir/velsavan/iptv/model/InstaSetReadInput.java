/*
 * Sets the read flag of one record, such as a notification.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaSetReadInput extends InputObject {
    public String record_id;
    public boolean is_read;

    public InstaSetReadInput() {
    }

    /**
     * Fills both fields; the empty constructor leaves is_read false.
     */
    public InstaSetReadInput(String record_id, boolean is_read) {
        this.record_id = record_id;
        this.is_read = is_read;
    }
}
