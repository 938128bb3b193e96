/*
 * Response echoing the final paid state of the order.
 */
package ir.velsavan.iptv.model;

public class InstaSetFinalPaymentOutput {
    public boolean paid;
}
