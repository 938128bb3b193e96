/*
 * Builds one MessangerApi with Retrofit against the current data center's URL, and sends every
 * request through input and enqueue. input puts the stored auth token, the method name and the
 * data into a MessangerInput, and enqueue turns the reply into one of the ApiCallback outcomes.
 * Messenger calls go to that base URL, feed calls pass instaUrl, and file calls take a URL from
 * the caller. Byte downloads use enqueueBody instead, and messenger part uploads use a
 * RetryCallback that leaves retrying to the caller. The auth token is read on every call, so a new
 * token applies at once, while a new data center needs reset.
 */
package ir.velsavan.iptv.apiMessanger;

import java.io.IOException;

import ir.velsavan.iptv.callback.SimpleCallback;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.messanger.DataCenterManager;
import ir.velsavan.iptv.model.AddChannelInput;
import ir.velsavan.iptv.model.AddChannelUsersInput;
import ir.velsavan.iptv.model.AddGroupInput;
import ir.velsavan.iptv.model.AddGroupUsersInput;
import ir.velsavan.iptv.model.ChatAdminsInput;
import ir.velsavan.iptv.model.CheckUsernameInput;
import ir.velsavan.iptv.model.CheckUsernameOutput;
import ir.velsavan.iptv.model.DeleteChatByCreatorInput;
import ir.velsavan.iptv.model.DeleteChatInput;
import ir.velsavan.iptv.model.DeleteContactInput;
import ir.velsavan.iptv.model.EditChannelInfoInput;
import ir.velsavan.iptv.model.EditGroupInfoInput;
import ir.velsavan.iptv.model.GetBotInfoInput;
import ir.velsavan.iptv.model.GetBotSelectionInput;
import ir.velsavan.iptv.model.GetByUsernameInput;
import ir.velsavan.iptv.model.GetChannelInfoInput;
import ir.velsavan.iptv.model.GetChatAdminsInput;
import ir.velsavan.iptv.model.GetChatInput;
import ir.velsavan.iptv.model.GetChatUsersInput;
import ir.velsavan.iptv.model.GetContactInput;
import ir.velsavan.iptv.model.GetGroupInfoInput;
import ir.velsavan.iptv.model.GetMessagesInput;
import ir.velsavan.iptv.model.GetUsersInput;
import ir.velsavan.iptv.model.GroupLinkInput;
import ir.velsavan.iptv.model.ImportPhoneBookInput;
import ir.velsavan.iptv.model.InstaActionOnRequestInput;
import ir.velsavan.iptv.model.InstaAddCommentInput;
import ir.velsavan.iptv.model.InstaAddPostInput;
import ir.velsavan.iptv.model.InstaBookmarkActionInput;
import ir.velsavan.iptv.model.InstaCreateProfileInput;
import ir.velsavan.iptv.model.InstaGetHashTagsOutput;
import ir.velsavan.iptv.model.InstaGetListInput;
import ir.velsavan.iptv.model.InstaGetProfileInfoInput;
import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaGetShareLinkPostInput;
import ir.velsavan.iptv.model.InstaGetTopProfilesInput;
import ir.velsavan.iptv.model.InstaInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameInput;
import ir.velsavan.iptv.model.InstaLikeActionInput;
import ir.velsavan.iptv.model.InstaRemoveRecordInput;
import ir.velsavan.iptv.model.InstaReportInput;
import ir.velsavan.iptv.model.InstaRequestFollowInput;
import ir.velsavan.iptv.model.InstaRequestUploadFileInput;
import ir.velsavan.iptv.model.InstaSendFileErrorInput;
import ir.velsavan.iptv.model.InstaSetBlockProfileInput;
import ir.velsavan.iptv.model.InstaSetFinalPaymentInput;
import ir.velsavan.iptv.model.InstaSetOrderPaymentInput;
import ir.velsavan.iptv.model.InstaSetReadInput;
import ir.velsavan.iptv.model.InstaUpdatePostInput;
import ir.velsavan.iptv.model.InstaUpdateProfileInput;
import ir.velsavan.iptv.model.InstaUpdateProfilePhotoInput;
import ir.velsavan.iptv.model.JoinChannelInput;
import ir.velsavan.iptv.model.LeaveChannelInput;
import ir.velsavan.iptv.model.ForwardMessageInput;
import ir.velsavan.iptv.model.MessangerInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.RemoveChannelUsersInput;
import ir.velsavan.iptv.model.RemoveGroupUsersInput;
import ir.velsavan.iptv.model.ReportChatInput;
import ir.velsavan.iptv.model.RequestSendFileInput;
import ir.velsavan.iptv.model.SearchBotSelectionInput;
import ir.velsavan.iptv.model.SearchBotSelectionOutput;
import ir.velsavan.iptv.model.SeenChatInput;
import ir.velsavan.iptv.model.SendCodeInput;
import ir.velsavan.iptv.model.SendFileOutput;
import ir.velsavan.iptv.model.SendMessageInput;
import ir.velsavan.iptv.model.SetActionInput;
import ir.velsavan.iptv.model.SetBlockUserInput;
import ir.velsavan.iptv.model.SetChannelUserNameInput;
import ir.velsavan.iptv.model.SetMuteChatInput;
import ir.velsavan.iptv.model.SignInInput;
import ir.velsavan.iptv.model.SignInOldVersionInput;
import ir.velsavan.iptv.model.StopBotInput;
import ir.velsavan.iptv.model.TerminateSessionInput;
import ir.velsavan.iptv.model.UpdateProfileInput;
import ir.velsavan.iptv.model.UpdateUsernameInput;
import ir.velsavan.iptv.model.UploadAvatarMessengerInput;
import ir.velsavan.iptv.network.RetryCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.Rubika.messenger.ApplicationLoader;

