/*
 * Shows one profile screen for a user, channel, bot or group, and lets the viewer act on it: mute,
 * block, report, join, leave, stop, delete or edit. A constructor fixes the type. initViews builds
 * a header and rows from the data already held; for chat types it then asks the server for fresh
 * info, clears the container and rebuilds every row. Two chat copies are kept: chatUserObject
 * holds the latest server data shown in headers, while cachedChat is the stored row whose isAdmin,
 * isCreator and is_muted flags decide which rows appear and how switches start. Changes are
 * written back through DatabaseHelper, posted through NotificationCenter and copied into a
 * ChatActivity that sits directly below this screen.
 */
package ir.velsavan.iptv.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.ProfileHeaderPresenter;
import ir.velsavan.iptv.ProfileInfoView;
import ir.velsavan.iptv.SwitchCell;
import ir.velsavan.iptv.TextIconRowView;
import ir.velsavan.iptv.apiMessanger.ApiClient;
import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.dialogs.ProgressDialog;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.TextLinkHelper;
import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.messanger.UserManager;
import ir.velsavan.iptv.messanger.download.AvatarLoader;
import ir.velsavan.iptv.messanger.sqlite.DatabaseHelper;
import ir.velsavan.iptv.model.ChannelOutput;
import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.model.DeleteChatByCreatorInput;
import ir.velsavan.iptv.model.FileInlineObject;
import ir.velsavan.iptv.model.GetBotInfoInput;
import ir.velsavan.iptv.model.GetBotInfoOutput;
import ir.velsavan.iptv.model.GetChannelInfoInput;
import ir.velsavan.iptv.model.GetChannelInfoOutput;
import ir.velsavan.iptv.model.GetGroupInfoInput;
import ir.velsavan.iptv.model.GroupOutput;
import ir.velsavan.iptv.model.InstaIsExistUsernameInput;
import ir.velsavan.iptv.model.InstaIsExistUsernameOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.JoinChannelInput;
import ir.velsavan.iptv.model.LeaveChannelInput;
import ir.velsavan.iptv.model.MessangerOutput;
import ir.velsavan.iptv.model.ProfileHeaderObject;
import ir.velsavan.iptv.model.RemoveGroupUsersInput;
import ir.velsavan.iptv.model.ReportChatInput;
import ir.velsavan.iptv.model.SetBlockUserInput;
import ir.velsavan.iptv.model.SetMuteChatInput;
import ir.velsavan.iptv.model.StopBotInput;
import ir.velsavan.iptv.model.UserObject;
import ir.velsavan.iptv.presenter.LinkPresenter;
import ir.rubika.sina.R;

import java.util.ArrayList;
import java.util.List;

import org.Rubika.messenger.ApplicationLoader;
import org.Rubika.messenger.NotificationCenter;
import org.Rubika.ui.ActionBar.AlertDialog;
import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;

import retrofit2.Call;

/**
 * linearLayout, progressBarContainer, context and actionBarHelper are not declared here, so they
 * come from PresenterFragment. Every row is appended to linearLayout in the order the add methods
 * run, so the call order decides the order on screen.
 */
public class ProfileFragment extends PresenterFragment {

    /**
     * Set only by the user constructor, and later replaced by fresher copies from UserManager or
     * AppPreferences. It is null for chat profiles, which is why loadUserInfo and onResume test it
     * first.
     */
    UserObject user;
    /**
     * Latest chat data for channel, bot and group profiles. The server callbacks replace the whole
     * object, and the click listeners read this field when tapped, so they always see the current
     * object. It is null for user profiles.
     */
    ChatUserObject chatUserObject;
    /**
     * Stored copy of the chat, or the object passed in when the database has no row. Its isAdmin,
     * isCreator and is_muted flags choose which rows are built, and it is the object that saveChat
     * persists.
     */
    ChatUserObject cachedChat;
    /**
     * Chosen once in a constructor and read by initViews and setActionBarTitle. It stays null when
     * a chat is none of channel, group or bot, and then initViews adds no header or rows.
     */
    Type type;
    /**
     * Kept as a field so loadUserInfo and onResume can rebind the username and phone in place
     * after the views exist.
     */
    private ProfileInfoView userInfoRow;
    private SwitchCell sendMessageRow;
    /**
     * Starts hidden. Only showInstaProfile shows it, and only showCreatorRows hides it again.
     */
    private SwitchCell rubinoRow;
    private ProfileHeaderPresenter.ProfileHeaderHolder userHeader;
    /**
     * Created only by addChannelViews, so it stays null on user profiles; showCreatorRows reveals
     * it for creators.
     */
    private SwitchCell instaProfileRow;
    /**
     * Set from the username lookup reply only when that reply carries a profile. The rubinoRow
     * click handler checks it for null before opening it.
     */
    private InstaProfileObject instaProfile;
    /**
     * Kept so updateBio can change its text and visibility after the screen is built.
     */
    private TextIconRowView bioRow;

    /**
     * User profile: no chat copy is loaded here, and cachedChat stays null. The user's stored chat
     * is looked up later in addUserViews by user.getChatId().
     */
    public ProfileFragment(UserObject user) {
        this.user = user;
        type = Type.user;
    }

    public ProfileFragment(ChatUserObject chatUserObject) {
        this.chatUserObject = chatUserObject;
        // The stored row is preferred, so that the admin, creator and mute flags come from the
        // local database. The passed object is only the fallback.
        cachedChat = DatabaseHelper.getInstance().getChat(chatUserObject.chat_id);
        if (cachedChat == null)
            cachedChat = chatUserObject;
        // The order of the checks settles the type when more than one predicate holds: channel
        // wins over group, and group wins over bot.
        if (chatUserObject.isChannel()) {
            type = Type.channel;
        } else if (chatUserObject.isGroup()) {
            type = Type.group;
        } else if (chatUserObject.isBot()) {
            type = Type.bot;
        }
    }

