package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The messenger stand-in's methods for profiles of users, groups, channels and bots (mute, block, report, join, leave, stop), editing, usernames, one's own profile and sessions, with their state in memory. Registers them
 * in MessengerServer.methods. Groups and channels are ContactGroupMethods' chats (a member leaves
 * a channel with ChatMethods' leaveChannel); what an edit sets beside their members (title,
 * description, username, avatar) is kept here, and info gives a chat with it. Bots are
 * ChatMethods'. Reports go to moderators it can't reach: each is printed and kept in reports.
 * An account's picture is a file it stored whole (LiveAndFileMethods), served from /avatar/.
 */
public class ProfileMethods {
    private static final String USERNAME = "^[a-z0-9_]{5,30}$";
    final MessengerServer server;
    /** What edits set on a group or channel, by chat id: fields of its chat object. */
    final Map<String, JsonObject> chatEdits = new ConcurrentHashMap<>();
    /** Each session's key, and from its last request the time (s), address and client, by auth token. */
    final Map<String, JsonObject> sessionInfo = new ConcurrentHashMap<>();
    public final List<JsonObject> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

    ProfileMethods(MessengerServer server) {
        this.server = server;
        server.methods.put("getChannelInfo", (caller, data) -> reply("channel", chat(caller, data, "c_", false)));
        server.methods.put("getGroupInfo", (caller, data) -> reply("group", chat(caller, data, "g_", true)));
        server.methods.put("setMuteChat", this::setMuteChat);
        server.methods.put("setBlockUser", this::setBlockUser);
        server.methods.put("reportChat", this::reportChat);
        server.methods.put("joinChannel", this::joinChannel);
        server.methods.put("getBotInfo", this::getBotInfo);
        server.methods.put("stopBot", this::stopBot);
        server.methods.put("deleteChatByCreator", this::deleteChatByCreator);
        server.methods.put("editGroupInfo", (caller, data) -> edit(caller, data, "g_"));
        server.methods.put("editChannelInfo", (caller, data) -> edit(caller, data, "c_"));
        server.methods.put("checkUsername", this::checkUsername);
        server.methods.put("updateUsername", this::updateUsername);
        server.methods.put("setChannelUserName", this::setChannelUserName);
        server.methods.put("updateProfile", this::updateProfile);
        server.methods.put("getMySessions", this::getMySessions);
        server.methods.put("terminateSession", this::terminateSession);
        server.methods.put("terminateOtherSessions", this::terminateOtherSessions);
        server.methods.put("uploadAvatarMessenger", this::uploadAvatarMessenger);
        server.addContext("/avatar/", this::avatar);
    }

    private static MessengerServer.Failure invalid() {
        return new MessengerServer.Failure("INVALID_INPUT");
    }

    /** The user as others see it, with the profile fields set here. */
    static JsonObject user(MessengerServer.Account account) {
        JsonObject user = account.user();
        user.addProperty("username", account.username);
        user.addProperty("bio", account.bio);
        return user;
    }

    /** A group's or channel's object, with its edits over it. */
    JsonObject info(ContactGroupMethods.Chat chat) {
        JsonObject info = chat.json();
        for (Map.Entry<String, JsonElement> field : chatEdits.getOrDefault(chat.id, new JsonObject()).entrySet()) {
            info.add(field.getKey(), field.getValue());
        }
        return info;
    }

    private JsonObject reply(String name, ContactGroupMethods.Chat chat) {
        JsonObject out = new JsonObject();
        out.add(name, info(chat));
        return out;
    }

