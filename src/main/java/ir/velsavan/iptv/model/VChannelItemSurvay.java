package ir.velsavan.iptv.model;

public class VChannelItemSurvay extends VChannelItemDet {
}
