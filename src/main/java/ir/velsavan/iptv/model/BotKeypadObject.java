package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The buttons a bot message offers under the composer, row by row.
 */
public class BotKeypadObject {
    public ArrayList<Row> rows = new ArrayList<>();

    public static class Row {
        public ArrayList<BotButtonObject> buttons = new ArrayList<>();
    }
}