import org.Rubika.messenger.AndroidUtilities;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The messenger client. Every call posts the envelope {auth, method, data} to the data center's
 * API; a reply with status OK hands its data to onResponse, any other status goes to onError, and
 * a transport fault or an unreadable reply to onFailure. The envelope's method is the
 * MessangerApi endpoint's name, except where one endpoint serves several different reads (the
 * feed's lists, profile info and comments, the two username checks, and sendRaw): those send
 * their own name. Feed calls go to instaUrl.
 */
public class ApiClient {
    /**
     * Where the data-center list is fetched from.
     */
    public static String dcsUrl = "https://dcs.example/getDcs";

    /**
     * The feed (social pages and posts) API.
     */
    public static String instaUrl = "https://insta.example/";

    /**
     * volatile, so the double-checked getInstance hands other threads a fully built client.
     */
    private static volatile ApiClient instance;
    /**
     * Bound to the data-center URL that was read when this instance was built; only a new instance
     * picks up a different one.
     */
    private MessangerApi api;

    /**
     * Each call ends in one of three outcomes: onResponse with the data on status OK, onError with
     * the whole output on any other status, or onFailure with a Throwable for a transport fault or
     * a non-2xx or empty reply.
     */
    public interface ApiCallback<T> {
        void onResponse(Call<MessangerOutput<T>> call, T response);

        void onFailure(Call<MessangerOutput<T>> call, Throwable t);

        void onError(MessangerOutput<T> output);
    }

    /**
     * For file parts: a transport fault or an HTTP error goes to onRetry, whose RetryCallback
     * sends the same part again; a cancelled call goes to onFailure.
     */
    public interface PartUploadCallback {
        void onSuccess(Call call, Object response);

        void onFailure(Call call, Throwable t);

        void onRetry(RetryCallback retryCallback, Throwable t);

        void onError(MessangerOutput output);
    }

