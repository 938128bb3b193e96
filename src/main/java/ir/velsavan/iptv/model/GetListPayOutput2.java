/*
 * Wraps one GetListPayObject in the result field, left null until assigned.
 */
package ir.velsavan.iptv.model;

public class GetListPayOutput2 {
    public GetListPayObject result;
}
