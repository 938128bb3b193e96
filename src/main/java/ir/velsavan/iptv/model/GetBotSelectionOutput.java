/*
 * Holds a list of BotButtonObject.BotButtonSimpleObject entries in the items field.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetBotSelectionOutput {
    public ArrayList<BotButtonObject.BotButtonSimpleObject> items;
}
