package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the messenger API server, for tests and runs on 127.0.0.1 only. It reads the
 * app's envelope {auth, method, data}, answers {status, status_det, data} by method, and keeps
 * its state (accounts, SMS codes, sessions) in memory. The SMS gateway is a device it can't
 * reach: a code it would send is printed, and a test reads it with lastCode.
 */
public class MessengerServer {

    /** A refusal: the reply gets status ERROR_ACTION and this status_det. */
    public static class Failure extends Exception {
        final String statusDet;

        public Failure(String statusDet) {
            super(statusDet);
            this.statusDet = statusDet;
        }
    }

    /** One method of the API: gets the caller's account (null before sign-in) and the data. */
    public interface Method {
        Object handle(Account account, JsonObject data) throws Failure;
    }

    public static class Account {
        public final int id;
        public final String phone;
        public String first_name = "";
        public String last_name = "";
        public String username = "";
        public String bio = "";
        /** The picture's URL, "" for none. */
        public String img = "";
        /** When the account last signed in or sent a request (s). */
        public long last_online;
        /** Chats this account muted, by chat id, and the users it blocked. */
        public final java.util.Set<String> muted = ConcurrentHashMap.newKeySet();
        public final java.util.Set<Integer> blocked = ConcurrentHashMap.newKeySet();

        Account(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }

        JsonObject user() {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("phone", phone);
            user.addProperty("first_name", first_name);
            user.addProperty("last_name", last_name);
            user.addProperty("img", img);
            user.addProperty("last_online", last_online);
            return user;
        }
    }

    static class Code {
        final String phone;
        final String code;
        final long expires;
        boolean used;

        Code(String phone, String code, long expires) {
            this.phone = phone;
            this.code = code;
            this.expires = expires;
        }
    }

    /** A page of the photo feed, and the pages that follow it, oldest first. */
    public static class Page {
        public final String id;
        public final String username;
        final java.util.List<Page> followers = new java.util.ArrayList<>();

        Page(String id, String username) {
            this.id = id;
            this.username = username;
        }

        JsonObject profile() {
            JsonObject profile = new JsonObject();
            profile.addProperty("id", id);
            profile.addProperty("username", username);
            profile.addProperty("name", username);
            profile.addProperty("follower_count", "" + followers.size());
            return profile;
        }
    }

    public long codeLifetimeMillis = 5 * 60 * 1000;
    final Map<String, Page> pages = new ConcurrentHashMap<>();
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    /** The methods the server answers, by wire name; the area classes below add theirs. */
    public final Map<String, Method> methods = new HashMap<>();
    final Map<String, Account> accountsByPhone = new ConcurrentHashMap<>();
    final Map<String, Account> sessions = new ConcurrentHashMap<>();
    final Map<String, Account> oldTokens = new ConcurrentHashMap<>();
    final Map<String, Code> codes = new ConcurrentHashMap<>();
    final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    /** The last envelope received, as sent. */
    public volatile JsonObject lastEnvelope;
    private final HttpServer server;
    public final ChatMethods chats;
    public final ContactGroupMethods contactsAndGroups;
    public final FeedMethods feed;
    public final LiveAndFileMethods live;
    public final ProfileMethods profiles;

