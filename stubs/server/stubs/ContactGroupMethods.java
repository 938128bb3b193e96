package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The messenger stand-in's methods for contacts (address-book import, delete), users, creating
 * groups and channels, members and admins, invite links, with their state in memory. Registers
 * them in MessengerServer.methods.
 */
public class ContactGroupMethods {
    final MessengerServer server;
    /** Each account's contacts, by account id. */
    final Map<Integer, Set<Integer>> contacts = new ConcurrentHashMap<>();
    /** Groups (g_) and channels (c_), by chat id. */
    public final Map<String, Chat> chats = new ConcurrentHashMap<>();
    private final AtomicInteger lastChatId = new AtomicInteger();

    /** A group or channel: its members, admins and creator. */
    public static class Chat {
        public final String id;
        public final String title;
        public final int creator;
        public final Set<Integer> members = new LinkedHashSet<>();
        public final Set<Integer> admins = new LinkedHashSet<>();
        public String link;
        /** When it was made (s). */
        final long time = System.currentTimeMillis() / 1000;

        Chat(String id, String title, int creator) {
            this.id = id;
            this.title = title;
            this.creator = creator;
            members.add(creator);
            admins.add(creator);
        }

        boolean isChannel() {
            return id.startsWith("c_");
        }

        JsonObject json() {
            JsonObject chat = new JsonObject();
            chat.addProperty("chat_id", id);
            chat.addProperty(isChannel() ? "channel_title" : "group_title", title);
            chat.addProperty("count_members", members.size());
            chat.addProperty("join_link", link);
            return chat;
        }
    }

    ContactGroupMethods(MessengerServer server) {
        this.server = server;
        server.methods.put("importPhoneBook", this::importPhoneBook);
        server.methods.put("getContact", this::getContact);
        server.methods.put("deleteContact", this::deleteContact);
        server.methods.put("getUsers", this::getUsers);
        server.methods.put("addGroup", (caller, data) -> addChat(caller, data, "g_"));
        server.methods.put("addChannel", (caller, data) -> addChat(caller, data, "c_"));
        server.methods.put("addGroupUsers", (caller, data) -> addUsers(caller, data, "g_"));
        server.methods.put("addChannelUsers", (caller, data) -> addUsers(caller, data, "c_"));
        server.methods.put("removeGroupUsers", (caller, data) -> removeUsers(caller, data, "g_"));
        server.methods.put("removeChannelUsers", (caller, data) -> removeUsers(caller, data, "c_"));
        server.methods.put("getChatUsers", this::getChatUsers);
        server.methods.put("getChatAdmins", this::getChatAdmins);
        server.methods.put("setChatAdmins", (caller, data) -> setAdmins(caller, data, true));
        server.methods.put("removeChatAdmins", (caller, data) -> setAdmins(caller, data, false));
        server.methods.put("getGroupLink", this::getGroupLink);
    }