    private ApiClient() {
        // callbackExecutor routes every Retrofit Callback through AndroidUtilities.runOnUIThread,
        // so the ApiCallback and PartUploadCallback methods run there rather than on Retrofit's
        // own thread. GsonConverterFactory writes and reads the envelopes as JSON.
        api = new Retrofit.Builder()
                .baseUrl(DataCenterManager.getInstance().getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(AndroidUtilities::runOnUIThread)
                .build()
                .create(MessangerApi.class);
    }

    /**
     * The lock is taken only while instance is null, and the second check stops two threads that
     * both got past the first from each building a client.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds a new client against the current data center.
     */
    public void reset() {
        // Clears the static instance from an instance method; any client already held elsewhere
        // keeps its old api.
        instance = null;
    }

    /**
     * After a sign-in: fetches the data centers that the new session works with.
     */
    public static void initAfterLogin(SimpleCallback callback) {
        // The client is cleared before fetchDcs, so a getInstance after that builds a new client
        // against the data center that is current at that time.
        getInstance().reset();
        DataCenterManager.getInstance().fetchDcs(callback);
    }

    /**
     * Read from AppPreferences on every call, so a changed token is used by the next request
     * without a reset.
     */
    private static String auth() {
        return AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
    }

    /**
     * Every request gets a new MessangerInput carrying the auth token, with method and data set
     * after it is built.
     */
    private static <T> MessangerInput<T> input(String method, T data) {
        MessangerInput<T> input = new MessangerInput<>(auth());
        input.method = method;
        input.data = data;
        return input;
    }

    /**
     * A null callback sends the call and ignores the reply.
     */
    private static <C extends Call<? extends MessangerOutput>> C enqueue(C call, final ApiCallback callback) {
        ((Call<MessangerOutput>) call).enqueue(new Callback<MessangerOutput>() {
            @Override
            public void onResponse(Call<MessangerOutput> call, Response<MessangerOutput> response) {
                // With no callback the reply is still received but dropped, as setAction and
                // reportChat need.
                if (callback == null) {
                    return;
                }
                MessangerOutput output = response.body();
                // A non-2xx status or an empty body becomes onFailure with an IOException such as
                // "HTTP 500"; only a body that is present reaches the status check.
                if (!response.isSuccessful() || output == null) {
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                } else if (output.status == MessangerOutput.EnumStatus.OK) {
                    // Status OK hands over only output.data; any other status hands the whole
                    // output to onError so its status can be read there.
                    callback.onResponse(call, output.data);
                } else {
                    callback.onError(output);
                }
            }

            @Override
            public void onFailure(Call<MessangerOutput> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(call, t);
                }
            }
        });
        // The same Call comes back, typed as it was passed in, so callers can cancel it.
        return call;
    }

