package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the messenger's push socket and its file storage, for tests and runs on 127.0.0.1.
 * The socket (its own port, listed as the data centers' socket) binds a connection to the account
 * whose auth comes in the handShake; push sends {type, data} to that account's open sockets, and
 * prints what an account with none would get. The chat's other members hear of a message sent,
 * forwarded (the sender too), read, edited or deleted (ChatMethods keeps the messages), and of a
 * setAction. Files:
 * requestSendFile gives an id and a send hash; the parts are POSTed raw to the storage URL (data
 * center "1"), and the last one gives the receive hash that downloads need, in byte ranges.
 * Registers its methods in MessengerServer.methods.
 */
public class LiveAndFileMethods {
    final MessengerServer server;
    final Map<WebSocket, MessengerServer.Account> sockets = new ConcurrentHashMap<>();
    final Map<Long, StoredFile> files = new ConcurrentHashMap<>();
    private final AtomicLong lastFileId = new AtomicLong(1000);
    private final WebSocketServer socketServer;

    /** A file in storage: its parts until the last arrives, then its bytes. */
    public static class StoredFile {
        public final long id;
        final MessengerServer.Account owner;
        final long size;
        final String name;
        final String mime;
        final String accessHashSend;
        final String accessHashRec;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
        /** The whole file, null while parts are missing. */
        public volatile byte[] bytes;

        StoredFile(long id, MessengerServer.Account owner, long size, String name, String mime, String accessHashSend, String accessHashRec) {
            this.id = id;
            this.owner = owner;
            this.size = size;
            this.name = name;
            this.mime = mime;
            this.accessHashSend = accessHashSend;
            this.accessHashRec = accessHashRec;
        }

        /** The message's file_inline that points at this file. */
        public JsonObject fileInline() {
            JsonObject inline = new JsonObject();
            inline.addProperty("file_id", id);
            inline.addProperty("dc_id", "1");
            inline.addProperty("access_hash_rec", accessHashRec);
            inline.addProperty("file_name", name);
            inline.addProperty("mime", mime);
            inline.addProperty("size", size);
            return inline;
        }
    }

    LiveAndFileMethods(MessengerServer server) {
        this.server = server;
        server.methods.put("requestSendFile", this::requestSendFile);
        server.methods.put("setAction", this::setAction);
        MessengerServer.Method send = server.methods.get("sendMessage");
        server.methods.put("sendMessage", (caller, data) -> {
            JsonObject out = (JsonObject) send.handle(caller, data);
            pushMessage(caller, out.get("chat_id").getAsString(), out.getAsJsonObject("message"), out.get("prev_message_id").getAsLong(), false);
            return out;
        });
        MessengerServer.Method forward = server.methods.get("forwardMessage");
        server.methods.put("forwardMessage", (caller, data) -> {
            String chatId = MessengerServer.string(data, "to_chat_id");
            int before = caller == null ? 0 : conversation(caller, chatId).size();
            Object out = forward.handle(caller, data);
            List<JsonObject> list = conversation(caller, chatId);
            for (int i = before; i < list.size(); i++) {
                pushMessage(caller, chatId, list.get(i), i == 0 ? 0 : list.get(i - 1).get("message_id").getAsLong(), true);
            }
            return out;
        });
        MessengerServer.Method seen = server.methods.get("seenChat");
        server.methods.put("seenChat", (caller, data) -> {
            Object out = seen.handle(caller, data);
            for (JsonElement item : data.getAsJsonArray("list")) {
                String chatId = MessengerServer.string(item.getAsJsonObject(), "chat_id");
                for (MessengerServer.Account other : chatId.startsWith("c_") ? new ArrayList<MessengerServer.Account>() : others(caller, chatId)) {
                    JsonObject output = new JsonObject();
                    output.addProperty("chat_id", chatId);
                    output.addProperty("userid", other.id);
                    output.addProperty("user_seen", caller.id);
                    output.add("seen_message_id", item.getAsJsonObject().get("message_id"));
                    push(other, "seenChat", output);
                }
            }
            return out;
        });
        server.addContext("/storage/1", this::storage);
        final CountDownLatch started = new CountDownLatch(1);
        socketServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                sockets.remove(conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                handShake(conn, message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socketServer.setDaemon(true);
        socketServer.setReuseAddr(true);
        socketServer.start();
        try {
            started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public String socketUrl() {
        return "ws://127.0.0.1:" + socketServer.getPort() + "/socket";
    }

    /** The data centers' storage URLs, by dc_id. */
    public JsonObject storage() {
        JsonObject storage = new JsonObject();
        storage.addProperty("1", server.url() + "storage/1");
        return storage;
    }

    /** Only the handShake is read: it names the account that the socket's pushes are for. */
    void handShake(WebSocket conn, String message) {
        JsonObject envelope = new JsonParser().parse(message).getAsJsonObject();
        MessengerServer.Account account = server.sessions.get(MessengerServer.string(envelope, "auth"));
        if (!"handShake".equals(MessengerServer.string(envelope, "method"))) {
            return;
        }
        if (account == null) {
            conn.close(4001, "INVALID_INPUT");
        } else {
            sockets.put(conn, account);
        }
    }

    /** Whether the account has a socket open after its handShake. */
    public boolean connected(MessengerServer.Account account) {
        return sockets.containsValue(account);
    }

    /** Sends {type, data} to each open socket of the account; returns how many got it. */
    public int push(MessengerServer.Account to, String type, Object data) {
        JsonObject output = new JsonObject();
        output.addProperty("type", type);
        output.add("data", server.gson.toJsonTree(data));
        int sent = 0;
        for (Map.Entry<WebSocket, MessengerServer.Account> entry : sockets.entrySet()) {
            if (entry.getValue() == to && entry.getKey().isOpen()) {
                entry.getKey().send(output.toString());
                sent++;
            }
        }
        if (sent == 0) {
            System.out.println("[messenger stand-in] push to account " + to.id + " (no socket open): " + output);
        }
        return sent;
    }

    /** The chat's messages as ChatMethods keeps them, oldest first. */
    List<JsonObject> conversation(MessengerServer.Account account, String chatId) {
        return server.chats.messages.getOrDefault(ChatMethods.key(account.id, chatId), new ArrayList<>());
    }

    /** A new message goes to the chat's other members, and with alsoSender to the sender's sockets too. */
    void pushMessage(MessengerServer.Account sender, String chatId, JsonObject message, long prevMessageId, boolean alsoSender) {
        List<MessengerServer.Account> to = others(sender, chatId);
        if (alsoSender) {
            to.add(sender);
        }
        for (MessengerServer.Account account : to) {
            JsonObject output = new JsonObject();
            output.addProperty("chat_id", chatId);
            output.add("message", message);
            output.addProperty("prev_message_id", prevMessageId);
            output.addProperty("user_id", account.id);
            push(account, "message", output);
        }
    }

    /** The sender changes the text of its message, as its other device would; the members hear of it. */
    public void edit(MessengerServer.Account sender, String chatId, long messageId, String text) {
        JsonObject output = new JsonObject();
        synchronized (server.chats) {
            for (JsonObject message : conversation(sender, chatId)) {
                if (message.get("message_id").getAsLong() == messageId && message.get("user_id").getAsInt() == sender.id) {
                    message.addProperty("text", text);
                    message.addProperty("is_edited", true);
                    output.addProperty("chat_id", chatId);
                    output.add("message", message.deepCopy());
                }
            }
        }
        for (MessengerServer.Account account : output.has("message") ? others(sender, chatId) : new ArrayList<MessengerServer.Account>()) {
            push(account, "edit_message", output);
        }
    }

    /** The sender deletes its messages for everyone, as its other device would. */
    public void delete(MessengerServer.Account sender, String chatId, long... messageIds) {
        JsonArray deleted = new JsonArray();
        for (long id : messageIds) {
            boolean removed;
            synchronized (server.chats) {
                removed = conversation(sender, chatId).removeIf(message -> message.get("message_id").getAsLong() == id && message.get("user_id").getAsInt() == sender.id);
            }
            if (removed) {
                deleted.add(id);
            }
        }
        JsonObject output = new JsonObject();
        output.addProperty("chat_id", chatId);
        output.add("message_ids", deleted);
        for (MessengerServer.Account account : others(sender, chatId)) {
            push(account, "delete_message", output);
        }
    }

    /** Tells the account that someone in its address book has just joined. */
    public void contactJoined(MessengerServer.Account to, MessengerServer.Account joined) {
        JsonObject added = new JsonObject();
        added.add("user", joined.user());
        added.addProperty("reg_time", System.currentTimeMillis() / 1000);
        push(to, "added_contact", added);
    }

    /** The account with that id, or null. */
    public MessengerServer.Account accountById(int id) {
        for (MessengerServer.Account account : server.accountsByPhone.values()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** The members of a chat other than the caller: the peer of a u_ chat, or a group's members. */
    List<MessengerServer.Account> others(MessengerServer.Account caller, String chatId) {
        List<MessengerServer.Account> others = new ArrayList<>();
        if (chatId.startsWith("u_")) {
            for (String id : chatId.substring(2).split("_")) {
                MessengerServer.Account account = accountById(Integer.parseInt(id));
                if (account != null && account != caller) {
                    others.add(account);
                }
            }
        } else if (server.contactsAndGroups.chats.containsKey(chatId)) {
            for (int id : server.contactsAndGroups.chats.get(chatId).members) {
                MessengerServer.Account account = accountById(id);
                if (account != null && account != caller) {
                    others.add(account);
                }
            }
        }
        return others;
    }

    Object setAction(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        String chatId = MessengerServer.string(data, "chat_id");
        if (caller == null || !chatId.matches("[ug]_[0-9_]+")) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        JsonObject action = new JsonObject();
        action.addProperty("chat_id", chatId);
        action.addProperty("user_id", caller.id);
        action.addProperty("action", MessengerServer.string(data, "action"));
        for (MessengerServer.Account other : others(caller, chatId)) {
            push(other, "action", action);
        }
        return null;
    }

    Object requestSendFile(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        String name = MessengerServer.string(data, "file_name");
        long size = data != null && data.has("size") ? data.get("size").getAsLong() : -1;
        if (caller == null || name.isEmpty() || size < 0) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        StoredFile file = new StoredFile(lastFileId.incrementAndGet(), caller, size, name, MessengerServer.string(data, "mime"), server.newToken(), server.newToken());
        files.put(file.id, file);
        JsonObject out = new JsonObject();
        out.addProperty("id", "" + file.id);
        out.addProperty("dc_id", "1");
        out.addProperty("access_hash_send", file.accessHashSend);
        return out;
    }

    /** A file that the account has stored whole, as if its device had uploaded it. */
    public StoredFile addFile(MessengerServer.Account owner, String name, String mime, byte[] bytes) {
        StoredFile file = new StoredFile(lastFileId.incrementAndGet(), owner, bytes.length, name, mime, server.newToken(), server.newToken());
        file.bytes = bytes;
        files.put(file.id, file);
        return file;
    }

    public StoredFile file(long fileId) {
        return files.get(fileId);
    }

    StoredFile fileOf(HttpExchange exchange) {
        try {
            return files.get(Long.parseLong(exchange.getRequestHeaders().getFirst("file_id")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A part upload (part_number header) or a range download (start_index header). */
    void storage(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, count);
        }
        MessengerServer.Account caller = server.sessions.get("" + exchange.getRequestHeaders().getFirst("auth"));
        StoredFile file = fileOf(exchange);
        if (exchange.getRequestHeaders().containsKey("part_number")) {
            JsonObject reply = new JsonObject();
            try {
                reply.add("data", server.gson.toJsonTree(uploadPart(exchange, caller, file, body.toByteArray())));
                reply.addProperty("status", "OK");
            } catch (MessengerServer.Failure failure) {
                reply.addProperty("status", "ERROR_ACTION");
                reply.addProperty("status_det", failure.statusDet);
            }
            send(exchange, 200, reply.toString().getBytes("UTF-8"));
            return;
        }
        if (caller == null || file == null || file.bytes == null || !file.accessHashRec.equals(exchange.getRequestHeaders().getFirst("access_hash_rec"))) {
            send(exchange, 403, new byte[0]);
            return;
        }
        long start = Long.parseLong(exchange.getRequestHeaders().getFirst("start_index"));
        long end = Math.min(Long.parseLong(exchange.getRequestHeaders().getFirst("last_index")), file.bytes.length);
        byte[] range = new byte[(int) Math.max(0, end - start)];
        if (range.length > 0) {
            System.arraycopy(file.bytes, (int) start, range, 0, range.length);
        }
        send(exchange, 200, range);
    }

    /** Keeps the part; the last one joins them and gives the receive hash. */
    JsonObject uploadPart(HttpExchange exchange, MessengerServer.Account caller, StoredFile file, byte[] part) throws MessengerServer.Failure {
        if (caller == null || file == null || file.owner != caller || file.bytes != null || !file.accessHashSend.equals(exchange.getRequestHeaders().getFirst("access_hash_send"))) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        int number = Integer.parseInt(exchange.getRequestHeaders().getFirst("part_number"));
        int total = Integer.parseInt(exchange.getRequestHeaders().getFirst("total_part"));
        if (number < 1 || number > total) {
            throw new MessengerServer.Failure("INVALID_INPUT");
        }
        JsonObject out = new JsonObject();
        synchronized (file) {
            file.parts.put(number, part);
            if (file.parts.size() == total) {
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] each : file.parts.values()) {
                    whole.write(each, 0, each.length);
                }
                if (whole.size() != file.size) {
                    file.parts.clear();
                    throw new MessengerServer.Failure("INVALID_INPUT");
                }
                file.bytes = whole.toByteArray();
                out.addProperty("access_hash_rec", file.accessHashRec);
            }
        }
        return out;
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
