/*
 * Order response: the order id, a recently-paid flag, and payment options.
 */
package ir.velsavan.iptv.model;

public class InstaSetOrderPaymentOutput {
    public boolean is_recently_paid;
    public String order_id;
    public PaymentOptionObject payment_option;
}
