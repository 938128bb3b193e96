/*
 * Wraps the Retrofit RemoteApi in one callback-style method per backend call. Each public method
 * builds a Retrofit Call and passes it through enqueue, which queues it and turns its outcome into
 * ApiCallback.onResponse or onFailure. Callbacks reach the caller after Retrofit hands them to
 * AndroidUtilities.runOnUIThread. The RemoteApi is built by createApi, which UploadApiClient also
 * uses, so both send the same auth header and report on the same callback thread. Methods given
 * one of the static URL fields pass that address to RemoteApi along with their input.
 */
package ir.velsavan.iptv.network;

import java.io.IOException;

import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.model.ActionOnObjectInput;
import ir.velsavan.iptv.model.DeletePostInput;
import ir.velsavan.iptv.model.EPGListInput;
import ir.velsavan.iptv.model.GetListInput;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetMatchInput;
import ir.velsavan.iptv.model.GetMatchListInput;
import ir.velsavan.iptv.model.GetMatchNewsInput;
import ir.velsavan.iptv.model.GetMatchNewsListInput;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetObjectInput;
import ir.velsavan.iptv.model.GetPageInput;
import ir.velsavan.iptv.model.GetStreamUrlInput;
import ir.velsavan.iptv.model.InviteFriendInput;
import ir.velsavan.iptv.model.InviteGuestInput;
import ir.velsavan.iptv.model.GetRelatedNewsInput;
import ir.velsavan.iptv.model.ParticipateInput;
import ir.velsavan.iptv.model.SendCommentInput;
import ir.velsavan.iptv.model.SetBioInput;
import ir.velsavan.iptv.model.TagObject;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import org.Rubika.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The content client over RemoteApi. A 2xx reply goes to onResponse; any other reply and a
 * transport fault go to onFailure.
 */
public class ApiClient {

    /**
     * Endpoint addresses, public and non-final. baseUrl is read only inside createApi, so changing
     * it after a client is built has no effect on that client. The other fields are read each time
     * their method runs, so a new value applies to the next request.
     */
    public static String baseUrl = "https://iptv.backend.example/";
    public static String commentListUrl = "https://store.backend.example/getCommentList";
    public static String sendCommentUrl = "https://store.backend.example/sendComment";
    public static String appListUrl = "https://store.backend.example/getAppList";
    public static String appDetailUrl = "https://store.backend.example/getAppDetail";
    public static String pageUrl = "https://iptv.backend.example/getPage";
    public static String newsCategoriesUrl = "https://news.backend.example/getNewsCategories";
    public static String newsListUrl = "https://news.backend.example/getNewsList";
    public static String mostVisitedNewsUrl = "https://news.backend.example/getMostVisitedNews";
    public static String newsUrl = "https://news.backend.example/getNews";
    public static String relatedNewsUrl = "https://news.backend.example/getRelatedNews";
    public static String matchDatesUrl = "https://sport.backend.example/getMatchDates";
    public static String matchListUrl = "https://sport.backend.example/getMatchList";
    public static String matchUrl = "https://sport.backend.example/getMatch";
    public static String matchNewsListUrl = "https://sport.backend.example/getMatchNewsList";
    public static String matchNewsUrl = "https://sport.backend.example/getMatchNews";
    public static String participateUrl = "https://club.backend.example/participate";
    public static String inviteGuestUrl = "https://club.backend.example/inviteGuest";
    public static String khnScoreUrl = "https://club.backend.example/getKhnScore";
    public static String listPayUrl = "https://pay.backend.example/getListPay";
    public static String actionOnObjectUrl = "https://vchannel.backend.example/actionOnObject";
    public static String deletePostUrl = "https://vchannel.backend.example/deletePost";

    /**
     * Shared client, null until the first getInstance call.
     */
    static ApiClient instance;
    /**
     * Built once in the constructor and used by every request method.
     */
    private final RemoteApi api;

    public interface ApiCallback {
        void onResponse(Call call, Response response);

        void onFailure(Call call, Throwable t);
    }

    public ApiClient() {
        api = createApi();
    }

