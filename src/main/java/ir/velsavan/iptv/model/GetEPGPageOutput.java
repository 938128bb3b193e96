/*
 * Holds the tv_channels list, the available dates as TimeObjects and a current time TimeObject.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetEPGPageOutput {
    public ArrayList<TVChannelAbs> tv_channels;
    public ArrayList<TimeObject> avail_dates;
    public TimeObject current_time;
}