    /**
     * Raw byte ranges: the ResponseBody itself goes to onResponse.
     */
    private static void enqueueBody(Call<ResponseBody> call, final ApiCallback callback) {
        // Unlike enqueue, there is no status envelope and no case for a null callback: the raw
        // ResponseBody goes to onResponse, and a non-2xx or empty reply goes to onFailure.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                } else {
                    callback.onResponse(call, response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    public void getDcs(ApiCallback callback) {
        // Sent to dcsUrl rather than the data center's base URL, with an empty string as data.
        enqueue(api.getDcs(dcsUrl, input("getDcs", "")), callback);
    }

    public void sendCode(SendCodeInput data, ApiCallback callback) {
        enqueue(api.sendCode(input("sendCode", data)), callback);
    }

    public void signIn(SignInInput data, ApiCallback callback) {
        enqueue(api.signIn(input("signIn", data)), callback);
    }

    public void signInOldVersion(SignInOldVersionInput data, ApiCallback callback) {
        enqueue(api.signInOldVersion(input("signInOldVersion", data)), callback);
    }

    /**
     * Calls that take no input, such as this one and getMySessions, send an empty string as data.
     */
    public void getChats(ApiCallback callback) {
        enqueue(api.getChats(input("getChats", "")), callback);
    }

    public void getChat(GetChatInput data, ApiCallback callback) {
        enqueue(api.getChat(input("getChat", data)), callback);
    }

    public void getMessages(GetMessagesInput data, ApiCallback callback) {
        enqueue(api.getMessages(input("getMessages", data)), callback);
    }

    public void getUsers(GetUsersInput data, ApiCallback callback) {
        enqueue(api.getUsers(input("getUsers", data)), callback);
    }

    public void sendMessage(SendMessageInput data, ApiCallback callback) {
        enqueue(api.sendMessage(input("sendMessage", data)), callback);
    }

    public void forwardMessage(ForwardMessageInput data, ApiCallback callback) {
        enqueue(api.forwardMessage(input("forwardMessage", data)), callback);
    }

    /**
     * The envelope's method is seenChat, not the Java name.
     */
    public void sendSeenChats(SeenChatInput data, ApiCallback callback) {
        enqueue(api.seenChat(input("seenChat", data)), callback);
    }

    /**
     * No callback is given, so the reply is ignored and failures are not reported.
     */
    public void setAction(SetActionInput data) {
        enqueue(api.setAction(input("setAction", data)), null);
    }

    /**
     * The three send overloads are picked by the argument's type and send getContact,
     * importPhoneBook and deleteContact.
     */
    public void send(GetContactInput data, ApiCallback callback) {
        enqueue(api.getContact(input("getContact", data)), callback);
    }

    public void send(ImportPhoneBookInput data, ApiCallback callback) {
        enqueue(api.importPhoneBook(input("importPhoneBook", data)), callback);
    }

    public void send(DeleteContactInput data, ApiCallback callback) {
        enqueue(api.deleteContact(input("deleteContact", data)), callback);
    }

    public void getChannelInfo(GetChannelInfoInput data, ApiCallback callback) {
        enqueue(api.getChannelInfo(input("getChannelInfo", data)), callback);
    }

    public void getGroupInfo(GetGroupInfoInput data, ApiCallback callback) {
        enqueue(api.getGroupInfo(input("getGroupInfo", data)), callback);
    }

    public void getBotInfo(GetBotInfoInput data, ApiCallback callback) {
        enqueue(api.getBotInfo(input("getBotInfo", data)), callback);
    }

    public void getByUsername(GetByUsernameInput data, ApiCallback callback) {
        enqueue(api.getByUsername(input("getByUsername", data)), callback);
    }

    public void addGroup(AddGroupInput data, ApiCallback callback) {
        enqueue(api.addGroup(input("addGroup", data)), callback);
    }

    public void addChannel(AddChannelInput data, ApiCallback callback) {
        enqueue(api.addChannel(input("addChannel", data)), callback);
    }

    public void addGroupUsers(AddGroupUsersInput data, ApiCallback callback) {
        enqueue(api.addGroupUsers(input("addGroupUsers", data)), callback);
    }

    public void addChannelUsers(AddChannelUsersInput data, ApiCallback callback) {
        enqueue(api.addChannelUsers(input("addChannelUsers", data)), callback);
    }

    public void removeGroupUsers(RemoveGroupUsersInput data, ApiCallback callback) {
        enqueue(api.removeGroupUsers(input("removeGroupUsers", data)), callback);
    }

    public void removeChannelUsers(RemoveChannelUsersInput data, ApiCallback callback) {
        enqueue(api.removeChannelUsers(input("removeChannelUsers", data)), callback);
    }

    public void getChatUsers(GetChatUsersInput data, ApiCallback callback) {
        enqueue(api.getChatUsers(input("getChatUsers", data)), callback);
    }

    public void getChatAdmins(GetChatAdminsInput data, ApiCallback callback) {
        enqueue(api.getChatAdmins(input("getChatAdmins", data)), callback);
    }

    public void setChatAdmins(ChatAdminsInput data, ApiCallback callback) {
        enqueue(api.setChatAdmins(input("setChatAdmins", data)), callback);
    }

    public void removeChatAdmins(ChatAdminsInput data, ApiCallback callback) {
        enqueue(api.removeChatAdmins(input("removeChatAdmins", data)), callback);
    }

    public void deleteChat(DeleteChatInput data, ApiCallback callback) {
        enqueue(api.deleteChat(input("deleteChat", data)), callback);
    }

    public void deleteChatByCreator(DeleteChatByCreatorInput data, ApiCallback callback) {
        enqueue(api.deleteChatByCreator(input("deleteChatByCreator", data)), callback);
    }

    public void joinChannel(JoinChannelInput data, ApiCallback callback) {
        enqueue(api.joinChannel(input("joinChannel", data)), callback);
    }

    public void leaveChannel(LeaveChannelInput data, ApiCallback callback) {
        enqueue(api.leaveChannel(input("leaveChannel", data)), callback);
    }

    public void stopBot(StopBotInput data, ApiCallback callback) {
        enqueue(api.stopBot(input("stopBot", data)), callback);
    }

    public void setMuteChat(SetMuteChatInput data, ApiCallback callback) {
        enqueue(api.setMuteChat(input("setMuteChat", data)), callback);
    }

    public void setBlockUser(SetBlockUserInput data, ApiCallback callback) {
        enqueue(api.setBlockUser(input("setBlockUser", data)), callback);
    }

    public void getGroupLink(GroupLinkInput data, ApiCallback callback) {
        enqueue(api.getGroupLink(input("getGroupLink", data)), callback);
    }

    public void editGroupInfo(EditGroupInfoInput data, ApiCallback callback) {
        enqueue(api.editGroupInfo(input("editGroupInfo", data)), callback);
    }

    public void editChannelInfo(EditChannelInfoInput data, ApiCallback callback) {
        enqueue(api.editChannelInfo(input("editChannelInfo", data)), callback);
    }

    /**
     * Like setAction, this call has no callback.
     */
    public void reportChat(ReportChatInput data) {
        enqueue(api.reportChat(input("reportChat", data)), null);
    }

    /**
     * checkUsername and checkRubinoUsername use the same endpoint and differ only in the
     * envelope's method; the returned Call lets the caller cancel a check.
     */
    public Call<MessangerOutput<CheckUsernameOutput>> checkUsername(CheckUsernameInput data, ApiCallback callback) {
        return enqueue(api.checkUsername(input("checkUsername", data)), callback);
    }

    public Call<MessangerOutput<CheckUsernameOutput>> checkRubinoUsername(CheckUsernameInput data, ApiCallback callback) {
        return enqueue(api.checkUsername(input("checkRubinoUsername", data)), callback);
    }

    public void updateUsername(UpdateUsernameInput data, ApiCallback callback) {
        enqueue(api.updateUsername(input("updateUsername", data)), callback);
    }

    /**
     * The envelope's method is setChannelUserName, with a capital N.
     */
    public void setChannelUsername(SetChannelUserNameInput data, ApiCallback callback) {
        enqueue(api.setChannelUserName(input("setChannelUserName", data)), callback);
    }

    public void updateProfile(UpdateProfileInput data, ApiCallback callback) {
        enqueue(api.updateProfile(input("updateProfile", data)), callback);
    }

    public void getMySessions(ApiCallback callback) {
        enqueue(api.getMySessions(input("getMySessions", "")), callback);
    }

    public void terminateSession(TerminateSessionInput data, ApiCallback callback) {
        enqueue(api.terminateSession(input("terminateSession", data)), callback);
    }

    /**
     * Goes through the generic sendRaw endpoint with empty data, so only the envelope's method
     * names the action.
     */
    public void terminateOtherSessions(ApiCallback callback) {
        enqueue(api.sendRaw(input("terminateOtherSessions", "")), callback);
    }

    public void requestSendFile(RequestSendFileInput data, ApiCallback callback) {
        enqueue(api.requestSendFile(input("requestSendFile", data)), callback);
    }

    /**
     * Each part is posted as an octet-stream body with its part number, the total number of parts,
     * the auth token, the access hash and the file id, all passed on unchanged. The caller decides
     * how the file is split, for example part 3 of 10.
     */
    public void uploadPart(String url, byte[] part, int partNumber, int totalParts, String accessHashSend, String fileId, final PartUploadCallback callback) {
        Call<MessangerOutput<SendFileOutput>> call = api.uploadFilePart(url, RequestBody.create(MediaType.parse("application/octet-stream"), part),
                partNumber, totalParts, auth(), accessHashSend, fileId);
        call.enqueue(new RetryCallback<MessangerOutput<SendFileOutput>>(call) {
            @Override
            public void onResponse(Call<MessangerOutput<SendFileOutput>> call, Response<MessangerOutput<SendFileOutput>> response) {
                MessangerOutput<SendFileOutput> output = response.body();
                // An HTTP error or an empty body goes to onRetry along with this callback, so the
                // caller can send the same part again; a reply with a status other than OK goes to
                // onError and is not retried.
                if (!response.isSuccessful() || output == null) {
                    callback.onRetry(this, new IOException("HTTP " + response.code()));
                } else if (output.status == MessangerOutput.EnumStatus.OK) {
                    callback.onSuccess(call, output.data);
                } else {
                    callback.onError(output);
                }
            }

            @Override
            public void onFailure(Call<MessangerOutput<SendFileOutput>> call, Throwable t) {
                // A cancelled call ends here and goes to onFailure; any other transport fault goes
                // to onRetry.
                if (call.isCanceled()) {
                    callback.onFailure(call, t);
                } else {
                    callback.onRetry(this, t);
                }
            }
        });
    }

    /**
     * start and end go to fetchFileRecord as given, along with the auth token, the file id and the
     * access hash.
     */
    public void downloadFileRange(String url, long start, long end, String accessHashRec, String fileId, ApiCallback callback) {
        enqueueBody(api.fetchFileRecord(url, start, end, auth(), fileId, accessHashRec), callback);
    }

    /**
     * A range request that sends the device token and the auth token instead of a file id and an
     * access hash.
     */
    public void downloadRange(String url, long start, long end, ApiCallback callback) {
        enqueueBody(api.getFileChunk(url, start, end, AppPreferences.getDeviceToken(ApplicationLoader.applicationContext), auth()), callback);
    }

    /**
     * The bot-selection calls take the URL passed in rather than the base URL.
     */
    public void getBotSelection(String url, GetBotSelectionInput data, ApiCallback callback) {
        enqueue(api.getBotSelection(url, input("getBotSelection", data)), callback);
    }

    /**
     * Drops the Call that postRequest returns; use postRequest when the Call is needed.
     */
    public void searchBotSelection(String url, SearchBotSelectionInput data, ApiCallback callback) {
        postRequest(url, data, callback);
    }

    public Call<MessangerOutput<SearchBotSelectionOutput>> postRequest(String url, SearchBotSelectionInput data, ApiCallback callback) {
        return enqueue(api.searchBotSelection(url, input("searchBotSelection", data)), callback);
    }

    /**
     * The list reads below share a few endpoints (getPosts, getProfileList, getHashTags,
     * getComments) and tell the server which list they want through the envelope's method.
     */
    public void getPosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPosts(instaUrl, input("getPosts", data)), callback);
    }