    /** The group or channel named by chat_id; a group only to its members, a channel to anyone. */
    ContactGroupMethods.Chat chat(MessengerServer.Account caller, JsonObject data, String prefix, boolean membersOnly) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        ContactGroupMethods.Chat chat = server.contactsAndGroups.chats.get(MessengerServer.string(data, "chat_id"));
        if (chat == null || !chat.id.startsWith(prefix) || membersOnly && !chat.members.contains(caller.id)) {
            throw invalid();
        }
        return chat;
    }

    /** A private chat names the caller (u_<a>_<b>); a group or channel has the caller as member. */
    Object setMuteChat(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String chatId = MessengerServer.string(data, "chat_id");
        String action = MessengerServer.string(data, "action");
        boolean mine = chatId.startsWith("u_") ? java.util.Arrays.asList(chatId.split("_")).contains("" + caller.id)
                : chatId.startsWith("b_") ? server.chats.bots.containsKey(chatId)
                : chat(caller, data, "", true) != null;
        if (!mine || !action.equals("Mute") && !action.equals("Unmute")) {
            throw invalid();
        }
        if (action.equals("Mute")) {
            caller.muted.add(chatId);
        } else {
            caller.muted.remove(chatId);
        }
        return new JsonObject();
    }

    Object setBlockUser(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String action = MessengerServer.string(data, "action");
        String id = MessengerServer.string(data, "userid");
        MessengerServer.Account user = id.matches("\\d+") ? server.contactsAndGroups.accountById(Integer.parseInt(id)) : null;
        if (user == null || user == caller || !action.equals("Block") && !action.equals("Unblock")) {
            throw invalid();
        }
        if (action.equals("Block")) {
            caller.blocked.add(user.id);
        } else {
            caller.blocked.remove(user.id);
        }
        return new JsonObject();
    }

    Object reportChat(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        int type = data == null || !data.has("report_type") ? 0 : data.get("report_type").getAsInt();
        if (MessengerServer.string(data, "chat_id").isEmpty() || type < 1 || type > 4) {
            throw invalid();
        }
        JsonObject report = data.deepCopy();
        report.addProperty("by", caller.id);
        reports.add(report);
        System.out.println("[messenger stand-in] report to the moderators: " + report);
        return new JsonObject();
    }

    Object joinChannel(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.Chat chat = chat(caller, data, "c_", false);
        chat.members.add(caller.id);
        return reply("channel", chat);
    }

    /** A bot of ChatMethods, by its id (its chat id without b_). */
    Object getBotInfo(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String chatId = "b_" + MessengerServer.string(data, "bot_id");
        if (!server.chats.bots.containsKey(chatId)) {
            throw invalid();
        }
        JsonObject bot = new JsonObject();
        bot.addProperty("chat_id", chatId);
        bot.addProperty("bot_id", chatId.substring(2));
        bot.addProperty("bot_title", server.chats.bots.get(chatId));
        JsonObject out = new JsonObject();
        out.add("bot", bot);
        return out;
    }

    /** Ends the caller's conversation with the bot. */
    Object stopBot(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        if (server.chats.messages.remove(ChatMethods.key(caller.id, MessengerServer.string(data, "chat_id"))) == null) {
            throw invalid();
        }
        return new JsonObject();
    }

    Object deleteChatByCreator(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.Chat chat = chat(caller, data, "", true);
        if (chat.creator != caller.id) {
            throw invalid();
        }
        server.contactsAndGroups.chats.remove(chat.id);
        chatEdits.remove(chat.id);
        return new JsonObject();
    }

    /**
     * Admins set the options of the list: a name (1 to 60 characters), a channel's description,
     * or an avatar (the file_id of an uploaded image).
     */
    Object edit(MessengerServer.Account caller, JsonObject data, String prefix) throws MessengerServer.Failure {
        ContactGroupMethods.Chat chat = chat(caller, data, prefix, true);
        JsonElement list = data.get("list");
        if (!chat.admins.contains(caller.id) || list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw invalid();
        }
        String kind = prefix.equals("c_") ? "channel" : "group";
        JsonObject edits = new JsonObject();
        for (JsonElement option : list.getAsJsonArray()) {
            String type = MessengerServer.string(option.getAsJsonObject(), "type");
            String value = MessengerServer.string(option.getAsJsonObject(), "value");
            if (type.equals("name") && !value.trim().isEmpty() && value.length() <= 60) {
                edits.addProperty(kind + "_title", value);
            } else if (type.equals("description") && kind.equals("channel")) {
                edits.addProperty("description", value);
            } else if (type.equals("avatar") && value.matches("\\d+")) {
                JsonObject img = new JsonObject();
                img.addProperty("file_id", Long.parseLong(value));
                img.addProperty("type", "Image");
                edits.add(kind + "_img", img);
            } else {
                throw invalid();
            }
        }
        JsonObject held = chatEdits.computeIfAbsent(chat.id, id -> new JsonObject());
        for (Map.Entry<String, JsonElement> field : edits.entrySet()) {
            held.add(field.getKey(), field.getValue());
        }
        return reply(kind, chat);
    }

    /** Who holds the username, ignoring case: an account's id, a channel's chat id, or null. */
    Object holder(String username) {
        for (MessengerServer.Account account : server.accountsByPhone.values()) {
            if (username.equalsIgnoreCase(account.username)) {
                return account.id;
            }
        }
        for (Map.Entry<String, JsonObject> edits : chatEdits.entrySet()) {
            if (username.equalsIgnoreCase(MessengerServer.string(edits.getValue(), "username"))) {
                return edits.getKey();
            }
        }
        return null;
    }

    private static String username(JsonObject data) throws MessengerServer.Failure {
        String username = MessengerServer.string(data, "username");
        if (!username.toLowerCase().matches(USERNAME)) {
            throw invalid();
        }
        return username;
    }

    /** Whether someone other than the caller holds the name. */
    Object checkUsername(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        Object holder = holder(username(data));
        JsonObject out = new JsonObject();
        out.addProperty("exist", holder != null && !holder.equals(caller.id));
        return out;
    }

    /** exist is true when the name is now the caller's; a name someone else holds is not set. */
    Object updateUsername(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String username = username(data);
        Object holder = holder(username);
        JsonObject out = new JsonObject();
        out.addProperty("exist", holder == null || holder.equals(caller.id));
        if (holder == null) {
            caller.username = username;
        }
        out.add("user", user(caller));
        return out;
    }

    Object setChannelUserName(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.Chat chat = chat(caller, data, "c_", true);
        String username = username(data);
        Object holder = holder(username);
        if (!chat.admins.contains(caller.id) || holder != null && !holder.equals(chat.id)) {
            throw invalid();
        }
        chatEdits.computeIfAbsent(chat.id, id -> new JsonObject()).addProperty("username", username);
        return new JsonObject();
    }

    /** Sets the names and the bio; a name is needed, first or last. */
    Object updateProfile(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String first = MessengerServer.string(data, "first_name").trim();
        String last = MessengerServer.string(data, "last_name").trim();
        if (first.isEmpty() && last.isEmpty()) {
            throw invalid();
        }
        caller.first_name = first;
        caller.last_name = last;
        caller.bio = MessengerServer.string(data, "bio");
        JsonObject out = new JsonObject();
        out.add("user", user(caller));
        return out;
    }

    /** Makes a file the caller stored whole, named by its id and receive hash, the caller's picture. */
    Object uploadAvatarMessenger(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String id = MessengerServer.string(data, "file_id");
        LiveAndFileMethods.StoredFile file = id.matches("\\d+") ? server.live.file(Long.parseLong(id)) : null;
        if (file == null || file.owner != caller || file.bytes == null || !file.accessHashRec.equals(MessengerServer.string(data, "access_hash_rec"))) {
            throw invalid();
        }
        caller.img = server.url() + "avatar/" + file.id;
        return new JsonObject();
    }

    /** A stored file, only while it is an account's picture. */
    void avatar(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String url = server.url() + exchange.getRequestURI().getPath().substring(1);
        for (MessengerServer.Account account : server.accountsByPhone.values()) {
            if (url.equals(account.img)) {
                LiveAndFileMethods.send(exchange, 200, server.live.file(Long.parseLong(url.substring(url.lastIndexOf('/') + 1))).bytes);
                return;
            }
        }
        LiveAndFileMethods.send(exchange, 404, new byte[0]);
    }

    /** The caller's session is the one whose token the current envelope carries. */
    private String currentAuth() {
        return MessengerServer.string(server.lastEnvelope, "auth");
    }

    private JsonObject session(String auth) {
        return sessionInfo.computeIfAbsent(auth, a -> {
            JsonObject session = new JsonObject();
            session.addProperty("key", server.newToken());
            session.addProperty("time", System.currentTimeMillis() / 1000);
            return session;
        });
    }

    /** Keeps what the session's request carries: the address it came from and its client (User-Agent). */
    void used(String auth, com.sun.net.httpserver.HttpExchange exchange) {
        JsonObject session = session(auth);
        session.addProperty("time", System.currentTimeMillis() / 1000);
        session.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
        session.addProperty("device", exchange.getRequestHeaders().getFirst("User-Agent"));
    }

    /** The caller's other sessions: the tokens of the same account. */
    private List<String> otherSessions(MessengerServer.Account caller) {
        List<String> others = new ArrayList<>();
        for (Map.Entry<String, MessengerServer.Account> session : server.sessions.entrySet()) {
            if (session.getValue() == caller && !session.getKey().equals(currentAuth())) {
                others.add(session.getKey());
            }
        }
        return others;
    }

    Object getMySessions(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        JsonArray others = new JsonArray();
        for (String auth : otherSessions(caller)) {
            JsonObject session = session(auth).deepCopy();
            session.addProperty("terminatable", true);
            others.add(session);
        }
        JsonObject out = new JsonObject();
        out.add("active_session", session(currentAuth()));
        out.add("other_sessions", others);
        out.addProperty("can_remove_all", others.size() > 0);
        return out;
    }

    Object terminateSession(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        for (String auth : otherSessions(caller)) {
            if (MessengerServer.string(session(auth), "key").equals(MessengerServer.string(data, "key"))) {
                server.sessions.remove(auth);
                return new JsonObject();
            }
        }
        throw invalid();
    }

    Object terminateOtherSessions(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        for (String auth : otherSessions(caller)) {
            server.sessions.remove(auth);
        }
        return new JsonObject();
    }
}
