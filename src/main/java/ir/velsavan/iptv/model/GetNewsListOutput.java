/*
 * Result wrapper whose inner newsList field holds the NewsObject entries.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

public class GetNewsListOutput {
    public Result result;

    public static class Result {
        public ArrayList<NewsObject> newsList;
    }
}