    /**
     * Layout resource for this screen; every view added below goes into linearLayout.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    /**
     * For chat types the screen is built in two passes: first from the data already held, so rows
     * show at once, then again from the server reply. Each pass must start from an empty
     * linearLayout, because the add methods only append. The progress container is hidden at the
     * start and again in every callback, so no branch leaves it showing.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setActionBarTitle();
        progressBarContainer.setVisibility(View.INVISIBLE);
        // User profiles skip the rebuild. loadUserInfo later refreshes the header, phone, username
        // and bio in place.
        if (type == Type.user) {
            addUserHeader();
            addUserViews();
            loadUserInfo();
        } else if (type == Type.channel) {
            GetChannelInfoInput input = new GetChannelInfoInput();
            input.chat_id = chatUserObject.chat_id;
            // Cleared before the first build and again in the reply, so the header and rows appear
            // once each instead of twice.
            clearViews();
            addChannelHeader();
            addChannelViews();
            ApiClient.getInstance().getChannelInfo(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    GetChannelInfoOutput output = (GetChannelInfoOutput) response;
                    // The reply replaces the field. The click listeners built in the first pass
                    // read this field when tapped, so they act on the new object.
                    chatUserObject = output.channel;
                    // The full server object is stored first, then the row is read back under the
                    // same chat id. The local variable declared next shadows the field, so the
                    // field is reached through ProfileFragment.this.
                    DatabaseHelper.getInstance().saveChatUser(chatUserObject);
                    ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(ProfileFragment.this.chatUserObject.chat_id);
                    // When the row exists, only the display fields are copied onto it before it is
                    // saved, and that row becomes cachedChat for the rebuild. When it is missing,
                    // cachedChat keeps its earlier value.
                    if (chatUserObject != null) {
                        cachedChat = chatUserObject;
                        cachedChat.channel_img = ProfileFragment.this.chatUserObject.channel_img;
                        cachedChat.channel_title = ProfileFragment.this.chatUserObject.channel_title;
                        cachedChat.count_members = ProfileFragment.this.chatUserObject.count_members;
                        cachedChat.description = ProfileFragment.this.chatUserObject.description;
                        cachedChat.username = ProfileFragment.this.chatUserObject.username;
                        DatabaseHelper.getInstance().saveChat(cachedChat);
                    }
                    // The rebuild comes after cachedChat is settled, because addChannelViews reads
                    // its isAdmin and isCreator flags.
                    clearViews();
                    addChannelHeader();
                    addChannelViews();
                    // This runs only when the screen under this one is a ChatActivity. Its copy
                    // gets the new title, image and member count, and its toolbar is redrawn.
                    // Exceptions are logged rather than thrown, so checkUsernameExists still runs.
                    if (ApplicationLoader.applicationActivity != null && ApplicationLoader.applicationActivity.getPreviousFragment() instanceof ChatActivity) {
                        try {
                            ChatActivity chatActivity = (ChatActivity) ApplicationLoader.applicationActivity.getPreviousFragment();
                            chatActivity.chatUserObject.channel_title = ProfileFragment.this.chatUserObject.channel_title;
                            chatActivity.chatUserObject.channel_img = ProfileFragment.this.chatUserObject.channel_img;
                            chatActivity.chatUserObject.count_members = ProfileFragment.this.chatUserObject.count_members;
                            chatActivity.setToolbar(false);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }
                    // Runs after the rebuild because it may reveal rubinoRow or instaProfileRow,
                    // and addChannelViews has just recreated both.
                    checkUsernameExists();
                }

                // A failure only hides the progress container and logs; the rows from the first
                // pass stay on screen. onError keeps them as well.
                @Override
                public void onFailure(Call call, Throwable t) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    AppLogger.log("profileFragment", "onFailure: onFailure");
                }

                @Override
                public void onError(MessangerOutput output) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                }
            });
        } else if (type == Type.bot) {
            // Bots are requested by bot_id, not by chat_id.
            GetBotInfoInput input = new GetBotInfoInput();
            input.bot_id = chatUserObject.bot_id;
            clearViews();
            addBotHeader();
            addBotViews();
            ApiClient.getInstance().getBotInfo(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    GetBotInfoOutput output = (GetBotInfoOutput) response;
                    // The current chat id is copied onto the reply before the reply replaces the
                    // field. This keeps the database lookup below and every row that uses chat_id
                    // on the same id.
                    output.bot.chat_id = chatUserObject.chat_id;
                    chatUserObject = output.bot;
                    DatabaseHelper.getInstance().saveChatUser(chatUserObject);
                    // Same stored-row merge as for channels, with start_message copied as well.
                    ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(ProfileFragment.this.chatUserObject.chat_id);
                    if (chatUserObject != null) {
                        cachedChat = chatUserObject;
                        cachedChat.bot_img = ProfileFragment.this.chatUserObject.bot_img;
                        cachedChat.bot_title = ProfileFragment.this.chatUserObject.bot_title;
                        cachedChat.count_members = ProfileFragment.this.chatUserObject.count_members;
                        cachedChat.description = ProfileFragment.this.chatUserObject.description;
                        cachedChat.username = ProfileFragment.this.chatUserObject.username;
                        cachedChat.start_message = ProfileFragment.this.chatUserObject.start_message;
                        DatabaseHelper.getInstance().saveChat(cachedChat);
                    }
                    // The bot header and rows are rebuilt from the refreshed object and
                    // cachedChat.
                    clearViews();
                    addBotHeader();
                    addBotViews();
                    // Same hand-off to a ChatActivity below as in the channel reply, but only the
                    // bot title and image are copied. No member count is passed on.
                    if (ApplicationLoader.applicationActivity != null && ApplicationLoader.applicationActivity.getPreviousFragment() instanceof ChatActivity) {
                        try {
                            ChatActivity chatActivity = (ChatActivity) ApplicationLoader.applicationActivity.getPreviousFragment();
                            chatActivity.chatUserObject.bot_title = ProfileFragment.this.chatUserObject.bot_title;
                            chatActivity.chatUserObject.bot_img = ProfileFragment.this.chatUserObject.bot_img;
                            chatActivity.setToolbar(false);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    AppLogger.log("profileFragment", "onFailure: onFailure");
                }

                @Override
                public void onError(MessangerOutput output) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                }
            });
        } else if (type == Type.group) {
            // Groups are requested by chat_id, and the header and rows are first built from the
            // constructor's data.
            final GetGroupInfoInput input = new GetGroupInfoInput();
            input.chat_id = chatUserObject.chat_id;
            addGroupHeader();
            addGroupViews();
            ApiClient.getInstance().getGroupInfo(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                    GroupOutput output = (GroupOutput) response;
                    // The group reply is not written with saveChatUser. Only its title, image and
                    // member count reach the stored row, and only when that row already exists.
                    chatUserObject = output.group;
                    ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(ProfileFragment.this.chatUserObject.chat_id);
                    if (chatUserObject != null) {
                        cachedChat = chatUserObject;
                        cachedChat.group_img = ProfileFragment.this.chatUserObject.group_img;
                        cachedChat.group_title = ProfileFragment.this.chatUserObject.group_title;
                        cachedChat.count_members = ProfileFragment.this.chatUserObject.count_members;
                        DatabaseHelper.getInstance().saveChat(cachedChat);
                    }
                    // The header and rows are rebuilt with the fresh title, image and count.
                    clearViews();
                    addGroupHeader();
                    addGroupViews();

                    // A ChatActivity directly below gets the new title, image and member count and
                    // redraws its toolbar. Exceptions are logged.
                    if (ApplicationLoader.applicationActivity != null && ApplicationLoader.applicationActivity.getPreviousFragment() instanceof ChatActivity) {
                        try {
                            ChatActivity chatActivity = (ChatActivity) ApplicationLoader.applicationActivity.getPreviousFragment();
                            chatActivity.chatUserObject.group_title = ProfileFragment.this.chatUserObject.group_title;
                            chatActivity.chatUserObject.group_img = ProfileFragment.this.chatUserObject.group_img;
                            chatActivity.chatUserObject.count_members = ProfileFragment.this.chatUserObject.count_members;
                            chatActivity.setToolbar(false);
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        }
                    }
                }

                // Failure and error only hide the progress container; the rows from the first pass
                // stay.
                @Override
                public void onFailure(Call call, Throwable t) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onError(MessangerOutput output) {
                    progressBarContainer.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Last answer from the username lookup. It is true or false once a reply arrives, and null
     * before that or when the chat has no username. Only checkUsernameExists writes it.
     */
    Boolean isInstaExist;

    /**
     * Asks the server whether the channel's username has a profile, then reveals one of two hidden
     * rows. With a profile, instaProfile is stored and showInstaProfile runs. When the username
     * exists without a profile, or does not exist, showCreatorRows runs, and that acts only for
     * creators. Failures and errors are ignored, so both rows stay hidden.
     */
    private void checkUsernameExists() {
        // No request is sent for a null or empty username, and isInstaExist keeps its previous
        // value.
        if (chatUserObject.username != null && !chatUserObject.username.isEmpty()) {
            InstaIsExistUsernameInput input = new InstaIsExistUsernameInput();
            input.username = chatUserObject.username;
            ApiClient.getInstance().isExistUsername(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    InstaIsExistUsernameOutput output = (InstaIsExistUsernameOutput) response;
                    if (output.exist) {
                        isInstaExist = true;
                        if (output.profile != null) {
                            instaProfile = output.profile;
                            showInstaProfile();
                        }else {
                            showCreatorRows();
                        }
                    } else {
                        isInstaExist = false;
                        showCreatorRows();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {

                }

                @Override
                public void onError(MessangerOutput output) {

                }
            });
        }
    }

