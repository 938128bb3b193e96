/*
 * Declares the Retrofit service interface through which the client talks to its server. Each
 * method maps to one HTTP request and returns a Call, which the caller must execute or enqueue.
 * Most methods post a MessangerInput envelope to the base URL itself through "./", so those
 * requests differ only in the body they send. The reply is parsed into a MessangerOutput envelope
 * whose type argument names the payload. Methods with an @Url parameter go instead to an address
 * chosen at call time. The file-transfer methods carry raw bytes in a RequestBody or return a
 * ResponseBody, and pass part numbers, byte ranges and credentials in headers.
 */
package ir.velsavan.iptv.apiMessanger;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import ir.velsavan.iptv.model.AddChannelInput;
import ir.velsavan.iptv.model.AddChannelUsersInput;
import ir.velsavan.iptv.model.AddGroupInput;
import ir.velsavan.iptv.model.AddGroupUsersInput;
import ir.velsavan.iptv.model.ChannelOutput;
import ir.velsavan.iptv.model.ChatAdminsInput;
import ir.velsavan.iptv.model.ChatExistInput;
import ir.velsavan.iptv.model.ChatExistOutput;
import ir.velsavan.iptv.model.ChatOutput;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.DcsObject;
import ir.velsavan.iptv.model.DeleteChatByCreatorInput;
import ir.velsavan.iptv.model.DeleteChatInput;
import ir.velsavan.iptv.model.DeleteContactInput;
import ir.velsavan.iptv.model.DeleteMessagesInput;
import ir.velsavan.iptv.model.EditChannelInfoInput;
import ir.velsavan.iptv.model.EditGroupInfoInput;
import ir.velsavan.iptv.model.EditMessageInput;
import ir.velsavan.iptv.model.EditMessageOutput;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.ForwardMessageOutput;
import ir.velsavan.iptv.model.GetBotInfoInput;
import ir.velsavan.iptv.model.GetBotInfoOutput;
import ir.velsavan.iptv.model.GetBotPaymentTokenInput;
import ir.velsavan.iptv.model.GetBotPaymentTokenOutput;
import ir.velsavan.iptv.model.GetBotSelectionInput;
import ir.velsavan.iptv.model.GetBotSelectionOutput;
import ir.velsavan.iptv.model.GetByUsernameInput;
import ir.velsavan.iptv.model.GetByUsernameOutput;
import ir.velsavan.iptv.model.GetChannelInfoInput;
import ir.velsavan.iptv.model.GetChannelInfoOutput;
import ir.velsavan.iptv.model.GetChannelSeenCountInput;
import ir.velsavan.iptv.model.GetChannelSeenCountOutput;
import ir.velsavan.iptv.model.GetChatAdminsInput;
import ir.velsavan.iptv.model.GetChatAdminsOutput;
import ir.velsavan.iptv.model.GetChatInput;
import ir.velsavan.iptv.model.GetChatOutput;
import ir.velsavan.iptv.model.GetChatUsersInput;
import ir.velsavan.iptv.model.GetChatUsersOutput;
import ir.velsavan.iptv.model.GetChatsOutput;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetContactOutput;
import ir.velsavan.iptv.model.GetGroupInfoInput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetMessagesOutput;
import ir.velsavan.iptv.model.GetMySessionsOutput;
import ir.velsavan.iptv.model.GetStatusesInput;
import ir.velsavan.iptv.model.GetStatusesOutput;
import ir.velsavan.iptv.model.GetUserOutput;
import ir.velsavan.iptv.model.GetUsersInput;
import ir.velsavan.iptv.model.GetUsersOutput;
import ir.velsavan.iptv.model.GroupLinkInput;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.ImportPhoneBookInput;
import ir.velsavan.iptv.model.ImportPhoneBookOutput;
import ir.velsavan.iptv.model.InataAddPostOutput;
import ir.velsavan.iptv.model.InstaActionOnRequestInput;
import ir.velsavan.iptv.model.InstaAddCommentInput;
import ir.velsavan.iptv.model.InstaAddCommentOutput;
import ir.velsavan.iptv.model.InstaAddPostInput;
import ir.velsavan.iptv.model.InstaAddPostViewCountInput;
import ir.velsavan.iptv.model.InstaBookmarkActionInput;
import ir.velsavan.iptv.model.InstaCreateProfileInput;
import ir.velsavan.iptv.model.InstaGetCommentsOutput;
import ir.velsavan.iptv.model.InstaGetFollowRequestsOutput;
import ir.velsavan.iptv.model.InstaGetHashTagPostsOutput;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetNewEventsOutput;
import ir.velsavan.iptv.model.InstaGetPostByShareLinkInput;
import ir.velsavan.iptv.model.InstaGetPostByShareLinkOutput;
import ir.velsavan.iptv.model.InstaGetPostSaleListOutput;
import ir.velsavan.iptv.model.InstaGetPostsOutput;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoOutput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaGetPurchaseListOutput;
import ir.velsavan.iptv.model.InstaGetRelatedExplorePostsOutput;
import ir.velsavan.iptv.model.InstaGetSaleListOutput;
import ir.velsavan.iptv.model.InstaGetShareLinkOutput;
import ir.velsavan.iptv.model.InstaGetShareLinkPostInput;
import ir.velsavan.iptv.model.InstaGetTopProfilesInput;
import ir.velsavan.iptv.model.InstaInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameOutput;
import ir.velsavan.iptv.model.InstaLikeActionInput;
import ir.velsavan.iptv.model.InstaRemoveRecordInput;
import ir.velsavan.iptv.model.InstaRemoveRecordOutput;
import ir.velsavan.iptv.model.InstaReportInput;
import ir.velsavan.iptv.model.InstaRequestFollowInput;
import ir.velsavan.iptv.model.InstaRequestUploadFileInput;
import ir.velsavan.iptv.model.InstaRequestUploadFileOutput;
import ir.velsavan.iptv.model.InstaSendFileErrorInput;
import ir.velsavan.iptv.model.InstaSetBlockProfileInput;
import ir.velsavan.iptv.model.InstaSetFinalPaymentInput;
import ir.velsavan.iptv.model.InstaSetFinalPaymentOutput;
import ir.velsavan.iptv.model.InstaSetOrderPaymentInput;
import ir.velsavan.iptv.model.InstaSetOrderPaymentOutput;
import ir.velsavan.iptv.model.InstaSetReadInput;
import ir.velsavan.iptv.model.InstaUpdatePostInput;
import ir.velsavan.iptv.model.InstaUpdatePostOutput;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.InstaUpdateProfilePhotoInput;
import ir.velsavan.iptv.model.InstaUploadFileOutput;
import ir.velsavan.iptv.model.JoinChannelInput;
import ir.velsavan.iptv.model.JoinGroupInput;
import ir.velsavan.iptv.model.JoinGroupOutput;
import ir.velsavan.iptv.model.LeaveChannelInput;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RegisterDeviceInput;
import ir.velsavan.iptv.model.RegisterDeviceOutput;
import ir.velsavan.iptv.model.RemoveChannelUsersInput;
import ir.velsavan.iptv.model.RemoveGroupUsersInput;
import ir.velsavan.iptv.model.ReportChatInput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.RequestSendFileOutput;
import ir.velsavan.iptv.model.SearchBotSelectionInput;
import ir.velsavan.iptv.model.SearchBotSelectionOutput;
import ir.velsavan.iptv.model.SearchChatInput;
import ir.velsavan.iptv.model.SearchChatOutput;
import ir.velsavan.iptv.model.SeenChannelMessageInput;
import ir.velsavan.iptv.model.SeenChannelMessageOutput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendCodeOutput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.SendMessageApiCallInput;
import ir.velsavan.iptv.model.SendMessageApiCallOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SendMessageOutput;
import ir.velsavan.iptv.model.SetActionInput;
import ir.velsavan.iptv.model.SetBlockUserInput;
import ir.velsavan.iptv.model.SetChannelUserNameInput;
import ir.velsavan.iptv.model.SetMuteChatInput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOldVersionInput;
import ir.velsavan.iptv.model.SignInOutput;
import ir.velsavan.iptv.model.StopBotInput;
import ir.velsavan.iptv.model.TerminateSessionInput;
import ir.velsavan.iptv.model.UpdateProfileInput;
import ir.velsavan.iptv.model.UpdateProfileOutput;
import ir.velsavan.iptv.model.UpdateUsernameInput;
import ir.velsavan.iptv.model.UpdateUsernameOutput;
import ir.velsavan.iptv.model.UploadAvatarMessengerInput;
import ir.velsavan.iptv.model.UploadAvatarMessengerOutput;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation at runtime from these annotations and keeps no per-call
 * state, so one proxy instance can serve every caller. Creating a Call sends nothing; the request
 * goes out only on execute() or enqueue(). Each Call runs once, so a retry needs clone() or a new
 * call. The base URL handed to Retrofit must end in a slash, and "./" resolves to that base
 * directory itself: a base ending in /api/ posts these requests to that same /api/ path.
 */
