/*
 * Holds one NewsObject in the result field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class GetNewsOutput {
    public NewsObject result;
}
