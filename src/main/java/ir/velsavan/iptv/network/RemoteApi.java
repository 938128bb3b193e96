/*
 * Retrofit interface for the main backend: every method is a POST and returns a Call that has not
 * yet run, which the caller must enqueue or execute. Methods with a path in the annotation resolve
 * against the base URL of the Retrofit instance that creates this interface. Methods taking an
 * @Url String get their full address at call time instead. Several methods share one path and
 * input type but declare different result types, so the server's JSON is parsed into the model of
 * whichever method is called.
 */
package ir.velsavan.iptv.network;

import okhttp3.RequestBody;

import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.AODObjectDet;
import ir.velsavan.iptv.model.ActionOnObjectInput;
import ir.velsavan.iptv.model.AddPostInput;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.AppDetailObject;
import ir.velsavan.iptv.model.BannerObjectAbs;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.CourseAbs;
import ir.velsavan.iptv.model.CourseDet;
import ir.velsavan.iptv.model.DeletePostInput;
import ir.velsavan.iptv.model.EPGListInput;
import ir.velsavan.iptv.model.EPGListTVOutput;
import ir.velsavan.iptv.model.EbankingLinkInput;
import ir.velsavan.iptv.model.EbankingLinkOutput;
import ir.velsavan.iptv.model.GetAppLinkInput;
import ir.velsavan.iptv.model.GetAppLinkOutput;
import ir.velsavan.iptv.model.GetBuyServiceInput;
import ir.velsavan.iptv.model.GetBuyServiceOutput2;
import ir.velsavan.iptv.model.GetCategoryHighlightListOutput;
import ir.velsavan.iptv.model.GetCategoryHighlightsInput;
import ir.velsavan.iptv.model.GetClubInfoOutput;
import ir.velsavan.iptv.model.GetEPGPageOutput;
import ir.velsavan.iptv.model.GetLinkObjectInput;
import ir.velsavan.iptv.model.GetLinkObjectOutput;
import ir.velsavan.iptv.model.GetListInput;
import ir.velsavan.iptv.model.GetListOutput;
import ir.velsavan.iptv.model.GetListPayInput;
import ir.velsavan.iptv.model.GetListPayOutput2;
import ir.velsavan.iptv.model.GetMatchDatesOutput;
import ir.velsavan.iptv.model.GetMatchInput;
import ir.velsavan.iptv.model.GetMatchListInput;
import ir.velsavan.iptv.model.GetMatchListOutput;
import ir.velsavan.iptv.model.GetMatchNewsInput;
import ir.velsavan.iptv.model.GetMatchNewsListInput;
import ir.velsavan.iptv.model.GetMatchNewsListOutput;
import ir.velsavan.iptv.model.GetMatchNewsOutput;
import ir.velsavan.iptv.model.GetMatchOutput;
import ir.velsavan.iptv.model.GetMyPageOutput;
import ir.velsavan.iptv.model.GetNewsCategoryListOutput;
import ir.velsavan.iptv.model.GetNewsInput;
import ir.velsavan.iptv.model.GetNewsListInput;
import ir.velsavan.iptv.model.GetNewsListOutput;
import ir.velsavan.iptv.model.GetNewsOutput;
import ir.velsavan.iptv.model.GetObjectInput;
import ir.velsavan.iptv.model.GetObjectOutput;
import ir.velsavan.iptv.model.GetPageInput;
import ir.velsavan.iptv.model.GetPageOutput;
import ir.velsavan.iptv.model.GetRelatedNewsInput;
import ir.velsavan.iptv.model.GetServiceListInput;
import ir.velsavan.iptv.model.GetServiceListOutput;
import ir.velsavan.iptv.model.GetStreamUrlInput;
import ir.velsavan.iptv.model.GetStreamUrlOutput;
import ir.velsavan.iptv.model.GetTokenPayInput;
import ir.velsavan.iptv.model.GetTokenPayOutput2;
import ir.velsavan.iptv.model.InviteFriendInput;
import ir.velsavan.iptv.model.InviteFriendOutput;
import ir.velsavan.iptv.model.InviteGuestInput;
import ir.velsavan.iptv.model.JJApiInput;
import ir.velsavan.iptv.model.JJGetChampionOutput;
import ir.velsavan.iptv.model.JJGetGroupsTabsOutput;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListInput;
import ir.velsavan.iptv.model.JJGetMatchAndTeamListOutput;
import ir.velsavan.iptv.model.JJGetMatchDetailsInput;
import ir.velsavan.iptv.model.JJGetMatchDetailsOutput;
import ir.velsavan.iptv.model.JJGetRankOutput;
import ir.velsavan.iptv.model.JJGetTableOutput;
import ir.velsavan.iptv.model.JJSetChampionInput;
import ir.velsavan.iptv.model.JJSetChampionOutput;
import ir.velsavan.iptv.model.JJVoteInput;
import ir.velsavan.iptv.model.JJVoteOutput;
import ir.velsavan.iptv.model.KhnScoreOutput;
import ir.velsavan.iptv.model.Link;
import ir.velsavan.iptv.model.LinkItem;
import ir.velsavan.iptv.model.OperatorObject;
import ir.velsavan.iptv.model.ParticipateInput;
import ir.velsavan.iptv.model.ParticipateOutput;
import ir.velsavan.iptv.model.SendAppVersionInput;
import ir.velsavan.iptv.model.SendCommentInput;
import ir.velsavan.iptv.model.SetBioInput;
import ir.velsavan.iptv.model.StatusOutput;
import ir.velsavan.iptv.model.TVChannelAbs;
import ir.velsavan.iptv.model.TVObjectDet;
import ir.velsavan.iptv.model.TvEpisodeObjectAbs;
import ir.velsavan.iptv.model.UpdateInput;
import ir.velsavan.iptv.model.UpdateObject;
import ir.velsavan.iptv.model.UploadAvatarOutput;
import ir.velsavan.iptv.model.UploadImagePostOutput;
import ir.velsavan.iptv.model.VChannelItemAbs;
import ir.velsavan.iptv.model.VChannelItemForecast;
import ir.velsavan.iptv.model.VChannelItemPost;
import ir.velsavan.iptv.model.VChannelItemSurvay;
import ir.velsavan.iptv.model.VChannelItemUGC;
import ir.velsavan.iptv.model.VODObjectAbs;
import ir.velsavan.iptv.model.ViewStreamInput;
import ir.velsavan.iptv.model.VirtualChannelAbs;
import ir.velsavan.iptv.model.VirtualChannelDet;
import ir.velsavan.iptv.model.VodObjectDet;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RemoteApi {


    @POST("loginSina")
    Call<StatusOutput> login();

    @POST("logoutSina")
    Call<StatusOutput> logout();

    /**
     * The address is supplied per call; the paging input type is the same GetListInput the getList
     * methods use.
     */
    @POST
    Call<GetListOutput<CommentObject>> getCommentList(@Url String url, @Body GetListInput input);

    @POST
    Call<StatusOutput> sendComment(@Url String url, @Body SendCommentInput input);

    /**
     * First of the methods that post GetListInput to "getList". They differ only in the element
     * type of GetListOutput, so the input and the server decide what comes back, and the method
     * chosen sets only the Java type the items are parsed into.
     */
    @POST("getList")
    Call<GetListOutput<TVChannelAbs>> getChannelList(@Body GetListInput input);

    @POST("getServiceItems")
    Call<GetServiceListOutput> getServiceList(@Body GetServiceListInput input);


    @POST("getList")
    Call<GetListOutput<VirtualChannelAbs>> getVirtualChannelList(@Body GetListInput input);

    @POST("getList")
    Call<GetListOutput<VChannelItemAbs>> getVChannelList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<BannerObjectAbs>> getBannerList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<VODObjectAbs>> getVodList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<AODObjectAbs>> getAodList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<CourseAbs>> getCourseList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<LinkItem>> getLinkItemList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<TvEpisodeObjectAbs>> getEpisodeList(@Body GetListInput input);


    @POST("getList")
    Call<GetListOutput<OperatorObject>> getOperatorList(@Body GetListInput input);

    /**
     * The path "getStreamUrlV" is sent exactly as written, relative to the base URL.
     */
    @POST("getStreamUrlV")
    Call<GetStreamUrlOutput> getStreamUrl(@Body GetStreamUrlInput input);

    @POST("viewStream")
    Call<StatusOutput> viewStream(@Body ViewStreamInput input);

    @POST("edit_bio")
    Call<StatusOutput> setBio(@Body SetBioInput input);

    /**
     * Posts with no body, like login and logout.
     */
    @POST("getMyPage")
    Call<GetMyPageOutput> getMyPage();


    /**
     * The argument named contentType is sent as the "fileName" header. The RequestBody goes out as
     * given, so its media type comes from the body itself rather than from Gson.
     */
    @POST("upload_avatar")
    Call<UploadAvatarOutput> uploadAvatar(@Header("fileName") String contentType, @Body RequestBody body);

    /**
     * Metadata travels in four headers: the contentType argument as ugc_type, then ugc_objectid,
     * ugc_filename and ugc_caption. The body carries the raw content. OkHttp rejects header values
     * with characters outside printable ASCII, so such text makes building the request fail.
     */
    @POST("sendUGC")
    Call<StatusOutput> sendUgc(@Header("ugc_type") String contentType, @Header("ugc_objectid") String ugc_objectid, @Header("ugc_filename") String ugc_filename, @Header("ugc_caption") String ugc_caption, @Body RequestBody body);

    /**
     * Payment-related calls whose full address comes from the caller each time.
     */
    @POST
    Call<GetTokenPayOutput2> getTokenPay(@Url String url, @Body GetTokenPayInput input);

    @POST
    Call<GetBuyServiceOutput2> getBuyService(@Url String url, @Body GetBuyServiceInput input);

    @POST
    Call<ParticipateOutput> participate(@Url String url, @Body ParticipateInput input);

    /**
     * Start of the "getObject" methods: one path and one GetObjectInput, with the declared type of
     * GetObjectOutput deciding how the object is parsed.
     */
    @POST("getObject")
    Call<GetObjectOutput<VirtualChannelDet>> getVirtualChannel(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<TVObjectDet>> getTvObject(@Body GetObjectInput input);

    @POST("getObject")
    Call<GetObjectOutput<VChannelItemForecast>> getForecastObject(@Body GetObjectInput input);


    @POST("getObject")
    Call<GetObjectOutput<VChannelItemSurvay>> getSurveyObject(@Body GetObjectInput input);


    @POST("getObject")
    Call<GetObjectOutput<VChannelItemPost>> getPostObject(@Body GetObjectInput input);


    @POST("getObject")
    Call<GetObjectOutput<VChannelItemUGC>> getUgcObject(@Body GetObjectInput input);


    @POST("getObject")
    Call<GetObjectOutput<VodObjectDet>> getVodObject(@Body GetObjectInput input);


    @POST("getObject")
    Call<GetObjectOutput<AODObjectDet>> getAodObject(@Body GetObjectInput input);


    @POST("getObject")
    Call<GetObjectOutput<CourseDet>> getCourseObject(@Body GetObjectInput input);

    @POST
    Call<StatusOutput> getStatus(@Url String url);

    @POST
    Call<GetListPayOutput2> getListPay(@Url String url, @Body GetListPayInput input);


    /**
     * Also uses "getObject", parsing the result as a Link.
     */
    @POST("getObject")
    Call<GetObjectOutput<Link>> getLinkDetail(@Body GetObjectInput getLinkDetailInput);

    /**
     * Posts with no body to a fixed relative path.
     */
    @POST("getEPGPageTV")
    Call<GetEPGPageOutput> getEpgPage();

    /**
     * Unlike getEpgPage, this one sends its filter in an EPGListInput body.
     */
    @POST("getEPGListTV")
    Call<EPGListTVOutput> getEpgList(@Body EPGListInput input);


    /**
     * getLinkObject and getEbankingLink each have their own relative path and input type; their
     * parameter names match even though the types differ.
     */
    @POST("getLinkObject")
    Call<GetLinkObjectOutput> getLinkObject(@Body GetLinkObjectInput getLinkObjectInput);


    @POST("getEbankingLink")
    Call<EbankingLinkOutput> getEbankingLink(@Body EbankingLinkInput getLinkObjectInput);



    /**
     * From here on, most methods take the address per call.
     */
    @POST
    Call<UpdateObject> update(@Url String url, @Body UpdateInput input);

    @POST
    Call<GetPageOutput> getPage(@Url String url, @Body GetPageInput input);

    @POST
    Call<GetCategoryHighlightListOutput> getCategoryHighlights(@Url String url, @Body GetCategoryHighlightsInput input);

    @POST
    Call<GetListOutput<AppAbsObject>> getAppList(@Url String url, @Body GetListInput input);

    @POST
    Call<GetObjectOutput<AppDetailObject>> getAppDetail(@Url String url, @Body GetObjectInput input);

    @POST
    Call<GetAppLinkOutput> getAppLink(@Url String url, @Body GetAppLinkInput input);

    @POST
    Call<GetNewsOutput> getNews(@Url String url, @Body GetNewsInput input);

    @POST
    Call<GetNewsListOutput> getNewsList(@Url String url, @Body GetNewsListInput input);

    /**
     * Same signature as getNewsList; only the URL the caller passes tells the two apart.
     */
    @POST
    Call<GetNewsListOutput> getNewsListAlt(@Url String url, @Body GetNewsListInput input);

    /**
     * Takes only an address, so the POST body is empty.
     */
    @POST
    Call<GetNewsCategoryListOutput> getNewsCategories(@Url String url);

    /**
     * Wraps GetMatchListOutput inside GetObjectOutput, while getMatch returns its output type
     * directly.
     */
    @POST
    Call<GetObjectOutput<GetMatchListOutput>> getMatchList(@Url String url, @Body GetMatchListInput getMatchListInput);

    @POST
    Call<GetMatchOutput> getMatch(@Url String url, @Body GetMatchInput getMatchInput);


    /**
     * Takes only an address, so the POST body is empty.
     */
    @POST
    Call<GetMatchDatesOutput> getMatchDates(@Url String url);

    @POST
    Call<GetNewsListOutput> getRelatedNews(@Url String url, @Body GetRelatedNewsInput getRelatedNewsInput);

    @POST
    Call<GetMatchNewsListOutput> getMatchNewsList(@Url String url, @Body GetMatchNewsListInput getMatchNewsListInput);

    @POST
    Call<GetMatchNewsOutput> getMatchNews(@Url String url, @Body GetMatchNewsInput getMatchNewsInput);


    /**
     * getKhnScore and getKhnScoreAlt have identical signatures; the URL passed is the only
     * difference.
     */
    @POST
    Call<KhnScoreOutput> getKhnScore(@Url String url);

    @POST
    Call<KhnScoreOutput> getKhnScoreAlt(@Url String url);

    /**
     * Like uploadAvatar, the file name goes in the "fileName" header and the body is sent raw, but
     * the address is given per call.
     */
    @POST
    Call<UploadImagePostOutput> uploadImagePost(@Url String url, @Header("fileName") String fileName, @Body RequestBody body);

    /**
     * addPost, deletePost and actionOnObject each post a typed body and read back only a
     * StatusOutput.
     */
    @POST
    Call<StatusOutput> addPost(@Url String url, @Body AddPostInput addPostInput);

    @POST
    Call<StatusOutput> deletePost(@Url String url, @Body DeletePostInput deletePostInput);

    @POST
    Call<StatusOutput> actionOnObject(@Url String url, @Body ActionOnObjectInput actionOnObjectInput);

    /**
     * getJjTable, getJjGroupsTabs, getJjChampion and getJjRank all send a JJApiInput; the other JJ
     * methods take their own input types.
     */
    @POST
    Call<JJGetTableOutput> getJjTable(@Url String url, @Body JJApiInput input);

    @POST
    Call<JJGetGroupsTabsOutput> getJjGroupsTabs(@Url String url, @Body JJApiInput input);

    @POST
    Call<JJGetMatchAndTeamListOutput> getJjMatchAndTeamList(@Url String url, @Body JJGetMatchAndTeamListInput input);


    @POST
    Call<JJGetMatchDetailsOutput> getJjMatchDetails(@Url String url, @Body JJGetMatchDetailsInput jjGetMatchDetailsInput);

    @POST
    Call<JJVoteOutput> voteJj(@Url String url, @Body JJVoteInput jjVoteInput);


    @POST
    Call<JJSetChampionOutput> setJjChampion(@Url String url, @Body JJSetChampionInput jjSetChampionInput);


    @POST
    Call<JJGetChampionOutput> getJjChampion(@Url String url, @Body JJApiInput input);


    @POST
    Call<JJGetRankOutput> getJjRank(@Url String url, @Body JJApiInput jjRankInput);


    /**
     * Posts with no body to a fixed relative path.
     */
    @POST("getClubInfo")
    Call<GetClubInfoOutput> getClubInfo();


    @POST("inviteFriend")
    Call<InviteFriendOutput> inviteFriend(@Body InviteFriendInput inviteFriendInput);


    /**
     * Unlike inviteFriend, this takes a per-call address and returns only a StatusOutput.
     */
    @POST
    Call<StatusOutput> inviteGuest(@Url String url, @Body InviteGuestInput inviteGuestInput);


    /**
     * The body is the nested SendAppVersionInputEnc type, not SendAppVersionInput itself, so
     * callers must build that nested object.
     */
    @POST
    Call<StatusOutput> sendAppVersion(@Url String url, @Body SendAppVersionInput.SendAppVersionInputEnc input);
}