public interface MessangerApi {

    /**
     * Decodes into SignInOutput, the same reply type as signIn below, so both sign-in paths can be
     * handled by one parsing step; only the input payload differs.
     */
    @POST("./")
    Call<MessangerOutput<SignInOutput>> signInOldVersion(@Body MessangerInput<SignInOldVersionInput> input);

    /**
     * The request body is the MessangerInput envelope rather than SendCodeInput itself, and the
     * reply is likewise unwrapped from MessangerOutput by the caller.
     */
    @POST("./")
    Call<MessangerOutput<SendCodeOutput>> sendCode(@Body MessangerInput<SendCodeInput> input);

    @POST("./")
    Call<MessangerOutput<SignInOutput>> signIn(@Body MessangerInput<SignInInput> input);


    /**
     * On a non-2xx status Retrofit leaves body() null and puts the payload in errorBody(), so
     * callers must check isSuccessful() before reading the GetChatOutput out of the envelope.
     */
    @POST("./")
    Call<MessangerOutput<GetChatOutput>> getChat(@Body MessangerInput<GetChatInput> input);

    /**
     * addGroup, addGroupUsers, removeGroupUsers, getGroupInfo, editGroupInfo and getGroupLink all
     * decode into GroupOutput, so every group change returns the group in the same shape.
     */
    @POST("./")
    Call<MessangerOutput<GroupOutput>> addGroup(@Body MessangerInput<AddGroupInput> input);

