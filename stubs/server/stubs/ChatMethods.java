package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The messenger stand-in's methods for chats and messages (getChats, getChat, getMessages,
 * sendMessage, seenChat, deleteChat, leaveChannel, forwardMessage, and a bot's selection lists at
 * its api_url), with their state in memory. Registers them in MessengerServer.methods. Private
 * chats are u_ and both account ids, smaller first; groups and channels are those of
 * ContactGroupMethods; a bot chat (b_) is kept apart for each account that talks to it. Message
 * ids rise across all chats.
 */
public class ChatMethods {
    final MessengerServer server;
    /** The messages of each conversation (see key), oldest first. */
    public final Map<String, List<JsonObject>> messages = new ConcurrentHashMap<>();
    /** Bot titles by chat id. */
    final Map<String, String> bots = new ConcurrentHashMap<>();
    /** A bot's selection lists by selection id. */
    final Map<String, List<JsonObject>> selections = new ConcurrentHashMap<>();
    /** By account id and chat id: up to which message the account deleted the chat, and read it. */
    final Map<String, Long> deletedTo = new ConcurrentHashMap<>();
    public final Map<String, Long> seen = new ConcurrentHashMap<>();
    private final AtomicLong lastMessageId = new AtomicLong();

    ChatMethods(MessengerServer server) {
        this.server = server;
        server.methods.put("getChats", this::getChats);
        server.methods.put("getChat", this::getChat);
        server.methods.put("getMessages", this::getMessages);
        server.methods.put("sendMessage", this::sendMessage);
        server.methods.put("forwardMessage", this::forwardMessage);
        server.methods.put("seenChat", this::seenChat);
        server.methods.put("deleteChat", this::deleteChat);
        server.methods.put("leaveChannel", this::leaveChannel);
        server.methods.put("getBotSelection", this::getBotSelection);
        server.methods.put("searchBotSelection", this::getBotSelection);
    }

    /** The conversation's key: a bot chat is one for each account. */
    public static String key(int accountId, String chatId) {
        return chatId.startsWith("b_") ? chatId + "/" + accountId : chatId;
    }

    /** A bot that accounts can talk to in the chat b_... */
    public void bot(String chatId, String title) {
        bots.put(chatId, title);
    }

    /** The bot writes to the account; keypad is a BotKeypadObject's JSON, or null. */
    public JsonObject botSays(String chatId, MessengerServer.Account to, String text, JsonElement keypad) {
        JsonObject message = message(0, text);
        message.add("bot_keypad", keypad);
        return add(key(to.id, chatId), message);
    }

    /** A selection list that a bot button offers, one item for each text, ids "1", "2"... */
    public void selection(String selectionId, String... texts) {
        List<JsonObject> items = new ArrayList<>();
        for (String text : texts) {
            JsonObject item = new JsonObject();
            item.addProperty("id", "" + (items.size() + 1));
            item.addProperty("text", text);
            item.addProperty("type", "TextOnly");
            items.add(item);
        }
        selections.put(selectionId, items);
    }

    private ContactGroupMethods.Chat group(String chatId) {
        return server.contactsAndGroups.chats.get(chatId);
    }

    /** The other account of a private chat the caller is in, or null when it is not one. */
    private MessengerServer.Account peer(MessengerServer.Account caller, String chatId) {
        String[] ids = chatId.split("_");
        if (ids.length != 3 || !ids[0].equals("u") || !ids[1].matches("\\d+") || !ids[2].matches("\\d+")
                || Integer.parseInt(ids[1]) >= Integer.parseInt(ids[2])) {
            return null;
        }
        int a = Integer.parseInt(ids[1]);
        int b = Integer.parseInt(ids[2]);
        return caller.id == a ? server.contactsAndGroups.accountById(b) : caller.id == b ? server.contactsAndGroups.accountById(a) : null;
    }

    /** Refuses a caller who may not read the chat: anyone reads a channel. */
    private void readable(MessengerServer.Account caller, String chatId) throws MessengerServer.Failure {
        ContactGroupMethods.Chat chat = group(chatId);
        boolean ok = caller != null && (chatId.startsWith("u_") ? peer(caller, chatId) != null
                : chatId.startsWith("b_") ? bots.containsKey(chatId)
                : chat != null && (chat.isChannel() || chat.members.contains(caller.id)));
        if (!ok) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
    }

    /** Refuses a caller who may not write in the chat: only admins post in a channel. */
    private void writable(MessengerServer.Account caller, String chatId) throws MessengerServer.Failure {
        readable(caller, chatId);
        ContactGroupMethods.Chat chat = group(chatId);
        if (chat != null && (chat.isChannel() ? !chat.admins.contains(caller.id) : !chat.members.contains(caller.id))) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
    }

    private long deletedTo(MessengerServer.Account caller, String chatId) {
        return deletedTo.getOrDefault(caller.id + "/" + chatId, 0L);
    }