    /** The account with that id, or null. */
    MessengerServer.Account accountById(int id) {
        for (MessengerServer.Account account : server.accountsByPhone.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** Refuses a caller who is not signed in. */
    static void signedIn(MessengerServer.Account caller) throws MessengerServer.Failure {
        if (caller == null) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
    }

    private Set<Integer> contactsOf(MessengerServer.Account account) {
        return contacts.computeIfAbsent(account.id, id -> ConcurrentHashMap.newKeySet());
    }

    private JsonObject users(Iterable<Integer> ids) {
        JsonArray users = new JsonArray();
        for (int id : ids) {
            MessengerServer.Account account = accountById(id);
            if (account != null) {
                users.add(account.user());
            }
        }
        JsonObject out = new JsonObject();
        out.add("users", users);
        return out;
    }

    private static Set<Integer> ids(JsonObject data, String name) throws MessengerServer.Failure {
        Set<Integer> ids = new LinkedHashSet<>();
        JsonElement list = data == null ? null : data.get(name);
        try {
            for (JsonElement id : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                ids.add(Integer.parseInt(id.getAsString()));
            }
        } catch (NumberFormatException e) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        return ids;
    }

    /** Address-book entries whose last ten digits match an account's phone make it a contact. */
    Object importPhoneBook(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        signedIn(caller);
        JsonElement items = data == null ? null : data.get("address_book_items");
        if (items == null || !items.isJsonArray()) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        Set<Integer> found = new LinkedHashSet<>();
        for (JsonElement item : items.getAsJsonArray()) {
            String digits = MessengerServer.string(item.getAsJsonObject(), "phone").replaceAll("\\D", "");
            if (digits.length() < 10) {
                continue;
            }
            String tail = digits.substring(digits.length() - 10);
            for (MessengerServer.Account account : server.accountsByPhone.values()) {
                if (account.id != caller.id && account.phone.endsWith(tail)) {
                    found.add(account.id);
                }
            }
        }
        contactsOf(caller).addAll(found);
        return users(found);
    }

    /** All the caller's contacts, or none when the hash (their count) shows the caller has them. */
    Object getContact(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        signedIn(caller);
        Set<Integer> mine = contactsOf(caller);
        return users(MessengerServer.string(data, "hash").equals("" + mine.size()) ? new LinkedHashSet<>() : mine);
    }

    Object deleteContact(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        signedIn(caller);
        Set<Integer> ids = ids(data, "userids");
        if (ids.isEmpty() || !contactsOf(caller).containsAll(ids)) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        contactsOf(caller).removeAll(ids);
        return null;
    }

    Object getUsers(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        signedIn(caller);
        return users(ids(data, "ids"));
    }

    private JsonObject reply(Chat chat) {
        JsonObject out = new JsonObject();
        out.add(chat.isChannel() ? "channel" : "group", server.profiles.info(chat));
        return out;
    }

    /** The group or channel, refused unless the caller is one of its admins. */
    private Chat administered(MessengerServer.Account caller, JsonObject data, String prefix) throws MessengerServer.Failure {
        signedIn(caller);
        Chat chat = chats.get(MessengerServer.string(data, "chat_id"));
        if (chat == null || !chat.id.startsWith(prefix) || !chat.admins.contains(caller.id)) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        return chat;
    }

    private Set<Integer> accounts(JsonObject data) throws MessengerServer.Failure {
        Set<Integer> ids = ids(data, "users");
        for (int id : ids) {
            if (accountById(id) == null) {
                throw new MessengerServer.Failure("INVALID_INPUT");
            }
        }
        return ids;
    }

    /** A new group or channel with the caller as creator and admin, and the chosen members. */
    Object addChat(MessengerServer.Account caller, JsonObject data, String prefix) throws MessengerServer.Failure {
        signedIn(caller);
        String name = MessengerServer.string(data, "name").trim();
        Set<Integer> users = accounts(data);
        if (name.isEmpty() || prefix.equals("g_") && !users.stream().anyMatch(id -> id != caller.id)) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        return reply(addChat(prefix, name, caller.id, users.toArray(new Integer[0])));
    }

    /** Makes a group (g_) or channel (c_) with its creator and members. */
    public Chat addChat(String prefix, String title, int creator, Integer... members) {
        Chat chat = new Chat(prefix + lastChatId.incrementAndGet(), title, creator);
        chat.members.addAll(Arrays.asList(members));
        chats.put(chat.id, chat);
        return chat;
    }

    Object addUsers(MessengerServer.Account caller, JsonObject data, String prefix) throws MessengerServer.Failure {
        Chat chat = administered(caller, data, prefix);
        Set<Integer> users = accounts(data);
        if (users.isEmpty()) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        chat.members.addAll(users);
        return reply(chat);
    }

    /** Admins remove members (never the creator); any member may remove only himself, to leave. */
    Object removeUsers(MessengerServer.Account caller, JsonObject data, String prefix) throws MessengerServer.Failure {
        signedIn(caller);
        Chat chat = chats.get(MessengerServer.string(data, "chat_id"));
        Set<Integer> users = ids(data, "users");
        boolean leaving = users.size() == 1 && users.contains(caller.id);
        if (chat == null || !chat.id.startsWith(prefix) || users.isEmpty() || !chat.members.containsAll(users)
                || !leaving && (!chat.admins.contains(caller.id) || users.contains(chat.creator))) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        chat.members.removeAll(users);
        chat.admins.removeAll(users);
        return reply(chat);
    }

    private Chat joined(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        signedIn(caller);
        Chat chat = chats.get(MessengerServer.string(data, "chat_id"));
        if (chat == null || !chat.members.contains(caller.id)) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        return chat;
    }

    Object getChatUsers(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Chat chat = joined(caller, data);
        JsonObject out = new JsonObject();
        out.add("user_ids", server.gson.toJsonTree(chat.members));
        out.add("admin_ids", server.gson.toJsonTree(chat.admins));
        out.addProperty("creator_id", chat.creator);
        return out;
    }

    Object getChatAdmins(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Chat chat = joined(caller, data);
        JsonObject out = new JsonObject();
        out.add("admin_ids", server.gson.toJsonTree(chat.admins));
        out.addProperty("creator_id", chat.creator);
        return out;
    }

    /** Promotes members to admins, or demotes admins; the creator stays an admin. */
    Object setAdmins(MessengerServer.Account caller, JsonObject data, boolean promote) throws MessengerServer.Failure {
        Chat chat = administered(caller, data, "");
        Set<Integer> users = ids(data, "users");
        if (users.isEmpty() || !chat.members.containsAll(users) || !promote && users.contains(chat.creator)) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        if (promote) {
            chat.admins.addAll(users);
        } else {
            chat.admins.removeAll(users);
        }
        return new JsonObject();
    }

    /** A new join link for the group; the one before stops working. */
    Object getGroupLink(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Chat chat = administered(caller, data, "g_");
        chat.link = server.url() + "join/" + server.newToken();
        return reply(chat);
    }
}