    /**
     * Raw MessangerOutput with no type argument: the payload has no declared type, so reading
     * anything beyond the envelope needs a cast by the caller.
     */
    @POST("./")
    Call<MessangerOutput> deleteChatByCreator(@Body MessangerInput<DeleteChatByCreatorInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> addGroupUsers(@Body MessangerInput<AddGroupUsersInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> removeGroupUsers(@Body MessangerInput<RemoveGroupUsersInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> getGroupInfo(@Body MessangerInput<GetGroupInfoInput> input);

    @POST("./")
    Call<MessangerOutput<GroupOutput>> editGroupInfo(@Body MessangerInput<EditGroupInfoInput> input);

    @POST("./")
    Call<MessangerOutput<RequestSendFileOutput>> requestSendFile(@Body MessangerInput<RequestSendFileInput> input);

    /**
     * ChannelOutput is shared by addChannel, setChannelUserName, addChannelUsers,
     * removeChannelUsers and editChannelInfo, so each channel edit hands back the channel in one
     * shape.
     */
    @POST("./")
    Call<MessangerOutput<ChannelOutput>> addChannel(@Body MessangerInput<AddChannelInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> setChannelUserName(@Body MessangerInput<SetChannelUserNameInput> input);

    /**
     * The existence check has its own reply type, ChatExistOutput, rather than reusing a chat or
     * channel output.
     */
    @POST("./")
    Call<MessangerOutput<ChatExistOutput>> checkChatExist(@Body MessangerInput<ChatExistInput> input);


    @POST("./")
    Call<MessangerOutput<ChannelOutput>> addChannelUsers(@Body MessangerInput<AddChannelUsersInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> removeChannelUsers(@Body MessangerInput<RemoveChannelUsersInput> input);

    /**
     * The raw reply type means only the envelope is meaningful to the caller; no report payload is
     * decoded.
     */
    @POST("./")
    Call<MessangerOutput> reportChat(@Body MessangerInput<ReportChatInput> input);

    @POST("./")
    Call<MessangerOutput<EditMessageOutput>> editMessage(@Body MessangerInput<EditMessageInput> input);

    /**
     * Reading channel info decodes into GetChannelInfoOutput, a different type from the
     * ChannelOutput that channel edits return.
     */
    @POST("./")
    Call<MessangerOutput<GetChannelInfoOutput>> getChannelInfo(@Body MessangerInput<GetChannelInfoInput> input);

    @POST("./")
    Call<MessangerOutput<GetChannelSeenCountOutput>> getChannelSeenCount(@Body MessangerInput<GetChannelSeenCountInput> input);

    @POST("./")
    Call<MessangerOutput<ChannelOutput>> editChannelInfo(@Body MessangerInput<EditChannelInfoInput> input);

    /**
     * Unlike seenChat below, which returns the raw envelope, the channel variant decodes a
     * SeenChannelMessageOutput.
     */
    @POST("./")
    Call<MessangerOutput<SeenChannelMessageOutput>> seenChannelMessage(@Body MessangerInput<SeenChannelMessageInput> input);


    /**
     * joinChannel, seenChat, leaveChannel and deleteContact all return the raw envelope, so their
     * outcome is judged from the HTTP response and envelope fields only.
     */
    @POST("./")
    Call<MessangerOutput> joinChannel(@Body MessangerInput<JoinChannelInput> input);

    @POST("./")
    Call<MessangerOutput> seenChat(@Body MessangerInput<SeenChatInput> input);

    @POST("./")
    Call<MessangerOutput> leaveChannel(@Body MessangerInput<LeaveChannelInput> input);

    @POST("./")
    Call<MessangerOutput> deleteContact(@Body MessangerInput<DeleteContactInput> input);


    /**
     * The paging or range fields, if any, live inside GetMessagesInput; this method adds nothing
     * beyond the envelope.
     */
    @POST("./")
    Call<MessangerOutput<GetMessagesOutput>> getMessages(@Body MessangerInput<GetMessagesInput> input);

    @POST("./")
    Call<MessangerOutput<SendMessageOutput>> sendMessage(@Body MessangerInput<SendMessageInput> input);

    /**
     * Takes a raw MessangerInput, so any payload type compiles here and the converter serializes
     * whatever object the caller placed in the envelope. This lets one method post an envelope
     * that has no dedicated method.
     */
    @POST("./")
    Call<MessangerOutput> sendRaw(@Body MessangerInput input);

    /**
     * Raw input but typed output: the request payload is unchecked at compile time, while the
     * reply is still decoded as GetChatsOutput.
     */
    @POST("./")
    Call<MessangerOutput<GetChatsOutput>> getChats(@Body  MessangerInput input);

    /**
     * Same pattern as getChats: an untyped request envelope with a typed GetMySessionsOutput
     * reply.
     */
    @POST("./")
    Call<MessangerOutput<GetMySessionsOutput>> getMySessions(@Body  MessangerInput input);

    /**
     * Returns only the envelope, so a caller learns of success from the status and envelope, not
     * from a session payload.
     */
    @POST("./")
    Call<MessangerOutput> terminateSession(@Body  MessangerInput<TerminateSessionInput> input);

    /**
     * deleteMessages and deleteChat both return the raw envelope.
     */
    @POST("./")
    Call<MessangerOutput> deleteMessages(@Body  MessangerInput<DeleteMessagesInput> input);

    @POST("./")
    Call<MessangerOutput> deleteChat(@Body  MessangerInput<DeleteChatInput> input);

    /**
     * checkUsername and updateUsername each have their own reply type, so a caller can check a
     * name before committing to the update.
     */
    @POST("./")
    Call<MessangerOutput<CheckUsernameOutput>> checkUsername(@Body MessangerInput<CheckUsernameInput> input);

    @POST("./")
    Call<MessangerOutput<UpdateUsernameOutput>> updateUsername(@Body MessangerInput<UpdateUsernameInput> input);

    @POST("./")
    Call<MessangerOutput<UpdateProfileOutput>> updateProfile(@Body MessangerInput<UpdateProfileInput> input);

    /**
     * Untyped request envelope, typed GetUserOutput reply.
     */
    @POST("./")
    Call<MessangerOutput<GetUserOutput>> getUser(@Body MessangerInput input);


    @POST("./")
    Call<MessangerOutput<GetUsersOutput>> getUsers(@Body MessangerInput<GetUsersInput> input);

    /**
     * The contact list travels inside ImportPhoneBookInput in one request body, so its size is
     * bounded only by what the server accepts.
     */
    @POST("./")
    Call<MessangerOutput<ImportPhoneBookOutput>> importPhoneBook(@Body MessangerInput<ImportPhoneBookInput> input);

    @POST("./")
    Call<MessangerOutput<GetContactOutput>> getContact(@Body MessangerInput<GetContactInput> input);

    @POST
    Call<MessangerOutput<DcsObject>> getDcs(@Url String url, @Body MessangerInput input);

    /**
     * Sends one part of a file. The RequestBody goes out as-is, without the converter. Retrofit
     * turns each header argument into text with toString, so partNum 3 of total 10 sends
     * part_number: 3 and total_part: 10. A null String argument such as auth or file_id is skipped
     * rather than sent empty.
     */
    @POST
    Call<MessangerOutput<InstaUploadFileOutput>> uploadFile(@Url String url, @Body RequestBody input, @Header("part_number") int partNum, @Header("total_part") int total, @Header("auth") String auth, @Header("hash_file_request") String hash,@Header("file_id") String file_id);

    /**
     * Base-URL search returning SearchChatOutput. The searchBotSelection method further down
     * instead takes a caller-given URL.
     */
    @POST("./")
    Call<MessangerOutput<SearchChatOutput>> searchChat(@Body MessangerInput<SearchChatInput> input);

    @POST
    Call<MessangerOutput<InataAddPostOutput>> addPost(@Url String url, @Body MessangerInput<InstaAddPostInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfileInfoOutput>> getProfileInfo(@Url String url, @Body MessangerInput<InstaGetProfileInfoInput> input);

    /**
     * Returns InstaRequestUploadFileOutput. Whatever it holds for the later byte upload must be
     * passed by the caller into uploadFile's headers; this interface does not link the two calls.
     */
    @POST
    Call<MessangerOutput<InstaRequestUploadFileOutput>> requestUploadFile(@Url String url, @Body MessangerInput<InstaRequestUploadFileInput> input);

    /**
     * Sends InstaUpdateProfileInput but decodes the reply as InstaGetProfileInfoOutput, the same
     * type as getProfileInfo and createProfile, so all three yield a profile in one shape.
     */
    @POST
    Call<MessangerOutput<InstaGetProfileInfoOutput>> getProfileInfoUpdate(@Url String url, @Body MessangerInput<InstaUpdateProfileInput> input);

    @POST
    Call<MessangerOutput<InstaUpdatePostOutput>> updatePost(@Url String url, @Body MessangerInput<InstaUpdatePostInput> input);

    @POST
    Call<MessangerOutput<InstaAddCommentOutput>> addComment(@Url String url, @Body MessangerInput<InstaAddCommentInput> input);

    /**
     * Same signature as addComment; the two differ only by name, and the endpoint reached is
     * whatever URL the caller passes.
     */
    @POST
    Call<MessangerOutput<InstaAddCommentOutput>> addCommentForPost(@Url String url, @Body MessangerInput<InstaAddCommentInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfileInfoOutput>> createProfile(@Url String url, @Body MessangerInput<InstaCreateProfileInput> input);

    @POST
    Call<MessangerOutput<InstaGetPostsOutput>> getPosts(@Url String url, @Body MessangerInput<InstaGetListInput> input);

    /**
     * getComments and getCommentList share one signature and reply type; only the URL supplied
     * distinguishes their requests.
     */
    @POST
    Call<MessangerOutput<InstaGetCommentsOutput>> getComments(@Url String url, @Body MessangerInput<InstaGetListInput> input);
    @POST
    Call<MessangerOutput<InstaGetCommentsOutput>> getCommentList(@Url String url, @Body MessangerInput<InstaGetListInput> input);

    /**
     * Raw reply: a like carries no decoded payload back.
     */
    @POST
    Call<MessangerOutput> likeAction(@Url String url, @Body MessangerInput<InstaLikeActionInput> input);

    /**
     * getPosts, getPostsPage and getPostList all take InstaGetListInput and decode
     * InstaGetPostsOutput.
     */
    @POST
    Call<MessangerOutput<InstaGetPostsOutput>> getPostsPage(@Url String url, @Body MessangerInput<InstaGetListInput> input);

    /**
     * GET with the byte range in the start-index and last-index headers, hyphenated unlike
     * fetchFileRecord's underscored names. The long values are sent as decimal text. Returning
     * ResponseBody skips the converter, so the caller gets raw bytes and must close the body after
     * reading, or OkHttp keeps the connection resources held.
     */
    @GET
    Call<ResponseBody> getFileChunk(@Url String url,@Header("start-index") long start_index, @Header("last-index") long last_index, @Header("device-token") String token, @Header("auth") String auth);

    @POST
    Call<ResponseBody> fetchFileRecord(@Url String url, @Header("start_index") long start_index, @Header("last_index") long last_index, @Header("auth") String auth,
                                        @Header("file_id") String file_id, @Header("access_hash_rec") String access_hash_rec);
    /**
     * Same shape as uploadFile, but it sends the credential in access_hash_send instead of
     * hash_file_request and decodes SendFileOutput. The two upload paths therefore need different
     * header values.
     */
    @POST
    Call<MessangerOutput<SendFileOutput>> uploadFilePart(@Url String url, @Body RequestBody filePart, @Header("part_number") int partNum, @Header("total_part") int total, @Header("auth") String auth, @Header("access_hash_send") String hash,@Header("file_id") String file_id);

    @POST
    Call<MessangerOutput> sendFileError(@Url String url,@Body MessangerInput<InstaSendFileErrorInput> input);

    /**
     * A username check through a caller-given URL with its own input and output types, separate
     * from the base-URL checkUsername above.
     */
    @POST
    Call<MessangerOutput<InstaIsExistUsernameOutput>> isUsernameExist(@Url String url,@Body MessangerInput<InstaIsExistUsernameInput> input);

    /**
     * getProfileList, getProfileSet, getProfileMap, getProfileList2, getProfilesPage and
     * getMoreProfiles share one signature, InstaGetListInput to InstaGetProfilesOutput; only the
     * URL separates them.
     */
    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getProfileList(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getProfileSet(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getProfileMap(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    /**
     * Decodes the same profile list type as getProfileList, but takes its own
     * InstaGetTopProfilesInput.
     */
    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getTopProfiles(@Url String url,@Body MessangerInput<InstaGetTopProfilesInput> input);

    /**
     * Same signature as getHashTags below.
     */
    @POST
    Call<MessangerOutput<InstaGetHashTagsOutput>> getHashTagList(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    /**
     * Produces InstaGetShareLinkOutput; resolving a link back to a post goes through
     * getPostByShareLink with its own input type.
     */
    @POST
    Call<MessangerOutput<InstaGetShareLinkOutput>> getShareLink(@Url String url,@Body MessangerInput<InstaGetShareLinkPostInput> input);

    @POST
    Call<MessangerOutput<InstaGetHashTagPostsOutput>> getHashTagPosts(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetHashTagsOutput>> getHashTags(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetPostByShareLinkOutput>> getPostByShareLink(@Url String url,@Body MessangerInput<InstaGetPostByShareLinkInput> input);

    @POST
    Call<MessangerOutput<InstaGetRelatedExplorePostsOutput>> getRelatedExplorePosts(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetPostsOutput>> getPostList(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    /**
     * The only post-list method here that takes a plain InstaInput instead of InstaGetListInput.
     */
    @POST
    Call<MessangerOutput<InstaGetPostsOutput>> getPostsByInsta(@Url String url,@Body MessangerInput<InstaInput> input);

    @POST
    Call<MessangerOutput> addPostViewCount(@Url String url,@Body MessangerInput<InstaAddPostViewCountInput> input);

    @POST("./")
    Call<MessangerOutput<GetByUsernameOutput>> getByUsername(@Body MessangerInput<GetByUsernameInput> input);

    @POST("./")
    Call<MessangerOutput<GetChatUsersOutput>> getChatUsers(@Body MessangerInput<GetChatUsersInput> input);

    @POST("./")
    Call<MessangerOutput> stopBot(@Body MessangerInput<StopBotInput> input);

    /**
     * Fetching a group link decodes a full GroupOutput rather than a link-specific type.
     */
    @POST("./")
    Call<MessangerOutput<GroupOutput>> getGroupLink(@Body MessangerInput<GroupLinkInput> input);

    @POST("./")
    Call<MessangerOutput> setBlockUser(@Body MessangerInput<SetBlockUserInput> input);

    /**
     * reportInsta and setReport share the same InstaReportInput and raw reply; the URL passed
     * decides which server action runs.
     */
    @POST
    Call<MessangerOutput> reportInsta(@Url String url,@Body MessangerInput<InstaReportInput> input);

    @POST
    Call<MessangerOutput> setReport(@Url String url,@Body MessangerInput<InstaReportInput> input);

    /**
     * Unlike joinChannel, joining a group decodes a typed JoinGroupOutput.
     */
    @POST("./")
    Call<MessangerOutput<JoinGroupOutput>> joinGroup(@Body MessangerInput<JoinGroupInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getProfileList2(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getProfilesPage(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetProfilesOutput>> getMoreProfiles(@Url String url,@Body MessangerInput<InstaGetListInput> input);


    /**
     * Returns the pending list; approving or rejecting goes through actionOnRequest, and sending
     * one through requestFollow, both with raw replies.
     */
    @POST
    Call<MessangerOutput<InstaGetFollowRequestsOutput>> getFollowRequests(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput> requestFollow(@Url String url,@Body MessangerInput<InstaRequestFollowInput> input);

    @POST
    Call<MessangerOutput> actionOnRequest(@Url String url,@Body MessangerInput<InstaActionOnRequestInput> input);

    /**
     * The avatar upload goes to the base URL, while the profile photo update below goes to a
     * caller-given URL.
     */
    @POST("./")
    Call<MessangerOutput<UploadAvatarMessengerOutput>> uploadAvatarMessenger(@Body MessangerInput<UploadAvatarMessengerInput> input);

    @POST
    Call<MessangerOutput> updateProfilePhoto(@Url String url,@Body MessangerInput<InstaUpdateProfilePhotoInput> input);

    /**
     * Both request and reply are untyped, so neither side is checked by the compiler.
     */
    @POST("./")
    Call<MessangerOutput> performAction(@Body MessangerInput input);

    /**
     * Typed SetActionInput but a raw reply, unlike performAction above, which is untyped on both
     * sides.
     */
    @POST("./")
    Call<MessangerOutput> setAction(@Body MessangerInput<SetActionInput> input);

    @POST("./")
    Call<MessangerOutput<GetStatusesOutput>> getStatuses(@Body MessangerInput<GetStatusesInput> input);

    /**
     * Forwarding has its own reply type, separate from SendMessageOutput.
     */
    @POST("./")
    Call<MessangerOutput<ForwardMessageOutput>> forwardMessage(@Body MessangerInput<ForwardMessageInput> input);

    @POST("./")
    Call<MessangerOutput<RegisterDeviceOutput>> registerDevice(@Body MessangerInput<RegisterDeviceInput> input);

    /**
     * getSaleList, getPurchaseList and getPostSaleList share InstaGetListInput but each decodes
     * its own reply type.
     */
    @POST
    Call<MessangerOutput<InstaGetSaleListOutput>> getSaleList(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetPurchaseListOutput>> getPurchaseList(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    @POST
    Call<MessangerOutput<InstaGetPostSaleListOutput>> getPostSaleList(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    /**
     * Bot selections are fetched and searched through caller-given URLs, while getBotPaymentToken
     * and getBotInfo use the base URL.
     */
    @POST
    Call<MessangerOutput<GetBotSelectionOutput>> getBotSelection(@Url String url, @Body MessangerInput<GetBotSelectionInput> input);

    @POST("./")
    Call<MessangerOutput<GetBotPaymentTokenOutput>> getBotPaymentToken(@Body MessangerInput<GetBotPaymentTokenInput> input);

    @POST
    Call<MessangerOutput<SearchBotSelectionOutput>> searchBotSelection(@Url String url, @Body MessangerInput<SearchBotSelectionInput> input);

    @POST("./")
    Call<MessangerOutput<GetBotInfoOutput>> getBotInfo(@Body MessangerInput<GetBotInfoInput> input);

    /**
     * Sends to a caller-given URL, unlike sendMessage, which posts to the base URL.
     */
    @POST
    Call<MessangerOutput<SendMessageApiCallOutput>> sendMessageApiCall(@Url String url, @Body MessangerInput<SendMessageApiCallInput> input);

    @POST("./")
    Call<MessangerOutput> setMuteChat(@Body MessangerInput<SetMuteChatInput> input);


    /**
     * setChatAdmins and removeChatAdmins take the same ChatAdminsInput and both decode ChatOutput,
     * so the method chosen alone sets the direction of the change.
     */
    @POST("./")
    Call<MessangerOutput<ChatOutput>> setChatAdmins(@Body MessangerInput<ChatAdminsInput> input);

    @POST("./")
    Call<MessangerOutput<ChatOutput>> removeChatAdmins(@Body MessangerInput<ChatAdminsInput> input);

    @POST("./")
    Call<MessangerOutput<GetChatAdminsOutput>> getChatAdmins(@Body MessangerInput<GetChatAdminsInput> input);

    /**
     * The final-payment and order-payment steps each have their own input and output types; this
     * interface does not enforce any order between them.
     */
    @POST
    Call<MessangerOutput<InstaSetFinalPaymentOutput>> setFinalPayment(@Url String url,@Body MessangerInput<InstaSetFinalPaymentInput> input);

    @POST
    Call<MessangerOutput<InstaSetOrderPaymentOutput>> setOrderPayment(@Url String url,@Body MessangerInput<InstaSetOrderPaymentInput> input);

    @POST
    Call<MessangerOutput> bookmarkAction(@Url String url,@Body MessangerInput<InstaBookmarkActionInput> input);

    /**
     * Among the record actions around it, only removeRecord decodes a typed reply.
     */
    @POST
    Call<MessangerOutput<InstaRemoveRecordOutput>> removeRecord(@Url String url,@Body MessangerInput<InstaRemoveRecordInput> input);

    @POST
    Call<MessangerOutput> setRead(@Url String url,@Body MessangerInput<InstaSetReadInput> input);

    /**
     * Polls through the shared list input; marking items read is the separate setRead call, which
     * returns only the envelope.
     */
    @POST
    Call<MessangerOutput<InstaGetNewEventsOutput>> getNewEvents(@Url String url,@Body MessangerInput<InstaGetListInput> input);

    /**
     * Raw reply: blocking a profile hands back no decoded payload.
     */
    @POST
    Call<MessangerOutput> setBlockProfile(@Url String url,@Body MessangerInput<InstaSetBlockProfileInput> input);
}
