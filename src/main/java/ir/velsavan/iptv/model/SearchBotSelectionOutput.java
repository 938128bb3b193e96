/*
 * Holds the simple bot buttons returned for a selection search.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class SearchBotSelectionOutput {
    public ArrayList<BotButtonObject.BotButtonSimpleObject> items;
}
