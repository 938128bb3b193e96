package ir.velsavan.iptv.model;

public class VChannelItemPost extends VChannelItemDet {
}
