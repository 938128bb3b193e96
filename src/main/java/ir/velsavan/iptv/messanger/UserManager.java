/*
 * Resolves user records from local storage and fetches missing ones from the server. getUser
 * answers from preferences for the current user and from stored contacts for anyone else.
 * fetchUsersFromMessages collects the user ids that messages refer to and hands them to
 * fetchUsersWithCallback. That method requests only ids not yet stored, saves the result, then
 * either calls the callback or posts a row refresh. fetchUser always asks the server for its one
 * id and passes every outcome to its caller.
 */
package ir.velsavan.iptv.messanger;

import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.ListItemLoader;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChatMessageObject;
import ir.velsavan.iptv.model.GetUsersInput;
import ir.velsavan.iptv.model.GetUsersOutput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.UserObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.Rubika.messenger.NotificationCenter;

import retrofit2.Call;

public class UserManager {
    String tag = "userManager";
    static UserManager instance;

    public static UserManager getInstance() {
        if (instance == null)
            instance = new UserManager();
        return instance;
    }

    /**
     * Returns null when the id is neither the current user nor a stored contact, so callers such
     * as notifyNewMessage check before using the result.
     */
    public UserObject getUser(int user_id) {
        UserObject userObject = null;
        if (user_id == AppPreferences.getInstance().getCurrentUser().id) {
            userObject = AppPreferences.getInstance().getCurrentUser();
        } else {
            userObject = DatabaseHelper.getInstance().getContact(user_id);
        }
        return userObject;
    }

    /**
     * The set drops duplicates, so a sender who appears in many messages is requested once. Sender
     * ids of zero or below are skipped, but forwarded-from user ids are added without that check.
     */
    public void fetchUsersFromMessages(ArrayList<ChatMessageObject> chatMessages) {
        Set<Integer> ids = new HashSet<>();
        for (ChatMessageObject chatMessageObject : chatMessages) {
            if (chatMessageObject.user_id > 0) {
                ids.add(chatMessageObject.user_id);
            }

            if (chatMessageObject.forwarded_from != null) {
                if (chatMessageObject.forwarded_from.type_from == ChatMessageObject.ForwardFromType.User) {
                    ids.add(chatMessageObject.forwarded_from.user_id);
                }
            }
        }
        fetchUsers(ids);
    }

    /**
     * Unlike fetchUsersWithCallback, this never checks local storage first. The response is saved
     * as contacts before the caller's callback sees it, and errors and failures pass through
     * unchanged.
     */
    public void fetchUser(final Integer user_id, final ApiClient.ApiCallback callback) {
        Set<Integer> ids = new HashSet<>();
        ids.add(user_id);
        GetUsersInput input = new GetUsersInput();
        input.ids = ids;
        ApiClient.getInstance().getUsers(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object object) {
                GetUsersOutput getUsersOutput = (GetUsersOutput) object;
                DatabaseHelper.getInstance().insertOrUpdateContacts(getUsersOutput.users);
                callback.onResponse(call, object);
            }

            @Override
            public void onError(MessangerOutput output) {
                callback.onError(output);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }

    /**
     * With no callback, a successful load that returns users ends in a visible row refresh.
     */
    public void fetchUsers(Set<Integer> ids) {
        fetchUsersWithCallback(ids, null);
    }

    public void fetchUsersWithCallback(Set<Integer> ids, final ListItemLoader.ListLoadCallback callback) {
        // Only users not yet stored locally are requested
        final Set<Integer> filtered_ids = DatabaseHelper.getInstance().getMissingContactIds(ids);
        // When every id is already stored, a callback gets an empty list at once and no request is
        // made.
        if (filtered_ids.size() == 0) {
            if (callback != null) {
                callback.onLoaded(new ArrayList(), null);
            }
            return;
        }
        GetUsersInput input = new GetUsersInput();
        input.ids = filtered_ids;
        ApiClient.getInstance().getUsers(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object object) {
                GetUsersOutput getUsersOutput = (GetUsersOutput) object;
                DatabaseHelper.getInstance().insertOrUpdateContacts(getUsersOutput.users);
                // Without a callback, the refresh is posted only if at least one user came back;
                // asking for three unknown ids and getting none posts nothing.
                if (callback == null) {
                    if (getUsersOutput.users != null && getUsersOutput.users.size() > 0) {
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myRefreshVisibleRows);
                    }
                } else {
                    ArrayList arrayList = getUsersOutput.users;
                    // The callback receives the server list as is, which may be null.
                    callback.onLoaded(arrayList, null);
                }
            }

            @Override
            public void onError(MessangerOutput output) {
                // Errors and failures hand an empty list to a callback; with no callback they do
                // nothing.
                if (callback != null) {
                    callback.onLoaded(new ArrayList(), null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (callback != null) {
                    callback.onLoaded(new ArrayList(), null);
                }
            }
        });
    }

}