    public void getRecentPosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPosts(instaUrl, input("getRecentPosts", data)), callback);
    }

    public void getProfilePosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPosts(instaUrl, input("getProfilePosts", data)), callback);
    }

    public void getMyProfilePosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPosts(instaUrl, input("getMyProfilePosts", data)), callback);
    }

    public void getMyBookmarkedPosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPosts(instaUrl, input("getMyBookmarkedPosts", data)), callback);
    }

    /**
     * Sent under the method name getPostsByInsta, on its own endpoint.
     */
    public void getInstaPosts(InstaInput data, ApiCallback callback) {
        enqueue(api.getPostsByInsta(instaUrl, input("getPostsByInsta", data)), callback);
    }

    public void getRelatedPosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getRelatedExplorePosts(instaUrl, input("getRelatedExplorePosts", data)), callback);
    }

    public void getHashTagPosts(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getHashTagPosts(instaUrl, input("getHashTagPosts", data)), callback);
    }

    /**
     * The hash-tag lookups return their Call so the caller can cancel it.
     */
    public Call<MessangerOutput<InstaGetHashTagsOutput>> getTopHashTags(InstaGetListInput data, ApiCallback callback) {
        return enqueue(api.getHashTags(instaUrl, input("getTopHashTags", data)), callback);
    }

    public Call<MessangerOutput<InstaGetHashTagsOutput>> searchHashTags(InstaGetListInput data, ApiCallback callback) {
        return enqueue(api.getHashTags(instaUrl, input("searchHashTags", data)), callback);
    }

    public void getTopProfiles(InstaGetTopProfilesInput data, ApiCallback callback) {
        enqueue(api.getTopProfiles(instaUrl, input("getTopProfiles", data)), callback);
    }

    public void getProfiles(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getProfileList(instaUrl, input("getProfiles", data)), callback);
    }

    public void getMyProfiles(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getProfileList(instaUrl, input("getMyProfiles", data)), callback);
    }

    public void getSuggestedProfiles(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getProfileList(instaUrl, input("getSuggestedProfiles", data)), callback);
    }

    public void getFollowList(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getProfileList(instaUrl, input("getFollowList", data)), callback);
    }

    public void getPostLikeProfiles(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getProfileList(instaUrl, input("getPostLikeProfiles", data)), callback);
    }

    public void getCommentLikeProfiles(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getProfileList(instaUrl, input("getCommentLikeProfiles", data)), callback);
    }

    /**
     * searchProfiles returns its Call, as the hash-tag lookups do.
     */
    public Call<MessangerOutput<InstaGetProfilesOutput>> searchProfiles(InstaGetListInput data, ApiCallback callback) {
        return enqueue(api.getProfileList(instaUrl, input("searchProfiles", data)), callback);
    }

    public void getFollowRequests(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getFollowRequests(instaUrl, input("getFollowRequests", data)), callback);
    }

    public void getComments(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getComments(instaUrl, input("getComments", data)), callback);
    }

    /**
     * Replies use the comments endpoint with the method getReplies; replyComment likewise shares
     * addComment's endpoint.
     */
    public void getReplies(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getComments(instaUrl, input("getReplies", data)), callback);
    }

    public void addComment(InstaAddCommentInput data, ApiCallback callback) {
        enqueue(api.addComment(instaUrl, input("addComment", data)), callback);
    }

    public void replyComment(InstaAddCommentInput data, ApiCallback callback) {
        enqueue(api.addComment(instaUrl, input("replyComment", data)), callback);
    }

    public void getNewEvents(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getNewEvents(instaUrl, input("getNewEvents", data)), callback);
    }

    /**
     * getSaleNotifs, getPurchaseNotifs and getPostSales send the methods getSaleList,
     * getPurchaseList and getPostSaleList.
     */
    public void getSaleNotifs(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getSaleList(instaUrl, input("getSaleList", data)), callback);
    }

    public void getPurchaseNotifs(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPurchaseList(instaUrl, input("getPurchaseList", data)), callback);
    }

    public void getPostSales(InstaGetListInput data, ApiCallback callback) {
        enqueue(api.getPostSaleList(instaUrl, input("getPostSaleList", data)), callback);
    }

    /**
     * The envelope's method is setRead.
     */
    public void setInstaRead(InstaSetReadInput data, ApiCallback callback) {
        enqueue(api.setRead(instaUrl, input("setRead", data)), callback);
    }

    /**
     * The three profile-info reads share one endpoint and differ only by method name.
     */
    public void getProfileInfo(InstaGetProfileInfoInput data, ApiCallback callback) {
        enqueue(api.getProfileInfo(instaUrl, input("getProfileInfo", data)), callback);
    }

    public void getMyProfileInfo(InstaGetProfileInfoInput data, ApiCallback callback) {
        enqueue(api.getProfileInfo(instaUrl, input("getMyProfileInfo", data)), callback);
    }

    public void getInstaProfileInfo(InstaGetProfileInfoInput data, ApiCallback callback) {
        enqueue(api.getProfileInfo(instaUrl, input("getInstaProfileInfo", data)), callback);
    }

    public void createProfile(InstaCreateProfileInput data, ApiCallback callback) {
        enqueue(api.createProfile(instaUrl, input("createProfile", data)), callback);
    }

    /**
     * The profile update goes out under the method name getProfileInfoUpdate, through the endpoint
     * of the same name.
     */
    public void updateInstaProfile(InstaUpdateProfileInput data, ApiCallback callback) {
        enqueue(api.getProfileInfoUpdate(instaUrl, input("getProfileInfoUpdate", data)), callback);
    }

    /**
     * The envelope's method is isUsernameExist.
     */
    public void isExistUsername(InstaIsExistUsernameInput data, ApiCallback callback) {
        enqueue(api.isUsernameExist(instaUrl, input("isUsernameExist", data)), callback);
    }

    public void requestFollow(InstaRequestFollowInput data, ApiCallback callback) {
        enqueue(api.requestFollow(instaUrl, input("requestFollow", data)), callback);
    }

    public void actionOnRequest(InstaActionOnRequestInput data, ApiCallback callback) {
        enqueue(api.actionOnRequest(instaUrl, input("actionOnRequest", data)), callback);
    }

    public void setBlockProfile(InstaSetBlockProfileInput data, ApiCallback callback) {
        enqueue(api.setBlockProfile(instaUrl, input("setBlockProfile", data)), callback);
    }

    public void removeRecord(InstaRemoveRecordInput data, ApiCallback callback) {
        enqueue(api.removeRecord(instaUrl, input("removeRecord", data)), callback);
    }

    /**
     * report and reportPost send the same reportInsta envelope, and request does too for an
     * InstaReportInput.
     */
    public void report(InstaReportInput data, ApiCallback callback) {
        enqueue(api.reportInsta(instaUrl, input("reportInsta", data)), callback);
    }

    public void reportPost(InstaReportInput data, ApiCallback callback) {
        enqueue(api.reportInsta(instaUrl, input("reportInsta", data)), callback);
    }

    /**
     * Comes before the uploadFile parts of a feed upload.
     */
    public void requestUploadFile(InstaRequestUploadFileInput data, ApiCallback callback) {
        enqueue(api.requestUploadFile(instaUrl, input("requestUploadFile", data)), callback);
    }

    /**
     * One part of a feed upload, sent to the server_url that requestUploadFile gave; the last part's
     * reply carries hash_file_receive.
     */
    public void uploadFile(String url, byte[] part, int partNumber, int totalParts, String hashFileRequest, String fileId, ApiCallback callback) {
        // Unlike uploadPart, a part sent here goes through enqueue, so a failure is reported once
        // through onFailure and nothing here sends it again.
        enqueue(api.uploadFile(url, RequestBody.create(MediaType.parse("application/octet-stream"), part),
                partNumber, totalParts, auth(), hashFileRequest, fileId), callback);
    }

    public void sendFileError(InstaSendFileErrorInput data, ApiCallback callback) {
        enqueue(api.sendFileError(instaUrl, input("sendFileError", data)), callback);
    }

    public void addPost(InstaAddPostInput data, ApiCallback callback) {
        enqueue(api.addPost(instaUrl, input("addPost", data)), callback);
    }

    public void updatePost(InstaUpdatePostInput data, ApiCallback callback) {
        enqueue(api.updatePost(instaUrl, input("updatePost", data)), callback);
    }

    public void updateProfilePhoto(InstaUpdateProfilePhotoInput data, ApiCallback callback) {
        enqueue(api.updateProfilePhoto(instaUrl, input("updateProfilePhoto", data)), callback);
    }

    /**
     * Goes to the messenger base URL, not instaUrl, unlike the feed calls around it.
     */
    public void uploadAvatarMessenger(UploadAvatarMessengerInput data, ApiCallback callback) {
        enqueue(api.uploadAvatarMessenger(input("uploadAvatarMessenger", data)), callback);
    }

    /**
     * A post's own actions, chosen by the input's type; the wire name is the endpoint's.
     */
    public Call request(Object data, ApiCallback callback) {
        // The type checks run in this order and the first match wins; each matched type goes to
        // its own endpoint, with the endpoint's name as the method.
        if (data instanceof InstaLikeActionInput) {
            return enqueue(api.likeAction(instaUrl, input("likeAction", (InstaLikeActionInput) data)), callback);
        } else if (data instanceof InstaBookmarkActionInput) {
            return enqueue(api.bookmarkAction(instaUrl, input("bookmarkAction", (InstaBookmarkActionInput) data)), callback);
        } else if (data instanceof InstaRemoveRecordInput) {
            return enqueue(api.removeRecord(instaUrl, input("removeRecord", (InstaRemoveRecordInput) data)), callback);
        } else if (data instanceof InstaReportInput) {
            return enqueue(api.reportInsta(instaUrl, input("reportInsta", (InstaReportInput) data)), callback);
        } else if (data instanceof InstaGetShareLinkPostInput) {
            return enqueue(api.getShareLink(instaUrl, input("getShareLink", (InstaGetShareLinkPostInput) data)), callback);
        } else if (data instanceof InstaSetOrderPaymentInput) {
            return enqueue(api.setOrderPayment(instaUrl, input("setOrderPayment", (InstaSetOrderPaymentInput) data)), callback);
        } else if (data instanceof InstaSetFinalPaymentInput) {
            return enqueue(api.setFinalPayment(instaUrl, input("setFinalPayment", (InstaSetFinalPaymentInput) data)), callback);
        }
        // Any other type throws IllegalArgumentException naming its class, for example for an
        // InstaSetReadInput; a null data fails every instanceof and throws NullPointerException
        // from getClass instead.
        throw new IllegalArgumentException(data.getClass().getName());
    }

    /**
     * Same as request, but the Call is dropped.
     */
    public void submit(Object data, ApiCallback callback) {
        request(data, callback);
    }
}
