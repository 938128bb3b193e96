/*
 * Final payment report for an order: the order id and whether payment went through.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaSetFinalPaymentInput extends InputObject {
    public String order_id;
    public boolean paid;

    public InstaSetFinalPaymentInput() {
    }

    /**
     * Sets both fields at once; the no-argument form leaves paid false.
     */
    public InstaSetFinalPaymentInput(String order_id, boolean paid) {
        this.order_id = order_id;
        this.paid = paid;
    }
}
