package ir.velsavan.iptv.jobs;

import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.api.ApiRequestManager;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.network.ApiClient;

import stubs.StoreSportServer;

/**
 * Test helper: starts the store, sport, club and ranking stand-in once per run, points the app's
 * clients at it and signs a user in on the messenger stand-in.
 */
class StoreSport {
    private static StoreSportServer server;

    static StoreSportServer start() throws Exception {
        if (server == null) {
            server = new StoreSportServer(Screens.messenger());
        }
        Screens.messenger();
        pointAt(server.url());
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, server.signIn("989120000001"));
        return server;
    }

    /** Points the clients' store, sport, club, ranking and pay-list URLs at the server at url. */
    static void pointAt(String url) throws Exception {
        ApiClient.baseUrl = url;
        java.lang.reflect.Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiClient.appListUrl = url + "getAppList";
        ApiClient.appDetailUrl = url + "getAppDetail";
        ApiClient.commentListUrl = url + "getCommentList";
        ApiClient.sendCommentUrl = url + "sendComment";
        ApiClient.matchDatesUrl = url + "getMatchDates";
        ApiClient.matchListUrl = url + "getMatchList";
        ApiClient.matchUrl = url + "getMatch";
        ApiClient.matchNewsListUrl = url + "getMatchNewsList";
        ApiClient.matchNewsUrl = url + "getMatchNews";
        ApiClient.participateUrl = url + "participate";
        ApiClient.inviteGuestUrl = url + "inviteGuest";
        ApiClient.khnScoreUrl = url + "getKhnScore";
        ApiRequestManager.appLinkUrl = url + "getAppLink";
        ir.velsavan.iptv.api.ApiClient.getInstance().estimateRankUrl = url + "estimateRank";
        ApiClient.listPayUrl = url + "getListPay";
    }
}
