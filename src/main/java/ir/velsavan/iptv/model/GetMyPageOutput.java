package ir.velsavan.iptv.model;

/**
 * The caller's own virtual channel.
 */
public class GetMyPageOutput {
    public String vchannel_id;
}