    /** The messages the caller still has in the chat, oldest first. */
    private List<JsonObject> visible(MessengerServer.Account caller, String chatId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (this) {
            for (JsonObject message : messages.getOrDefault(key(caller.id, chatId), new ArrayList<>())) {
                if (message.get("message_id").getAsLong() > deletedTo(caller, chatId)) {
                    list.add(message);
                }
            }
        }
        return list;
    }

    private JsonObject message(int userId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("user_id", userId);
        message.addProperty("text", text);
        message.addProperty("time", System.currentTimeMillis() / 1000);
        message.addProperty("type", "Text");
        return message;
    }

    /** Stores the message under a new id; gives the reply of sendMessage. */
    private synchronized JsonObject add(String key, JsonObject message) {
        List<JsonObject> list = messages.computeIfAbsent(key, k -> new ArrayList<>());
        JsonObject out = new JsonObject();
        out.addProperty("prev_message_id", list.isEmpty() ? 0 : list.get(list.size() - 1).get("message_id").getAsLong());
        message.addProperty("message_id", lastMessageId.incrementAndGet());
        list.add(message);
        out.add("message", message);
        return out;
    }

    /** The chat as the caller sees it, with its last message's id and time (a group's or channel's own without one). */
    private JsonObject chat(MessengerServer.Account caller, String chatId) {
        JsonObject chat = new JsonObject();
        ContactGroupMethods.Chat group = group(chatId);
        if (group != null) {
            chat = server.profiles.info(group);
            chat.addProperty("type", group.isChannel() ? "Channel" : "Group");
        } else if (chatId.startsWith("b_")) {
            chat.addProperty("chat_id", chatId);
            chat.addProperty("type", "Bot");
            chat.addProperty("bot_id", chatId.substring(2));
            chat.addProperty("bot_title", bots.get(chatId));
        } else {
            chat.addProperty("chat_id", chatId);
            chat.addProperty("type", "User");
            chat.addProperty("user_id", peer(caller, chatId).id);
        }
        List<JsonObject> list = visible(caller, chatId);
        JsonObject last = list.isEmpty() ? null : list.get(list.size() - 1);
        chat.addProperty("last_message_id", last == null ? 0 : last.get("message_id").getAsLong());
        chat.addProperty("time", last != null ? last.get("time").getAsLong() : group != null ? group.time : 0);
        return chat;
    }

    /** Every chat the caller is in or has talked in, with its last message and its users. */
    Object getChats(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        List<String> ids = new ArrayList<>();
        for (ContactGroupMethods.Chat group : server.contactsAndGroups.chats.values()) {
            if (group.members.contains(caller.id)) {
                ids.add(group.id);
            }
        }
        for (String key : messages.keySet()) {
            String[] parts = key.split("/");
            if (!messages.get(key).isEmpty() && (key.startsWith("u_") && peer(caller, key) != null || parts.length == 2 && parts[1].equals("" + caller.id))) {
                ids.add(parts[0]);
            }
        }
        JsonArray chats = new JsonArray();
        JsonArray lastMessages = new JsonArray();
        JsonArray users = new JsonArray();
        JsonArray muted = new JsonArray();
        JsonArray blocked = new JsonArray();
        JsonArray isAdmin = new JsonArray();
        JsonArray isCreator = new JsonArray();
        JsonObject lastSeen = new JsonObject();
        JsonObject localDeleted = new JsonObject();
        for (String id : ids) {
            chats.add(chat(caller, id));
            List<JsonObject> list = visible(caller, id);
            if (!list.isEmpty()) {
                lastMessages.add(list.get(list.size() - 1));
            }
            if (id.startsWith("u_")) {
                users.add(peer(caller, id).user());
                if (caller.blocked.contains(peer(caller, id).id)) {
                    blocked.add(id);
                }
            }
            if (caller.muted.contains(id)) {
                muted.add(id);
            }
            ContactGroupMethods.Chat group = group(id);
            if (group != null && group.admins.contains(caller.id)) {
                isAdmin.add(id);
            }
            if (group != null && group.creator == caller.id) {
                isCreator.add(id);
            }
            if (seen.containsKey(caller.id + "/" + id)) {
                lastSeen.addProperty(id, seen.get(caller.id + "/" + id));
            }
            localDeleted.addProperty(id, deletedTo(caller, id));
        }
        JsonObject out = new JsonObject();
        out.add("chats", chats);
        out.add("messages", lastMessages);
        out.add("users", users);
        out.add("blocked", blocked);
        out.add("muted", muted);
        out.add("is_admin", isAdmin);
        out.add("is_creator", isCreator);
        out.add("last_seen", lastSeen);
        out.add("local_deleted", localDeleted);
        return out;
    }

    /** The chat, or none when the caller can't read it. */
    Object getChat(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        String chatId = MessengerServer.string(data, "chat_id");
        JsonObject out = new JsonObject();
        try {
            readable(caller, chatId);
            out.add("chat", chat(caller, chatId));
        } catch (MessengerServer.Failure unknown) {
            // no such chat for this caller: the reply holds none
        }
        return out;
    }