    public MessengerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        methods.put("getDcs", (account, data) -> dcs());
        methods.put("sendCode", this::sendCode);
        methods.put("signIn", this::signIn);
        methods.put("signInOldVersion", this::signInOldVersion);
        methods.put("getFollowList", this::getFollowList);
        chats = new ChatMethods(this);
        contactsAndGroups = new ContactGroupMethods(this);
        feed = new FeedMethods(this);
        live = new LiveAndFileMethods(this);
        profiles = new ProfileMethods(this);
    }

    /** Serves another path of this server (file parts, the websocket's HTTP side). */
    public void addContext(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The data-center list that points the app at this server. */
    public JsonObject dcs() {
        JsonObject api = new JsonObject();
        api.addProperty("1", url());
        JsonObject socket = new JsonObject();
        socket.addProperty("1", live.socketUrl());
        JsonObject dcs = new JsonObject();
        dcs.add("API", api);
        dcs.add("socket", socket);
        dcs.add("storage", live.storage());
        dcs.add("default_apis", gson.toJsonTree(new String[]{"1"}));
        return dcs;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to the phone, or null. */
    public String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** An account that an earlier version of the app signed in, with its old token. */
    public Account addOldVersionAccount(String phone, String oldToken) {
        Account account = account(phone);
        oldTokens.put(oldToken, account);
        return account;
    }

    /** Makes a feed page, or gives the one with that id. */
    public Page page(String id, String username) {
        return pages.computeIfAbsent(id, i -> new Page(i, username));
    }

    public void follow(Page follower, Page followed) {
        followed.followers.add(follower);
    }

    /** A page's followers after max_id (the last one the caller has), limit at a time. */
    Object getFollowList(Account caller, JsonObject data) throws Failure {
        Page page = pages.get(string(data, "target_profile_id"));
        if (page == null) {
            throw new Failure("INVALID_INPUT");
        }
        String maxId = string(data, "max_id");
        int limit = data.has("limit") ? data.get("limit").getAsInt() : 10;
        int start = 0;
        for (int i = 0; i < page.followers.size(); i++) {
            if (page.followers.get(i).id.equals(maxId)) {
                start = i + 1;
            }
        }
        com.google.gson.JsonArray profiles = new com.google.gson.JsonArray();
        for (int i = start; i < Math.min(start + limit, page.followers.size()); i++) {
            profiles.add(page.followers.get(i).profile());
        }
        JsonObject out = new JsonObject();
        out.add("profiles", profiles);
        return out;
    }

    Account account(String phone) {
        return accountsByPhone.computeIfAbsent(phone, p -> new Account(accountsByPhone.size() + 1, p));
    }

    String newToken() {
        return new java.math.BigInteger(130, random).toString(32);
    }

    static String string(JsonObject data, String name) {
        JsonElement value = data == null ? null : data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    Object sendCode(Account caller, JsonObject data) throws Failure {
        String phone = string(data, "phone_number");
        if (!phone.matches("98\\d{10}")) {
            throw new Failure("INVALID_INPUT");
        }
        String code = String.format("%05d", random.nextInt(100000));
        String hash = newToken();
        codes.put(hash, new Code(phone, code, System.currentTimeMillis() + codeLifetimeMillis));
        lastCodes.put(phone, code);
        System.out.println("[messenger stand-in] SMS to " + phone + ": " + code);
        JsonObject out = new JsonObject();
        out.addProperty("phone_code_hash", hash);
        return out;
    }

    JsonObject session(Account account) {
        String auth = newToken();
        sessions.put(auth, account);
        account.last_online = System.currentTimeMillis() / 1000;
        JsonObject out = new JsonObject();
        out.addProperty("is_valid", true);
        out.addProperty("auth", auth);
        out.add("user", account.user());
        return out;
    }

    Object signIn(Account caller, JsonObject data) throws Failure {
        Code code = codes.get(string(data, "phone_code_hash"));
        if (code == null || !code.phone.equals(string(data, "phone_number"))) {
            throw new Failure("INVALID_INPUT");
        }
        if (code.used) {
            throw new Failure("CODE_IS_USED");
        }
        if (System.currentTimeMillis() > code.expires) {
            throw new Failure("CODE_IS_EXPIRED");
        }
        if (!code.code.equals(string(data, "phone_code"))) {
            JsonObject out = new JsonObject();
            out.addProperty("is_valid", false);
            return out;
        }
        code.used = true;
        return session(account(code.phone));
    }

    Object signInOldVersion(Account caller, JsonObject data) {
        Account account = oldTokens.remove(string(data, "old_token"));
        if (account == null) {
            JsonObject out = new JsonObject();
            out.addProperty("is_valid", false);
            return out;
        }
        return session(account);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            JsonObject envelope = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            lastEnvelope = envelope;
            Method method = methods.get(string(envelope, "method"));
            if (method == null) {
                throw new Failure("INVALID_INPUT");
            }
            JsonElement data = envelope.get("data");
            Object result = method.handle(sessions.get(string(envelope, "auth")),
                    data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
            // A sign-in's reply names its new session; any other call the one it was made in.
            String auth = result instanceof JsonObject && ((JsonObject) result).has("auth") ? string((JsonObject) result, "auth") : string(envelope, "auth");
            if (sessions.containsKey(auth)) {
                sessions.get(auth).last_online = System.currentTimeMillis() / 1000;
                profiles.used(auth, exchange);
            }
            reply.addProperty("status", "OK");
            reply.add("data", result == null ? JsonNull.INSTANCE : gson.toJsonTree(result));
        } catch (Failure failure) {
            reply.addProperty("status", "ERROR_ACTION");
            reply.addProperty("status_det", failure.statusDet);
        } catch (RuntimeException e) {
            reply.addProperty("status", "ERROR_ACTION");
            reply.addProperty("status_det", "SERVER_ERROR");
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