    /**
     * Fetches the user through UserManager, then reads the stored copy back with getUser; the
     * response object itself is not used. Only a non-null stored copy replaces user, and then the
     * header, phone, username and bio are refreshed without rebuilding the layout.
     */
    private void loadUserInfo() {
        // Covers chat profiles, where user is null.
        if (user == null) {
            return;
        }
        UserManager.getInstance().fetchUser(user.id, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Object response) {
                UserObject tempUser = UserManager.getInstance().getUser(user.id);
                if (tempUser != null) {
                    user = tempUser;

                    updateUserHeader();
                    updatePhoneAndUsername();

                    updateBio();

                    // A second lookup runs after the first reply to check the user's username. On
                    // a user profile only a found profile matters. Any other answer leaves
                    // rubinoRow hidden, because showCreatorRows is never called on this path.
                    if (user.username != null && !user.username.isEmpty()) {
                        InstaIsExistUsernameInput input = new InstaIsExistUsernameInput();
                        input.username = user.username;
                        ApiClient.getInstance().isExistUsername(input, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object response) {
                                InstaIsExistUsernameOutput output = (InstaIsExistUsernameOutput) response;
                                if (output.exist) {
                                    if (output.profile != null) {
                                        instaProfile = output.profile;
                                        showInstaProfile();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Call call, Throwable t) {
                            }
                            @Override
                            public void onError(MessangerOutput output) {
                            }
                        });
                    }

                }
            }

            // Both failure paths do nothing, so the header and rows keep the values built from the
            // constructor's user.
            @Override
            public void onFailure(Call call, Throwable t) {

            }

            @Override
            public void onError(MessangerOutput output) {

            }
        });
    }

    /**
     * Turns a null bio into an empty string and hides bioRow when the bio is empty. The text is
     * always passed to TextLinkHelper, so an earlier bio is overwritten even when the row is
     * hidden. bioRow must already exist; addUserViews creates it before the first call.
     */
    private void updateBio() {
        String bio = user.bio;
        if (bio == null)
            bio = "";
        if (bio.isEmpty()) {
            bioRow.rootView.setVisibility(View.GONE);
        } else {
            bioRow.rootView.setVisibility(View.VISIBLE);
        }
        TextLinkHelper.setLinkText(bioRow.titleText, bio);
    }

    /**
     * On each resume, when the profile is the signed-in user's own, the copy in AppPreferences
     * replaces user and the header, phone, username and bio are refreshed in place. This relies on
     * userHeader, userInfoRow and bioRow, which only the user branch of initViews builds.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The ids are compared, so another user's profile is left untouched.
        if (user != null && user.id == AppPreferences.getInstance().getCurrentUser().id) {
            user = AppPreferences.getInstance().getCurrentUser();
            updateUserHeader();
            updatePhoneAndUsername();
            updateBio();
        }
    }

    /**
     * Shows rubinoRow and wires its click to open instaProfile. It is reached from both the user
     * path and the channel path. instaProfileRow is null-checked because only addChannelViews
     * creates it, while rubinoRow exists on both paths.
     */
    private void showInstaProfile() {
        // A new LayoutTransition on the container animates the visibility changes that follow.
        LayoutTransition lt = new LayoutTransition();
        linearLayout.setLayoutTransition(lt);
        if (instaProfileRow != null)
            instaProfileRow.rootView.setVisibility(View.GONE);
        rubinoRow.rootView.setVisibility(View.VISIBLE);
        // Null on channel profiles, which never create sendMessageRow.
        if (sendMessageRow != null) {
            sendMessageRow.lineView.setVisibility(View.VISIBLE);
        }
        // Replaces the empty listener that was installed when the row was built.
        rubinoRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (instaProfile != null) {
                    new LinkPresenter().openProfile(instaProfile);
                }
            }
        });
    }

    /**
     * Runs when the username has no profile attached. Only for creators does it swap rubinoRow out
     * for instaProfileRow, the row that opens the create page; for anyone else nothing changes.
     * instaProfileRow is used without a null check, which works because checkUsernameExists is
     * reached only on the channel path, after addChannelViews.
     */
    private void showCreatorRows() {
        LayoutTransition lt = new LayoutTransition();
        linearLayout.setLayoutTransition(lt);
        if (cachedChat.isCreator) {
            rubinoRow.rootView.setVisibility(View.GONE);
            instaProfileRow.rootView.setVisibility(View.VISIBLE);
            if (sendMessageRow != null) {
                sendMessageRow.lineView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared by the bot, channel and group mute rows. The switch reads as sound on, so checked
     * sends Unmute and unchecked sends Mute. Example: turning it on gives isChecked true, sends an
     * Unmute request, and after success stores is_muted false.
     */
    CompoundButton.OnCheckedChangeListener muteListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Kept so restoreSwitch can reattach this same listener after rolling the switch back.
            final CompoundButton.OnCheckedChangeListener listener = this;
            final SetMuteChatInput input = new SetMuteChatInput();
            // Reads chatUserObject at tap time, so the id comes from the latest server copy.
            input.chat_id = chatUserObject.chat_id;
            if (isChecked) {
                input.action = SetMuteChatInput.MuteActionEnum.Unmute;
            } else {
                input.action = SetMuteChatInput.MuteActionEnum.Mute;
            }
            ApiClient.getInstance().setMuteChat(input, new ApiClient.ApiCallback() {
                @Override
                public void onResponse(Call call, Object response) {
                    // The stored row is updated only when the chat exists in the database.
                    // Otherwise the server change is made, but nothing is saved or posted locally.
                    if (DatabaseHelper.getInstance().getChat(cachedChat.chat_id) != null) {
                        cachedChat.is_muted = !isChecked;
                        DatabaseHelper.getInstance().saveChat(cachedChat);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, cachedChat);
                        // Assumes the context is a MainActivity. A ChatActivity directly below
                        // gets the new mute flag and refreshes its bottom overlay, and any
                        // exception is logged.
                        BaseFragment fragment = ((MainActivity) getContext()).getPreviousFragment();
                        if (fragment instanceof ChatActivity) {
                            try {
                                ((ChatActivity) fragment).chatUserObject.is_muted = cachedChat.is_muted;
                                ((ChatActivity) fragment).updateBottomOverlay();
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }
                    }
                }

                // Failure and error both put the switch back to where it was before the tap. No
                // toast is shown.
                @Override
                public void onFailure(Call call, Throwable t) {
                    restoreSwitch(buttonView, !isChecked, listener);
                }

                @Override
                public void onError(MessangerOutput output) {
                    restoreSwitch(buttonView, !isChecked, listener);
                }
            });
        }
    };

    /**
     * Sets a switch without sending a request. The listener is detached, the state is set, and the
     * given listener is reattached. Without the detach, setChecked would fire onCheckedChanged and
     * send another mute or block call.
     */
    private void restoreSwitch(CompoundButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(listener);
    }

    /**
     * Applies a new channel username to both copies, saves cachedChat and rebuilds the channel
     * rows so the username row shows it. It then repeats the lookup to decide whether rubinoRow or
     * instaProfileRow should show.
     */
    void setUsername(String username) {
        cachedChat.username = username;
        chatUserObject.username = username;
        DatabaseHelper.getInstance().saveChat(cachedChat);
        clearViews();
        addChannelHeader();
        addChannelViews();

        checkUsernameExists();
    }

    /**
     * Writes the edited title, description and image into both copies, saves the stored copy,
     * rebuilds the channel screen and posts myNewChatUser carrying cachedChat. The file is
     * assigned as given, so a null file clears the image on both copies.
     */
    void updateChannelInfo(String channelName, String channelDesctiption, FileInlineObject file) {
        cachedChat.channel_title = channelName;
        cachedChat.description = channelDesctiption;
        cachedChat.channel_img = file;
        chatUserObject.channel_title = channelName;
        chatUserObject.description = channelDesctiption;
        chatUserObject.channel_img = file;
        DatabaseHelper.getInstance().saveChat(cachedChat);
        clearViews();
        addChannelHeader();
        addChannelViews();
        // Posted after the save, so a listener that reads the database sees the new values.
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, cachedChat);
    }

    /**
     * Copies the group title, image and member count from an update reply into both copies, saves,
     * rebuilds and posts. Unlike updateGroupInfo, it also takes the member count.
     */
    public void onGroupUpdated(GroupOutput groupOutput) {
        cachedChat.group_title = groupOutput.group.group_title;
        cachedChat.group_img = groupOutput.group.group_img;
        cachedChat.count_members = groupOutput.group.count_members;
        chatUserObject.group_title = groupOutput.group.group_title;
        chatUserObject.group_img = groupOutput.group.group_img;
        chatUserObject.count_members = groupOutput.group.count_members;
        DatabaseHelper.getInstance().saveChat(cachedChat);
        clearViews();
        addGroupHeader();
        addGroupViews();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, cachedChat);
    }

    /**
     * Channel version of onGroupUpdated. It copies title, image and count, and leaves description
     * and username as they were.
     */
    public void onChannelUpdated(ChannelOutput channelOutput) {
        cachedChat.channel_title = channelOutput.channel.channel_title;
        cachedChat.channel_img = channelOutput.channel.channel_img;
        cachedChat.count_members = channelOutput.channel.count_members;
        chatUserObject.channel_title = channelOutput.channel.channel_title;
        chatUserObject.channel_img = channelOutput.channel.channel_img;
        chatUserObject.count_members = channelOutput.channel.count_members;
        DatabaseHelper.getInstance().saveChat(cachedChat);
        clearViews();
        addChannelHeader();
        addChannelViews();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, cachedChat);
    }

    /**
     * Group version of updateChannelInfo, for the title and avatar only; the member count is not
     * touched.
     */
    void updateGroupInfo(String groupName, FileInlineObject groupAvatar) {
        cachedChat.group_title = groupName;
        cachedChat.group_img = groupAvatar;
        chatUserObject.group_title = groupName;
        chatUserObject.group_img = groupAvatar;
        DatabaseHelper.getInstance().saveChat(cachedChat);
        clearViews();
        addGroupHeader();
        addGroupViews();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, cachedChat);
    }

    /**
     * Empties linearLayout. Every add method appends, so each rebuild calls this first.
     */
    void clearViews() {
        linearLayout.removeAllViews();
    }

    /**
     * Picks the action-bar title from type. The first string is the fallback, used when type is
     * null.
     */
    private void setActionBarTitle() {
        String title = "برگشت";
        if (type == Type.user)
            title = "اطلاعات کاربر";
        else if (type == Type.group)
            title = "اطلاعات گروه";
        else if (type == Type.bot)
            title = "اطلاعات روبوکا";
        else if (type == Type.channel)
            title = "اطلاعات کانال";
        actionBarHelper.setupGreyTitle((Activity) context, title);
    }

    /**
     * The four profile kinds; in initViews each one selects its own header and row builder.
     */
    enum Type {
        user,
        channel,
        group,
        bot
    }


    /**
     * Creates the header holder once and keeps it in userHeader, so updateUserHeader can rebind it
     * later without adding a second view.
     */
    private void addUserHeader() {
        userHeader = (ProfileHeaderPresenter.ProfileHeaderHolder) new ProfileHeaderPresenter(context).createViewHolder((ViewGroup) null);
        // The settings icon is hidden but keeps its space, because INVISIBLE is used rather than
        // GONE.
        userHeader.settingImageView.setVisibility(View.INVISIBLE);
        updateUserHeader();
        // The holder is already bound before this check, so a missing container only skips
        // attaching the view.
        if (linearLayout != null)
            linearLayout.addView(userHeader.itemView);
    }

    /**
     * Builds a new ProfileHeaderObject from the current user and rebinds it into the existing
     * holder. The avatar is loaded last, into the same image view and text view that the header
     * uses.
     */
    private void updateUserHeader() {
        ProfileHeaderObject profileHeaderObject = new ProfileHeaderObject();
        profileHeaderObject.name = user.getName();
        // The status line is the time since the user was last online, as formatted by
        // TimeFormatter.
        profileHeaderObject.status = TimeFormatter.formatTimeAgo(user.getLastOnline());
        profileHeaderObject.imageUrl = user.img;
        profileHeaderObject.defaultProfileImageRes = user.getPlaceHolderDrawableRes();
        profileHeaderObject.firstCharacter = user.getFirstNameCharacter();
        new ProfileHeaderPresenter(context).bindProfileHeader(userHeader, profileHeaderObject);

        AvatarLoader.loadUserAvatar(user, userHeader.profileImageView, userHeader.textOnImageView);
    }

    /**
     * Builds the channel header. The text comes from chatUserObject, but whether it can be edited
     * comes from cachedChat.isAdmin. The edit action opens EditChannelFragment for the object
     * current at tap time.
     */
    private void addChannelHeader() {
        ProfileHeaderObject profileHeaderObject = new ProfileHeaderObject();
        profileHeaderObject.name = chatUserObject.channel_title;
        // The status is a fixed label followed by getCountMembersString.
        profileHeaderObject.status = " تعداد اعضا: " + chatUserObject.getCountMembersString();
        profileHeaderObject.isEditable = cachedChat.isAdmin;
        profileHeaderObject.onEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new EditChannelFragment(chatUserObject));
            }
        };
        profileHeaderObject.fileInlineObject = chatUserObject.channel_img;
        // The first letter of the title is used for the text placeholder. An empty title gives an
        // empty string instead of failing on charAt(0).
        profileHeaderObject.firstCharacter = (chatUserObject.channel_title.length() > 0) ? chatUserObject.channel_title.charAt(0) + "" : "";
        // The placeholder drawable is derived from the chat id's hash, so the same chat gets the
        // same placeholder on every rebuild.
        profileHeaderObject.defaultProfileImageRes = UserObject.getPlaceHolderDrawableRes(chatUserObject.chat_id.hashCode());

        // The holder is not kept. Each rebuild makes and attaches a new one, which is why the
        // container must be cleared first.
        ProfileHeaderPresenter.ProfileHeaderHolder profileHeaderHolder = (ProfileHeaderPresenter.ProfileHeaderHolder) new ProfileHeaderPresenter(context).createAndBind(profileHeaderObject);
        AvatarLoader.loadChatAvatar(chatUserObject, profileHeaderHolder.profileImageView, profileHeaderHolder.textOnImageView);

        if (linearLayout != null) {
            linearLayout.addView(profileHeaderHolder.itemView);
        }
    }

    /**
     * Bot header: the status text is fixed and editing is off, so no edit listener is set.
     */
    private void addBotHeader() {
        ProfileHeaderObject profileHeaderObject = new ProfileHeaderObject();
        profileHeaderObject.name = chatUserObject.bot_title;
        profileHeaderObject.status = "روبوکا" ;
        profileHeaderObject.isEditable = false;
        profileHeaderObject.fileInlineObject = chatUserObject.bot_img;
        profileHeaderObject.firstCharacter = (chatUserObject.bot_title.length() > 0) ? chatUserObject.bot_title.charAt(0) + "" : "";
        profileHeaderObject.defaultProfileImageRes = UserObject.getPlaceHolderDrawableRes(chatUserObject.chat_id.hashCode());

        ProfileHeaderPresenter.ProfileHeaderHolder profileHeaderHolder = (ProfileHeaderPresenter.ProfileHeaderHolder) new ProfileHeaderPresenter(context).createAndBind(profileHeaderObject);
        AvatarLoader.loadChatAvatar(chatUserObject, profileHeaderHolder.profileImageView, profileHeaderHolder.textOnImageView);

        if (linearLayout != null) {
            linearLayout.addView(profileHeaderHolder.itemView);
        }
    }

    /**
     * Group header: built like the channel header, but the edit action opens
     * GroupInfoEditFragment.
     */
    private void addGroupHeader() {

        ProfileHeaderObject profileHeaderObject = new ProfileHeaderObject();
        profileHeaderObject.name = chatUserObject.group_title;
        profileHeaderObject.status = " تعداد اعضا: " + chatUserObject.getCountMembersString();
        profileHeaderObject.firstCharacter = (chatUserObject.group_title.length() > 0) ? chatUserObject.group_title.charAt(0) + "" : "";
        profileHeaderObject.defaultProfileImageRes = UserObject.getPlaceHolderDrawableRes(chatUserObject.chat_id.hashCode());
        profileHeaderObject.isEditable = cachedChat.isAdmin;
        profileHeaderObject.onEditClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new GroupInfoEditFragment(chatUserObject));
            }
        };
        profileHeaderObject.fileInlineObject = chatUserObject.group_img;

        ProfileHeaderPresenter.ProfileHeaderHolder profileHeaderHolder = (ProfileHeaderPresenter.ProfileHeaderHolder) new ProfileHeaderPresenter(context).createAndBind(profileHeaderObject);
        AvatarLoader.loadChatAvatar(chatUserObject, profileHeaderHolder.profileImageView, profileHeaderHolder.textOnImageView);

        if (linearLayout != null) {
            linearLayout.addView(profileHeaderHolder.itemView);
        }

    }

    /**
     * Builds every row of a user profile, taking the starting switch states from the stored chat
     * for this user. Rows kept in fields (userInfoRow, bioRow, sendMessageRow, rubinoRow) stay
     * reachable for later updates. The mute, block and shared-media rows are local.
     */
    private void addUserViews() {
        userInfoRow = new ProfileInfoView();
        SwitchCell muteRow;
        SwitchCell blockRow;
        SwitchCell sharedMediaRow;

        // Held in a field so showInstaProfile can reveal it after the username lookup.
        rubinoRow = new SwitchCell();

        View row_space;
        View row_space2;

        muteRow = new SwitchCell();
        blockRow = new SwitchCell();
        new SwitchCell();
        new SwitchCell();
        sharedMediaRow = new SwitchCell();
        sendMessageRow = new SwitchCell();

        row_space = View.inflate(context, R.layout.row_space, null);
        row_space2 = View.inflate(context, R.layout.row_space, null);
        View.inflate(context, R.layout.row_space, null);


        if (linearLayout != null) {
            // Added with empty text; updatePhoneAndUsername fills it straight after from user.
            linearLayout.addView(userInfoRow.createView((Activity) context, "", ""));
            updatePhoneAndUsername();


            linearLayout.addView(row_space);

            // A local variable of the same name shadows the chatUserObject field here. When the
            // user has no stored chat, a new ChatUserObject is used instead, so the switch states
            // below can still be read.
            ChatUserObject chatUserObject = DatabaseHelper.getInstance().getChat(user.getChatId());
            if (chatUserObject == null)
                chatUserObject = new ChatUserObject();

            bioRow = new TextIconRowView();
            if (chatUserObject.description == null || chatUserObject.description.length() == 0)
                chatUserObject.description = "";
            // Created with empty text; updateBio sets the text and hides the row when the bio is
            // empty.
            bioRow.createView((Activity) context, "", true, R.drawable.info_bio, false, null);
            bioRow.titleText.setTextSize(15f);
            bioRow.titleText.setGravity(Gravity.RIGHT);
            // With WRAP_CONTENT height and at most 15 lines, the row grows with the text.
            bioRow.titleText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            bioRow.titleText.setMaxLines(15);
            linearLayout.addView(bioRow.rootView);
            updateBio();


            // The edit row appears only on the signed-in user's own profile.
            if (AppPreferences.getInstance().getCurrentUser().id == user.id) {
                SwitchCell editUserInfoSwitchCell = new SwitchCell();
                editUserInfoSwitchCell.createView((Activity) context, "ویرایش مشخصات", false, true, false, R.drawable.edit);
                editUserInfoSwitchCell.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presentFragment(new EditProfileFragment());
                    }
                });
                linearLayout.addView(editUserInfoSwitchCell.rootView);
            }

            sendMessageRow.createView((Activity) context, "ارسال پیام", false, true, false, R.drawable.ic_setting_chat);
            sendMessageRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a chat with this user, passing a new empty Bundle and null for the
                    // other arguments.
                    presentFragment(new ChatActivity(new Bundle(), user, null, null, null));
                }
            });
            linearLayout.addView(sendMessageRow.rootView);

            // The listener set here does nothing; showInstaProfile replaces it when a profile is
            // found.
            rubinoRow.createView((Activity) context, "مشاهده صفحه روبینو", false, true, false, R.drawable.ic_setting_rubino);
            rubinoRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Hidden until the username lookup in loadUserInfo finds a profile.
            rubinoRow.rootView.setVisibility(View.GONE);
            linearLayout.addView(rubinoRow.rootView);


            // The switch shows sound on, so it starts checked when is_muted is false.
            linearLayout.addView(muteRow.createView((Activity) context, "صدا", !chatUserObject.is_muted, true, true, R.drawable.alarm));
            // Follows the same rules as muteListener, but uses user.getChatId() and re-reads the
            // stored chat on success. cachedChat is never set on user profiles, so it cannot be
            // used here.
            muteRow.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    final CompoundButton.OnCheckedChangeListener listener = this;
                    final SetMuteChatInput input = new SetMuteChatInput();
                    input.chat_id = user.getChatId();
                    if (isChecked) {
                        input.action = SetMuteChatInput.MuteActionEnum.Unmute;
                    } else {
                        input.action = SetMuteChatInput.MuteActionEnum.Mute;
                    }
                    ApiClient.getInstance().setMuteChat(input, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            // The stored row is read again when the reply arrives, so the flag is
                            // saved on the current row. If no row exists, nothing changes locally.
                            ChatUserObject tempChat = DatabaseHelper.getInstance().getChat(user.getChatId());
                            if (tempChat != null) {
                                tempChat.is_muted = !isChecked;
                                DatabaseHelper.getInstance().saveChat(tempChat);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, tempChat);
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            restoreSwitch(buttonView, !isChecked, listener);
                        }

                        @Override
                        public void onError(MessangerOutput output) {
                            restoreSwitch(buttonView, !isChecked, listener);
                        }
                    });
                }
            });


            // Starts checked when the stored chat is marked blocked.
            linearLayout.addView(blockRow.createView((Activity) context, "مسدود کردن", chatUserObject.is_blocked, true, true, R.drawable.forbidden));
            blockRow.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    final CompoundButton.OnCheckedChangeListener listener = this;
                    final SetBlockUserInput input = new SetBlockUserInput();
                    // The user id is sent as a string.
                    input.userid = user.id + "";
                    // Unlike mute, checked means blocked: checked sends Block, and success stores
                    // is_blocked equal to isChecked.
                    if (isChecked) {
                        input.action = SetBlockUserInput.BlockActionEnum.Block;
                    } else {
                        input.action = SetBlockUserInput.BlockActionEnum.Unblock;
                    }
                    ApiClient.getInstance().setBlockUser(input, new ApiClient.ApiCallback() {
                        @Override
                        public void onResponse(Call call, Object response) {
                            ChatUserObject tempChat = DatabaseHelper.getInstance().getChat(user.getChatId());
                            if (tempChat != null) {
                                tempChat.is_blocked = isChecked;
                                DatabaseHelper.getInstance().saveChat(tempChat);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, tempChat);
                            }
                        }

                        // Only a network failure shows a toast; both failure paths roll the switch
                        // back.
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            ToastUtils.showInternetErrorToast();
                            restoreSwitch(buttonView, !isChecked, listener);
                        }

                        @Override
                        public void onError(MessangerOutput output) {
                            restoreSwitch(buttonView, !isChecked, listener);
                        }
                    });
                }
            });


            linearLayout.addView(sharedMediaRow.createView((Activity) context, "فایل های مشترک", false, true, false, R.drawable.shared_folder));
            sharedMediaRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "jpg" as the first argument, where the chat screens pass an empty
                    // string.
                    presentFragment(new SharedMediaFragment("jpg", user.getChatId()));
                }
            });


            // Closing spacer after the last user row.
            linearLayout.addView(row_space2);


        }


    }

    private void updatePhoneAndUsername() {
        if (user.phone == null || user.phone.equals("null") || user.phone.length() == 0)
            user.phone = "-";
        String username = "-";
        if (user.username != null && !user.username.equals("null") && user.username.length() != 0)
            username = "@" + user.username;
        userInfoRow.bindData(username, user.phone);
    }

    /**
     * Builds the bot rows in this order: username (only when set), description (only when not
     * empty), mute, shared files, report, a spacer, and then either a stop row for a bot stored
     * locally or a visible divider under the report row.
     */
    private void addBotViews() {
        View row_space;
        View row_space2;

        TextIconRowView usernameRow = new TextIconRowView();
        row_space = View.inflate(context, R.layout.row_space, null);
        linearLayout.addView(row_space);
        usernameRow.createView((Activity) context, "", true, R.drawable.at, false, null);
        // Shows a fixed label, the username followed by "@", and on a second line a profile
        // address made by appending the username. Tapping the row opens that same address.
        if (chatUserObject.username != null && !chatUserObject.username.equals("")) {

            usernameRow.titleText.setText("");
            usernameRow.titleText.setTextColor(getContext().getResources().getColor(R.color.grey_700));
            usernameRow.titleText.append("شناسه روبوکا:  ");
            usernameRow.titleText.append(TextLinkHelper.createColorSizeSpan(chatUserObject.username + "@", getContext().getResources().getColor(R.color.grey_800), 1.1f));
            usernameRow.titleText.append("\n");
            usernameRow.titleText.append(TextLinkHelper.createColorSizeSpan("https://messenger.example/" + chatUserObject.username, getContext().getResources().getColor(R.color.grey_700), 1.1f));
            usernameRow.titleText.setGravity(Gravity.RIGHT);
            usernameRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LinkPresenter().openUrl("https://messenger.example/" + chatUserObject.username);
                }
            });

            linearLayout.addView(usernameRow.rootView);
        }

        TextIconRowView descriptionRow = new TextIconRowView();
        // A null description becomes empty and is written back to chatUserObject, so the length
        // test below cannot fail.
        if (chatUserObject.description == null || chatUserObject.description.length() == 0)
            chatUserObject.description = "";
        String desc = chatUserObject.description;
        descriptionRow.createView((Activity) context, desc, true, R.drawable.info_bio, false, null);
        descriptionRow.titleText.setTextSize(15f);
        descriptionRow.titleText.setGravity(Gravity.RIGHT);
        descriptionRow.titleText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        descriptionRow.titleText.setMaxLines(15);
        TextLinkHelper.setLinkText(descriptionRow.titleText, desc);
        // The row is always built and bound, but it is attached only when there is text.
        if (desc.length() > 0)
            linearLayout.addView(descriptionRow.rootView);


        SwitchCell muteRow = new SwitchCell();
        // Starts checked, meaning sound on, when cachedChat is not muted; muteListener handles
        // changes.
        linearLayout.addView(muteRow.createView((Activity) context, "صدا", !cachedChat.is_muted, true, true, R.drawable.alarm));
        muteRow.switchView.setOnCheckedChangeListener(muteListener);

        SwitchCell sharedFilesRow = new SwitchCell();
        linearLayout.addView(sharedFilesRow.createView((Activity) context, "فایل های مشترک", false, true, false, R.drawable.shared_folder));
        // Opens the shared media for cachedChat's chat id, with an empty first argument.
        sharedFilesRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new SharedMediaFragment("", cachedChat.chat_id));
            }
        });

        TextIconRowView reportChatRow = new TextIconRowView();
        reportChatRow.createView((Activity) context, "گزارش روبوکا", true, R.drawable.ic_reportc_chat, false, null);
        reportChatRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Report dialog. items and categoryIndex are filled in step, so list position i
                // maps to categoryIndex.get(i): the first item sends report_type 1 and the fourth
                // sends 4.
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                List<String> items = new ArrayList<>();
                final List<Integer> categoryIndex = new ArrayList<>();
                items.add("محتوای غیراخلاقی");
                categoryIndex.add(1);
                items.add("محتوای جعلی");
                categoryIndex.add(2);
                items.add("محتوای خشونت آمیز");
                categoryIndex.add(3);
                items.add("سایر");
                categoryIndex.add(4);

                builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ReportChatInput input = new ReportChatInput();
                        input.chat_id = chatUserObject.chat_id;
                        input.report_type = categoryIndex.get(i);
                        // reportChat takes no callback, so the toast is shown at once whatever the
                        // result.
                        ApiClient.getInstance().reportChat(input);
                        ToastUtils.showShortToast(getContext(), "گزارش ارسال شد.");
                    }
                });
                showDialog(builder.create());
            }
        });


        linearLayout.addView(reportChatRow.rootView);


        row_space2 = View.inflate(context, R.layout.row_space, null);
        linearLayout.addView(row_space2);


        // The stop row is offered only when the chat is stored locally.
        if (DatabaseHelper.getInstance().getChat(chatUserObject.chat_id) != null) {
            TextIconRowView stopBot = new TextIconRowView();
            stopBot.createView((Activity) context, "توقف روبوکا", false, R.drawable.logout, false, null);
            stopBot.titleText.setTextColor(0xffB71C1C);
            stopBot.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید این روبوکا را متوقف کنید؟");
                    dialog.confirmButton.setText("بله");
                    dialog.cancelButton.setText("انصراف");
                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        // Set on the first confirm tap and reset when the call ends, so further
                        // taps while the request runs send nothing.
                        boolean clicked = false;
                        @Override
                        public void onClick(View v) {
                            if(clicked == true) return;
                            clicked = true;
                            StopBotInput stopBotInput = new StopBotInput();
                            stopBotInput.chat_id = chatUserObject.chat_id;
                            ApiClient.getInstance().stopBot(stopBotInput, new ApiClient.ApiCallback() {
                                @Override
                                public void onResponse(Call call, Object response) {
                                    // On success the stored row is deleted and the fragment
                                    // under this one (getPreviousFragment) is removed from the stack.
                                    // Listeners of myUpdateUserChat then receive the chat id, and
                                    // this screen closes.
                                    DatabaseHelper.getInstance().deleteChat(cachedChat.chat_id);
                                    ((MainActivity) getContext()).getActionBarLayout().removeFragmentFromStack(((MainActivity) getContext()).getPreviousFragment());
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatUserObject.chat_id);
                                    finishFragment();
                                    clicked = false;
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    clicked = false;
                                }

                                @Override
                                public void onError(MessangerOutput output) {
                                    clicked = false;
                                }
                            });
                            // The dialog closes as soon as the request is sent, without waiting
                            // for the reply.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                }
            });
            linearLayout.addView(stopBot.rootView);
        } else {
            // When no stop row follows, the report row shows its divider instead.
            reportChatRow.divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the channel rows, with cachedChat deciding what appears. Admins can set the username
     * and manage admins and members. Viewers who are neither admin nor creator can report.
     * Non-creators can join or leave, depending on whether the chat is stored locally, and
     * creators can delete it. rubinoRow and instaProfileRow are created hidden for
     * checkUsernameExists to reveal.
     */
    private void addChannelViews() {
        View row_space2;
        View row_space;

        TextIconRowView usernameRow = new TextIconRowView();
        row_space = View.inflate(context, R.layout.row_space, null);
        linearLayout.addView(row_space);
        usernameRow.createView((Activity) context, "", true, R.drawable.at, false, null);
        // Username row rules. An admin always sees it, and a tap opens SetUserNameFragment. A
        // non-admin sees it only when a username is set, and a tap opens the profile address. With
        // no username, an admin sees a prompt in colorPrimaryDark and a non-admin sees nothing.
        boolean usernameRowVisible;
        if (cachedChat.isAdmin) {
            usernameRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presentFragment(new SetUserNameFragment(chatUserObject));
                }
            });
            usernameRow.moreIcon.setVisibility(View.VISIBLE);
            usernameRowVisible = true;
        }else
            usernameRowVisible = false;
        // The text is cleared, then the label, the username with "@" and the address line are
        // appended as styled spans.
        if (chatUserObject.username != null && !chatUserObject.username.equals("")) {
            usernameRowVisible = true;
            usernameRow.titleText.setText("");
            usernameRow.titleText.setTextColor(getContext().getResources().getColor(R.color.grey_700));
            usernameRow.titleText.append("شناسه کانال:  ");
            usernameRow.titleText.append(TextLinkHelper.createColorSizeSpan(chatUserObject.username + "@", getContext().getResources().getColor(R.color.grey_800), 1.1f));
            usernameRow.titleText.append("\n");
            usernameRow.titleText.append(TextLinkHelper.createColorSizeSpan("https://messenger.example/" + chatUserObject.username, getContext().getResources().getColor(R.color.grey_700), 1.1f));
            usernameRow.titleText.setGravity(Gravity.RIGHT);
            // Admins keep the SetUserNameFragment listener set above; only other viewers get the
            // listener that opens the address.
            if (!cachedChat.isAdmin) {
                usernameRow.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new LinkPresenter().openUrl("https://messenger.example/" + chatUserObject.username);
                    }
                });
            }


        }
        else {
            // With no username, the row stays only for admins and carries the prompt text.
            usernameRowVisible = cachedChat.isAdmin;
            usernameRow.titleText.setTextColor(getContext().getResources().getColor(R.color.colorPrimaryDark));
            usernameRow.titleText.setText("تنظیم شناسه کانال");
        }

        if (usernameRowVisible) {
            linearLayout.addView(usernameRow.rootView);
        }

        // The description row follows the same rule as for bots: null becomes empty, and the row
        // is attached only when the text is not empty.
        TextIconRowView descriptionRow = new TextIconRowView();
        if (chatUserObject.description == null || chatUserObject.description.length() == 0)
            chatUserObject.description = "";
        String desc = chatUserObject.description;
        descriptionRow.createView((Activity) context, desc, true, R.drawable.info_bio, false, null);
        descriptionRow.titleText.setTextSize(15f);
        descriptionRow.titleText.setGravity(Gravity.RIGHT);
        descriptionRow.titleText.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        descriptionRow.titleText.setMaxLines(15);
        TextLinkHelper.setLinkText(descriptionRow.titleText, desc);
        if (desc.length() > 0)
            linearLayout.addView(descriptionRow.rootView);


        // Recreated on every rebuild, so the field always points at the row now in the layout.
        rubinoRow = new SwitchCell();
        rubinoRow.createView((Activity) context, "مشاهده صفحه روبینو", false, true, false, R.drawable.ic_setting_rubino);
        rubinoRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rubinoRow.rootView.setVisibility(View.GONE);
        linearLayout.addView(rubinoRow.rootView);


        instaProfileRow = new SwitchCell();
        instaProfileRow.createView((Activity) context, "ایجاد صفحه روبینو", false, true, false, R.drawable.ic_setting_rubino);
        // Opens the create page for the current username; nothing happens while the username is
        // null.
        instaProfileRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatUserObject.username != null)
                    new LinkPresenter().openCreateInstaPage(chatUserObject.username);
            }
        });
        // Hidden until showCreatorRows reveals it for a creator.
        instaProfileRow.rootView.setVisibility(View.GONE);
        linearLayout.addView(instaProfileRow.rootView);



        SwitchCell muteRow = new SwitchCell();
        // Starts checked, meaning sound on, when cachedChat is not muted.
        linearLayout.addView(muteRow.createView((Activity) context, "صدا", !cachedChat.is_muted, true, true, R.drawable.alarm));
        muteRow.switchView.setOnCheckedChangeListener(muteListener);

        // Admin-only rows; each tap handler reads chatUserObject when tapped.
        if (cachedChat.isAdmin) {
            // the members and remove-member rows are built but not added to the layout
            TextIconRowView membersRow = new TextIconRowView();
            membersRow.createView((Activity) context, "نمایش اعضا", true, R.drawable.account, false, null);
            membersRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presentFragment(new ChatMembersFragment(chatUserObject.chat_id, "اعضای کانال"));
                }
            });

            // Opens the member list in admin mode with checkboxes, marked as a channel.
            TextIconRowView verifiedUserLsVisibility = new TextIconRowView();
            verifiedUserLsVisibility.createView((Activity) context, "نمایش مدیران", true, R.drawable.account, false, null);
            linearLayout.addView(verifiedUserLsVisibility.rootView);
            verifiedUserLsVisibility.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatMembersFragment listChannelActivity = new ChatMembersFragment(chatUserObject.chat_id, "مدیران کانال");
                    listChannelActivity.showAdmins = true;
                    listChannelActivity.showCheckboxes = true;
                    listChannelActivity.isChannel = true;
                    presentFragment(listChannelActivity);
                }
            });

            // Opens AddMembersFragment with both isChannel and addAsAdmin set.
            TextIconRowView addAdminUserLsVisibility = new TextIconRowView();
            addAdminUserLsVisibility.createView((Activity) context, "افزودن مدیر", true, R.drawable.add_user_outline, false, null);
            linearLayout.addView(addAdminUserLsVisibility.rootView);
            addAdminUserLsVisibility.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddMembersFragment addMembersFragment = new AddMembersFragment(chatUserObject.chat_id, "افزودن مدیر");
                    addMembersFragment.isChannel = true;
                    addMembersFragment.addAsAdmin = true;
                    presentFragment(addMembersFragment);
                }
            });

            // Same fragment with only isChannel set, for adding ordinary members.
            TextIconRowView addUserToChannel = new TextIconRowView();
            addUserToChannel.createView((Activity) context, "افزودن عضو", true, R.drawable.add_user_outline, false, null);
            linearLayout.addView(addUserToChannel.rootView);
            addUserToChannel.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddMembersFragment addMembersFragment = new AddMembersFragment(chatUserObject.chat_id, "افزودن عضو");
                    addMembersFragment.isChannel = true;
                    presentFragment(addMembersFragment);
                }
            });


            TextIconRowView removeFromChannel = new TextIconRowView();
            removeFromChannel.createView((Activity) context, "حذف عضو", true, R.drawable.remove_user, false, null);
            removeFromChannel.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatMembersFragment fragment = new ChatMembersFragment(chatUserObject.chat_id, "حذف عضو", true);
                    fragment.isChannel = true;
                    presentFragment(fragment);
                }
            });

        }


        // Shown to every viewer, whatever their role.
        SwitchCell sharedFilesRow = new SwitchCell();
        linearLayout.addView(sharedFilesRow.createView((Activity) context, "فایل های کانال", false, true, false, R.drawable.shared_folder));
        sharedFilesRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new SharedMediaFragment("", cachedChat.chat_id));
            }
        });




        // Reporting is offered only to viewers who are neither admin nor creator. Positions map to
        // report types as in the bot report dialog.
        if (!cachedChat.isAdmin && !cachedChat.isCreator) {
            TextIconRowView reportChatRow = new TextIconRowView();
            reportChatRow.createView((Activity) context, "گزارش کانال", true, R.drawable.ic_reportc_chat, false, null);
            reportChatRow.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                    List<String> items = new ArrayList<>();
                    final List<Integer> categoryIndex = new ArrayList<>();
                    items.add("محتوای غیراخلاقی");
                    categoryIndex.add(1);
                    items.add("محتوای جعلی");
                    categoryIndex.add(2);
                    items.add("محتوای خشونت آمیز");
                    categoryIndex.add(3);
                    items.add("سایر");
                    categoryIndex.add(4);

                    builder.setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ReportChatInput input = new ReportChatInput();
                            input.chat_id = chatUserObject.chat_id;
                            input.report_type = categoryIndex.get(i);
                            ApiClient.getInstance().reportChat(input);
                            ToastUtils.showShortToast(getContext(), "گزارش ارسال شد.");
                        }
                    });
                    showDialog(builder.create());
                }
            });

            linearLayout.addView(reportChatRow.rootView);
        }

        // For non-creators, membership is judged by whether the chat is stored locally: a stored
        // chat gives a leave row, and a missing one gives a join row.
        if (!cachedChat.isCreator) {
            if (DatabaseHelper.getInstance().getChat(chatUserObject.chat_id) != null) {
                TextIconRowView close = new TextIconRowView();
                close.createView((Activity) context, "ترک کانال", false, R.drawable.logout, false, null);
                close.titleText.setTextColor(0xffB71C1C);
                close.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید کانال را ترک کنید؟");
                        dialog.confirmButton.setText("بله");
                        dialog.cancelButton.setText("انصراف");
                        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                            // Guard against a double tap, reset when the call ends.
                            boolean clicked = false;
                            @Override
                            public void onClick(View v) {
                                if(clicked == true) return;
                                clicked = true;
                                LeaveChannelInput input = new LeaveChannelInput();
                                input.chat_id = chatUserObject.chat_id;
                                ApiClient.getInstance().leaveChannel(input, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Object response) {
                                        // On success this follows the same sequence as stopping a
                                        // bot.
                                        DatabaseHelper.getInstance().deleteChat(cachedChat.chat_id);
                                        ((MainActivity) getContext()).getActionBarLayout().removeFragmentFromStack(((MainActivity) getContext()).getPreviousFragment());
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatUserObject.chat_id);
                                        finishFragment();
                                        clicked = false;
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        clicked = false;
                                    }

                                    @Override
                                    public void onError(MessangerOutput output) {
                                        clicked = false;
                                    }
                                });
                                // The dialog closes right after the request is sent.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                });
                linearLayout.addView(close.rootView);
            } else {
                // Shown when the chat is not stored locally.
                TextIconRowView joinLink = new TextIconRowView();
                joinLink.createView((Activity) context, "عضویت در کانال", false, R.drawable.joinlink, false, null);
                joinLink.titleText.setTextColor(0xFF16B5DD);
                joinLink.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //join
                        JoinChannelInput input = new JoinChannelInput();
                        input.chat_id = chatUserObject.chat_id;
                        // A progress dialog covers the join request and is dismissed on success,
                        // failure and error.
                        final ProgressDialog progressDialog = new ProgressDialog(ApplicationLoader.applicationActivity);
                        progressDialog.show();
                        ApiClient.getInstance().joinChannel(input, new ApiClient.ApiCallback() {
                            @Override
                            public void onResponse(Call call, Object response) {
                                progressDialog.dismiss();
                                // Fills in the chat-list entry: the time in epoch seconds
                                // (milliseconds divided by 1000), a joined notice as the last
                                // message, and both message ids set to 1, so the last and
                                // last-seen ids are equal.
                                chatUserObject.time = System.currentTimeMillis() / 1000;
                                chatUserObject.lastMessage = "شما به این کانال پیوستید.";
                                chatUserObject.last_message_id = 1L;
                                chatUserObject.last_seen_message_id = 1L;
                                // Once this row is saved, the stored-row check in addChannelViews
                                // finds the chat, so the rebuild below shows the leave row instead
                                // of the join row.
                                DatabaseHelper.getInstance().saveChat(chatUserObject);
                                NotificationCenter.getInstance().postNotificationName(NotificationCenter.myNewChatUser, chatUserObject);
                                // A ChatActivity directly below refreshes its bottom overlay.
                                if (ApplicationLoader.applicationActivity != null && ApplicationLoader.applicationActivity.getPreviousFragment() instanceof ChatActivity) {
                                    ChatActivity chatActivity = (ChatActivity) ApplicationLoader.applicationActivity.getPreviousFragment();
                                    chatActivity.updateBottomOverlay();
                                }
                                // The header and rows are rebuilt here, so the membership check
                                // above runs again against the database.
                                linearLayout.removeAllViews();
                                addChannelHeader();
                                addChannelViews();

                            }

                            // Only a network failure shows a toast; both failure paths close the
                            // progress dialog.
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                ToastUtils.showInternetErrorToast();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onError(MessangerOutput output) {
                                progressDialog.dismiss();
                            }
                        });
                    }
                });

                linearLayout.addView(joinLink.rootView);
            }
        }

        //Creator
        else if (cachedChat.isCreator) {
            // Creators get a spacer and, when the chat is stored locally, a delete row. They never
            // get a leave or join row.
            row_space2 = View.inflate(context, R.layout.row_space, null);
            linearLayout.addView(row_space2);
            if (DatabaseHelper.getInstance().getChat(chatUserObject.chat_id) != null) {
                TextIconRowView close = new TextIconRowView();
                close.createView((Activity) context, "حذف کردن کانال", false, R.drawable.delete_trash_red, false, null);
                close.titleText.setTextColor(0xffB71C1C);
                close.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید کانال را حذف کنید؟");
                        dialog.confirmButton.setText("بله");
                        dialog.cancelButton.setText("انصراف");
                        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                            boolean clicked = false;

                            @Override
                            public void onClick(View v) {
                                if (clicked == true) return;
                                clicked = true;
                                // A progress dialog stays up until the delete call answers, then
                                // closes on success, failure or error.
                                final ProgressDialog progressDialog = new ProgressDialog(ApplicationLoader.applicationActivity);
                                progressDialog.show();
                                // DeleteChatByCreatorInput takes the chat id in its constructor.
                                DeleteChatByCreatorInput input = new DeleteChatByCreatorInput(chatUserObject.chat_id);
                                ApiClient.getInstance().deleteChatByCreator(input, new ApiClient.ApiCallback() {
                                    @Override
                                    public void onResponse(Call call, Object response) {
                                        progressDialog.dismiss();
                                        DatabaseHelper.getInstance().deleteChat(cachedChat.chat_id);
                                        ((MainActivity) getContext()).getActionBarLayout().removeFragmentFromStack(((MainActivity) getContext()).getPreviousFragment());
                                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatUserObject.chat_id);
                                        finishFragment();
                                        clicked = false;
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        progressDialog.dismiss();
                                        clicked = false;
                                    }

                                    @Override
                                    public void onError(MessangerOutput output) {
                                        progressDialog.dismiss();
                                        clicked = false;
                                    }
                                });
                                // The confirm dialog closes at once; only the progress dialog
                                // waits for the reply.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();

                    }
                });

                linearLayout.addView(close.rootView);
            }
        }

    }

    /**
     * Builds the group rows. Everyone gets mute, shared files and the member list. Admins also get
     * add-member and invite-link rows. The list ends with leave for non-creators or delete for
     * creators. Unlike the channel rows, leave is offered without checking the local database.
     */
    public void addGroupViews() {

        SwitchCell sharedFilesRow;
        SwitchCell muteRow;
        TextIconRowView showMemberLsVisibility;

        muteRow = new SwitchCell();
        linearLayout.addView(muteRow.createView((Activity) context, "صدا", !cachedChat.is_muted, true, true, R.drawable.alarm));
        // muteListener is shared with the bot and channel screens, so the same rollback rules
        // apply.
        muteRow.switchView.setOnCheckedChangeListener(muteListener);

        sharedFilesRow = new SwitchCell();
        linearLayout.addView(sharedFilesRow.createView((Activity) context, "فایل های گروه", false, true, false, R.drawable.shared_folder));
        sharedFilesRow.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new SharedMediaFragment("", cachedChat.chat_id));
            }
        });

        showMemberLsVisibility = new TextIconRowView();
        showMemberLsVisibility.createView((Activity) context, "نمایش اعضا", true, R.drawable.account, false, null);
        linearLayout.addView(showMemberLsVisibility.rootView);
        showMemberLsVisibility.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes cachedChat.isAdmin as the third argument, where the channel screens set
                // flags on the fragment instead.
                presentFragment(new ChatMembersFragment(chatUserObject.chat_id, "نمایش اعضا", cachedChat.isAdmin));
            }
        });

        // Admin-only rows for adding members and opening the invite link.
        if (cachedChat.isAdmin) {

            TextIconRowView addUserToGroup = new TextIconRowView();
            addUserToGroup.createView((Activity) context, "افزودن عضو", true, R.drawable.add_user_outline, false, null);
            linearLayout.addView(addUserToGroup.rootView);
            addUserToGroup.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddMembersFragment addMembersFragment = new AddMembersFragment(chatUserObject.chat_id, "افزودن عضو");
                    presentFragment(addMembersFragment);
                }
            });

            TextIconRowView joinLinkToGroup = new TextIconRowView();
            joinLinkToGroup.createView((Activity) context, "لینک عضویت در گروه", true, R.drawable.add_user_outline, false, null);
            linearLayout.addView(joinLinkToGroup.rootView);
            joinLinkToGroup.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes chatUserObject.join_link and the chat id to InviteLinkFragment,
                    // reading them when tapped.
                    InviteLinkFragment joinLinkFragment = new InviteLinkFragment(chatUserObject.join_link, chatUserObject.chat_id);
                    presentFragment(joinLinkFragment);
                }
            });
        }

        // Non-creators get a leave row and creators a delete row, so exactly one of the two is
        // shown.
        if (!cachedChat.isCreator) {
            TextIconRowView leaveGroup = new TextIconRowView();
            leaveGroup.createView((Activity) context, "ترک گروه", false, R.drawable.logout, false, null);
            leaveGroup.titleText.setTextColor(0xffB71C1C);
            leaveGroup.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید گروه را ترک کنید؟");
                    dialog.confirmButton.setText("بله");
                    dialog.cancelButton.setText("انصراف");
                    dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        boolean clicked = false;

                        @Override
                        public void onClick(View view) {
                            if (clicked == true) return;
                            clicked = true;
                            RemoveGroupUsersInput input = new RemoveGroupUsersInput();
                            // Leaving is done by removing the signed-in user's own id from the
                            // group.
                            input.users.add(AppPreferences.getInstance().getCurrentUser().id);
                            input.chat_id = chatUserObject.chat_id;
                            ApiClient.getInstance().removeGroupUsers(input, new ApiClient.ApiCallback() {
                                @Override
                                public void onResponse(Call call, Object response) {
                                    // On success this follows the same sequence as stopping a bot.
                                    DatabaseHelper.getInstance().deleteChat(cachedChat.chat_id);
                                    ((MainActivity) getContext()).getActionBarLayout().removeFragmentFromStack(((MainActivity) getContext()).getPreviousFragment());
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatUserObject.chat_id);
                                    finishFragment();
                                    clicked = false;
                                }

                                // Failure and error only reset the guard; the screen stays open.
                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    clicked = false;
                                }

                                @Override
                                public void onError(MessangerOutput output) {
                                    clicked = false;
                                }
                            });
                            // The dialog closes right after the request is sent.
                            dialog.dismiss();
                        }
                    });
                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            linearLayout.addView(leaveGroup.rootView);
        } else if (cachedChat.isCreator) {
            TextIconRowView deleteGroup = new TextIconRowView();
            deleteGroup.createView((Activity) context, "حذف کردن گروه", false, R.drawable.delete_trash_red, false, null);
            deleteGroup.titleText.setTextColor(0xffB71C1C);
            deleteGroup.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Deleting a group shows no progress dialog, unlike deleting a channel.
                    final ConfirmDialog dialog = new ConfirmDialog(context, "آیا می خواهید گروه را حذف کنید؟");
                    dialog.confirmButton.setText("بله");
                    dialog.cancelButton.setText("انصراف");

                    dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                        boolean clicked = false;

                        @Override
                        public void onClick(View view) {
                            if (clicked == true) return;
                            clicked = true;
                            // Uses the same creator delete call as channels, keyed by chat id.
                            DeleteChatByCreatorInput input = new DeleteChatByCreatorInput(chatUserObject.chat_id);
                            ApiClient.getInstance().deleteChatByCreator(input, new ApiClient.ApiCallback() {
                                @Override
                                public void onResponse(Call call, Object response) {
                                    // On success this follows the same sequence as stopping a bot.
                                    DatabaseHelper.getInstance().deleteChat(cachedChat.chat_id);
                                    ((MainActivity) getContext()).getActionBarLayout().removeFragmentFromStack(((MainActivity) getContext()).getPreviousFragment());
                                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.myUpdateUserChat, chatUserObject.chat_id);
                                    finishFragment();
                                    clicked = false;
                                }

                                @Override
                                public void onFailure(Call call, Throwable t) {
                                    clicked = false;
                                }

                                @Override
                                public void onError(MessangerOutput output) {
                                    clicked = false;
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                    dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
            // The delete row is the last row of a creator's group screen.
            linearLayout.addView(deleteGroup.rootView);

        }


    }


}