    /** The newest limit messages between min_id and max_id, newest first. */
    Object getMessages(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        String chatId = MessengerServer.string(data, "chat_id");
        readable(caller, chatId);
        long min = data.has("min_id") ? data.get("min_id").getAsLong() : 0;
        long max = data.has("max_id") ? data.get("max_id").getAsLong() : Long.MAX_VALUE;
        int limit = data.has("limit") ? data.get("limit").getAsInt() : 20;
        JsonArray page = new JsonArray();
        List<JsonObject> list = visible(caller, chatId);
        for (int i = list.size() - 1; i >= 0 && page.size() < limit; i--) {
            long id = list.get(i).get("message_id").getAsLong();
            if (id >= min && id <= max) {
                page.add(list.get(i));
            }
        }
        JsonObject out = new JsonObject();
        out.add("messages", page);
        out.add("local_deleted", new JsonArray());
        return out;
    }

    Object sendMessage(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        String chatId = MessengerServer.string(data, "chat_id");
        writable(caller, chatId);
        String text = MessengerServer.string(data, "text");
        JsonElement file = data.get("file_inline");
        if (text.trim().isEmpty() && (file == null || file.isJsonNull())) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        JsonObject message = message(caller.id, text);
        message.add("file_inline", file);
        message.add("reply_to_message_id", data.get("reply_to_message_id"));
        message.add("aux_data", data.get("aux_data"));
        JsonObject out = add(key(caller.id, chatId), message);
        out.addProperty("chat_id", chatId);
        out.addProperty("user_id", caller.id);
        return out;
    }

    /** Copies the messages into the other chat, each marked with where it came from. */
    Object forwardMessage(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        String from = MessengerServer.string(data, "from_chat_id");
        String to = MessengerServer.string(data, "to_chat_id");
        readable(caller, from);
        writable(caller, to);
        List<JsonObject> copies = new ArrayList<>();
        for (JsonElement id : data.getAsJsonArray("message_ids")) {
            JsonObject original = null;
            for (JsonObject message : visible(caller, from)) {
                if (message.get("message_id").getAsLong() == id.getAsLong()) {
                    original = message;
                }
            }
            if (original == null) {
                throw new MessengerServer.Failure("INVALID_INPUT");
            }
            JsonObject copy = message(caller.id, MessengerServer.string(original, "text"));
            copy.add("file_inline", original.get("file_inline"));
            JsonObject source = new JsonObject();
            source.addProperty("type_from", group(from) != null && group(from).isChannel() ? "Channel" : "User");
            source.add("user_id", original.get("user_id"));
            source.addProperty("chat_id", from);
            source.add("message_id", original.get("message_id"));
            copy.add("forwarded_from", source);
            copies.add(copy);
        }
        for (JsonObject copy : copies) {
            add(key(caller.id, to), copy);
        }
        return new JsonObject();
    }

    /** Where the caller has read each chat up to; a position never goes back. */
    Object seenChat(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        JsonArray list = data == null ? null : data.getAsJsonArray("list");
        if (list == null) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        for (JsonElement item : list) {
            String chatId = MessengerServer.string(item.getAsJsonObject(), "chat_id");
            readable(caller, chatId);
            seen.merge(caller.id + "/" + chatId, item.getAsJsonObject().get("message_id").getAsLong(), Math::max);
        }
        return null;
    }

    /** Deletes the chat's messages up to last_message_id for the caller only. */
    Object deleteChat(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        String chatId = MessengerServer.string(data, "chat_id");
        readable(caller, chatId);
        List<JsonObject> list = visible(caller, chatId);
        long last = list.isEmpty() ? deletedTo(caller, chatId) : list.get(list.size() - 1).get("message_id").getAsLong();
        String upTo = MessengerServer.string(data, "last_message_id");
        deletedTo.put(caller.id + "/" + chatId, upTo.isEmpty() ? last : Math.max(deletedTo(caller, chatId), Math.min(last, Long.parseLong(upTo))));
        return null;
    }

    /** A member who did not create the channel leaves it. */
    Object leaveChannel(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        ContactGroupMethods.signedIn(caller);
        ContactGroupMethods.Chat chat = group(MessengerServer.string(data, "chat_id"));
        if (chat == null || !chat.isChannel() || !chat.members.contains(caller.id) || chat.creator == caller.id) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        chat.members.remove(caller.id);
        chat.admins.remove(caller.id);
        return null;
    }

    /** A page of a selection list by index, or with search_text its items that hold the text. */
    Object getBotSelection(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        List<JsonObject> items = selections.get(MessengerServer.string(data, "selection_id"));
        readable(caller, MessengerServer.string(data, "chat_id"));
        if (items == null) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        String search = MessengerServer.string(data, "search_text");
        int first = data.has("first_index") ? data.get("first_index").getAsInt() : 0;
        int last = data.has("last_index") ? data.get("last_index").getAsInt() : first + 20;
        int limit = data.has("limit") ? data.get("limit").getAsInt() : last - first;
        JsonArray page = new JsonArray();
        for (JsonObject item : items) {
            if (MessengerServer.string(item, "text").contains(search)) {
                page.add(item);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = data.has("search_text") ? 0 : first; i < page.size() && out.size() < limit; i++) {
            out.add(page.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("items", out);
        return reply;
    }
}
