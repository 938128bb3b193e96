/*
 * Adds nothing to VChannelItemDet and differs from it only by class.
 */
package ir.velsavan.iptv.model;

public class VChannelItemForecast extends VChannelItemDet {
}