    /**
     * Builds the shared client, with its OkHttp and Retrofit stack, on first use and returns the
     * same object afterwards; the public constructor can still make separate ones.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Every request carries the stored auth token in an auth header.
     */
    public static RemoteApi createApi() {
        // The interceptor reads the token from AppPreferences on every request rather than once
        // here, so a token saved after the client was built is still sent. header() replaces any
        // auth header the request already carried.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder()
                        .header("auth", AppPreferences.getInstance().getString(AppPreferences.Key.auth1)).build());
            }
        }).build();
        // Gson turns each JSON reply into the type RemoteApi declares for that call. The callback
        // executor sends every Retrofit callback through AndroidUtilities.runOnUIThread before
        // ApiCallback sees it.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(AndroidUtilities::runOnUIThread)
                .client(okHttpClient).build()
                .create(RemoteApi.class);
    }

    /**
     * A reply with a 2xx code reaches callback.onResponse. A non-2xx reply becomes onFailure with
     * an IOException whose message is "HTTP " plus the code, so a 404 reply gives "HTTP 404". The
     * same Call is returned so a caller may keep it.
     */
    private static <T> Call<T> enqueue(Call<T> call, final ApiCallback callback) {
        call.enqueue(new RetryCallback<T>(call) {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    callback.onResponse(call, response);
                } else {
                    // HTTP error replies go to the caller only; RetryCallback's own onFailure is
                    // not reached on this path.
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // The caller hears about a transport fault first, and then RetryCallback's
                // onFailure runs with the same call and error.
                callback.onFailure(call, t);
                super.onFailure(call, t);
            }
        });
        return call;
    }

    /**
     * The type picks the detail class the reply is parsed into; any other type is read as a Link.
     */
    public void getObject(GetObjectInput input, ApiCallback callback) {
        // input.type is compared with each TagType's name in turn. A null or unmatched type fails
        // every equals and ends in getLinkDetail. Only the app branch passes an explicit address.
        if (TagObject.TagType.app.name().equals(input.type)) {
            enqueue(api.getAppDetail(appDetailUrl, input), callback);
        } else if (TagObject.TagType.virtual_channel.name().equals(input.type)) {
            enqueue(api.getVirtualChannel(input), callback);
        } else if (TagObject.TagType.tv_channel.name().equals(input.type)) {
            enqueue(api.getTvObject(input), callback);
        } else if (TagObject.TagType.vod_film.name().equals(input.type)) {
            enqueue(api.getVodObject(input), callback);
        } else if (TagObject.TagType.aod_track.name().equals(input.type)) {
            enqueue(api.getAodObject(input), callback);
        } else if (TagObject.TagType.course.name().equals(input.type)) {
            enqueue(api.getCourseObject(input), callback);
        } else {
            enqueue(api.getLinkDetail(input), callback);
        }
    }

    /**
     * "link" equals none of the six names checked above, so this always asks for the Link detail
     * of id.
     */
    public void getObject(String id, ApiCallback callback) {
        getObject(new GetObjectInput("link", id), callback);
    }

    /**
     * The three request overloads are chosen by input class. ActionOnObjectInput and
     * DeletePostInput pass actionOnObjectUrl and deletePostUrl; GetStreamUrlInput passes no
     * address.
     */
    public void request(ActionOnObjectInput input, ApiCallback callback) {
        enqueue(api.actionOnObject(actionOnObjectUrl, input), callback);
    }

    public void request(GetStreamUrlInput input, ApiCallback callback) {
        enqueue(api.getStreamUrl(input), callback);
    }

    public void request(DeletePostInput input, ApiCallback callback) {
        enqueue(api.deletePost(deletePostUrl, input), callback);
    }

    public void setBio(SetBioInput input, ApiCallback callback) {
        enqueue(api.setBio(input), callback);
    }

    public void getEpgPage(ApiCallback callback) {
        enqueue(api.getEpgPage(), callback);
    }

    public void getEpgList(EPGListInput input, ApiCallback callback) {
        enqueue(api.getEpgList(input), callback);
    }

    public void participate(ParticipateInput input, ApiCallback callback) {
        enqueue(api.participate(participateUrl, input), callback);
    }

    public void inviteGuest(InviteGuestInput input, ApiCallback callback) {
        enqueue(api.inviteGuest(inviteGuestUrl, input), callback);
    }

    public void getClubInfo(ApiCallback callback) {
        enqueue(api.getClubInfo(), callback);
    }

    public void getKhnScore(ApiCallback callback) {
        enqueue(api.getKhnScore(khnScoreUrl), callback);
    }

    public void inviteFriend(InviteFriendInput input, ApiCallback callback) {
        enqueue(api.inviteFriend(input), callback);
    }

    /**
     * The only method that hands back its Call, so a caller can keep it, for example to cancel a
     * match list request it no longer needs.
     */
    public Call getMatchList(GetMatchListInput input, ApiCallback callback) {
        return enqueue(api.getMatchList(matchListUrl, input), callback);
    }

    public void getMatchDates(ApiCallback callback) {
        enqueue(api.getMatchDates(matchDatesUrl), callback);
    }

    public void getMatch(GetMatchInput input, ApiCallback callback) {
        enqueue(api.getMatch(matchUrl, input), callback);
    }

    public void getMatchNewsList(GetMatchNewsListInput input, ApiCallback callback) {
        enqueue(api.getMatchNewsList(matchNewsListUrl, input), callback);
    }

    public void getMatchNews(GetMatchNewsInput input, ApiCallback callback) {
        enqueue(api.getMatchNews(matchNewsUrl, input), callback);
    }

    public void getPage(GetPageInput input, ApiCallback callback) {
        enqueue(api.getPage(pageUrl, input), callback);
    }

    public void getMyPage(ApiCallback callback) {
        enqueue(api.getMyPage(), callback);
    }

    public void getNewsCategories(ApiCallback callback) {
        enqueue(api.getNewsCategories(newsCategoriesUrl), callback);
    }

    public void getNewsList(GetNewsListInput input, ApiCallback callback) {
        enqueue(api.getNewsList(newsListUrl, input), callback);
    }

    /**
     * Takes the same input type as getNewsList but goes through getNewsListAlt to
     * mostVisitedNewsUrl.
     */
    public void getMostVisitedNews(GetNewsListInput input, ApiCallback callback) {
        enqueue(api.getNewsListAlt(mostVisitedNewsUrl, input), callback);
    }

    public void getNews(GetNewsInput input, ApiCallback callback) {
        enqueue(api.getNews(newsUrl, input), callback);
    }

    public void getRelatedNews(GetRelatedNewsInput input, ApiCallback callback) {
        enqueue(api.getRelatedNews(relatedNewsUrl, input), callback);
    }

    public void getListPay(GetListPayInput input, ApiCallback callback) {
        enqueue(api.getListPay(listPayUrl, input), callback);
    }

    /**
     * Every list method from here down takes a GetListInput. Only getAppList and getCommentList
     * pass an explicit address; the rest rely on RemoteApi alone.
     */
    public void getAppList(GetListInput input, ApiCallback callback) {
        enqueue(api.getAppList(appListUrl, input), callback);
    }

    public void getVirtualChannelList(GetListInput input, ApiCallback callback) {
        enqueue(api.getVirtualChannelList(input), callback);
    }

    public void getVodFilmList(GetListInput input, ApiCallback callback) {
        enqueue(api.getVodList(input), callback);
    }

    public void getItemLinkList(GetListInput input, ApiCallback callback) {
        enqueue(api.getLinkItemList(input), callback);
    }

    public void getTvEpisodeList(GetListInput input, ApiCallback callback) {
        enqueue(api.getEpisodeList(input), callback);
    }

    public void getTvChannelList(GetListInput input, ApiCallback callback) {
        enqueue(api.getChannelList(input), callback);
    }

    public void getAodTrackList(GetListInput input, ApiCallback callback) {
        enqueue(api.getAodList(input), callback);
    }

    public void getOperatorList(GetListInput input, ApiCallback callback) {
        enqueue(api.getOperatorList(input), callback);
    }

    public void getCourseList(GetListInput input, ApiCallback callback) {
        enqueue(api.getCourseList(input), callback);
    }

    public void getVchannelItemList(GetListInput input, ApiCallback callback) {
        enqueue(api.getVChannelList(input), callback);
    }

    public void getLargeBannerList(GetListInput input, ApiCallback callback) {
        enqueue(api.getBannerList(input), callback);
    }

    public void getCommentList(GetListInput input, ApiCallback callback) {
        enqueue(api.getCommentList(commentListUrl, input), callback);
    }

    public void sendComment(SendCommentInput input, ApiCallback callback) {
        enqueue(api.sendComment(sendCommentUrl, input), callback);
    }
}
