package ir.velsavan.iptv.model;

/**
 * A poll posted in a virtual channel.
 */
public class VChannelItemSurvay extends VChannelItemDet {
    public QuestionObject question;
}
