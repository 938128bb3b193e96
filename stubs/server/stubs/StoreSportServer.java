/*
 * Requests enter through handle, which splits the path: /apk/ID and /banners/NAME return raw
 * bytes, while any other path has its JSON body parsed and passed, keyed by its last segment, to
 * the switch in answer, which picks the handler. A Refused thrown anywhere becomes its own status
 * code with an error body, any other runtime failure becomes 400 INVALID_INPUT, and an empty body
 * is sent with length -1. Setup calls such as app, comment, match, news, track and program fill
 * the in-memory maps and lists that the handlers read.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app store, sport, TV-show club and entrance-exam ranking servers, for tests
 * and runs on 127.0.0.1 only. It answers the JSON POSTs of the content client by the last part of
 * the path (getAppList, getAppDetail, getCommentList, sendComment, getAppLink, getMatchDates,
 * getMatchList, getMatch, getMatchNewsList, getMatchNews, estimateRank, participate, inviteGuest,
 * getClubInfo, getKhnScore, inviteFriend, the home page getPage and the pay lists getListPay) and
 * serves APK files in ranges (GET apk/ID with start-index and last-index headers). Its state
 * (apps, comments, matches, rank tables, sign-ups, guests, club scores, pay lists) is kept in
 * memory. Callers are known by the messenger session in their auth header. A refused request gets
 * HTTP 400, an unknown id 404. Its banners' images are served from stubs/banners/.
 */
public class StoreSportServer {

    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class App {
        public final String id;
        public String name;
        public String name_en;
        public String package_name;
        public int version_code = 1;
        public String description;
        public Map<String, String> characteristics = new LinkedHashMap<>();
        public final List<Float> snapshotRatios = new ArrayList<>();
        public final List<String> related = new ArrayList<>();
        public final List<JsonObject> comments = new ArrayList<>();
        public long install_count;
        public boolean is_free = true;
        public byte[] apk = new byte[0];

        App(String id) {
            this.id = id;
        }

        float stars() {
            float sum = 0;
            for (JsonObject comment : comments) {
                sum += comment.get("star").getAsFloat();
            }
            return comments.isEmpty() ? 0 : Math.round(sum * 10 / comments.size()) / 10f;
        }
    }

    public static class Match {
        public final String id;
        public final String host;
        public final String guest;
        public long start_time;
        public int host_points;
        public int guest_points;
        public int status;
        public boolean is_finished;
        /** Events as {type, minute, team ("host"/"guest"), player}. */
        public final List<Object[]> events = new ArrayList<>();
        public final List<String> hostLineup = new ArrayList<>();
        public final List<String> guestLineup = new ArrayList<>();
        /** Per team: possession, shots on, shots off, corners, fouls, yellow and red cards. */
        public Number[] hostStats;
        public Number[] guestStats;
        public final List<JsonObject> news = new ArrayList<>();

        Match(String id, String host, String guest) {
            this.id = id;
            this.host = host;
            this.guest = guest;
        }
    }

    /** A program and the ranks of the last one admitted to it, for one track and quota. */
    static class Program {
        final int track;
        final int quota;
        final String name;
        final int lastRank;
        final int lastQuotaRank;

        Program(int track, int quota, String name, int lastRank, int lastQuotaRank) {
            this.track = track;
            this.quota = quota;
            this.name = name;
            this.lastRank = lastRank;
            this.lastQuotaRank = lastQuotaRank;
        }
    }

    final MessengerServer messenger;
    final Gson gson = new Gson();
    private final HttpServer server;
    public final Map<String, App> apps = new LinkedHashMap<>();
    public final Map<String, Match> matches = new LinkedHashMap<>();
    /** Sign-ups of the show by national code. */
    public final Map<String, JsonObject> participants = new ConcurrentHashMap<>();
    public final List<JsonObject> guests = new ArrayList<>();
    /** Club scores by the member's phone, and the numbers each member invited. */
    public final Map<String, Integer> clubScores = new ConcurrentHashMap<>();
    public final Map<String, List<String>> invited = new ConcurrentHashMap<>();
    /** The club's menu: each row's title and the titles under it. */
    public final Map<String, List<String>> clubMenu = new LinkedHashMap<>();
    /** The show's published results: code, grade, score. */
    public final List<String[]> showScores = new ArrayList<>();
    /** Course weights by track (1 science, 3 experimental, 5 humanities), by course key. */
    final Map<Integer, Map<String, Integer>> weights = new ConcurrentHashMap<>();
    /** Per track: weighted percent and national rank, best first. */
    final Map<Integer, List<float[]>> rankTables = new ConcurrentHashMap<>();
    /** The share of the national ranks that falls in quota 1, 2 and 3. */
    final float[] quotaShare = {0, 0.25f, 0.55f, 0.2f};
    final List<Program> programs = new ArrayList<>();
    /** Pay lists (top-up amounts, bills) by name: each row's title. */
    public final Map<String, List<String>> payLists = new LinkedHashMap<>();

    public StoreSportServer(MessengerServer messenger) throws IOException {
        this.messenger = messenger;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs the phone's account in on the messenger server; the auth token it gets. */
    public String signIn(String phone) {
        return messenger.session(messenger.account(phone)).get("auth").getAsString();
    }

    public App app(String id, String name, String packageName, int apkSize) {
        App app = apps.computeIfAbsent(id, App::new);
        app.name = name;
        app.package_name = packageName;
        app.apk = new byte[apkSize];
        for (int i = 0; i < apkSize; i++) {
            app.apk[i] = (byte) (i * 31 + id.hashCode());
        }
        return app;
    }

    public synchronized void comment(App app, String user, int star, String message) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", app.id + "_" + app.comments.size());
        comment.addProperty("usertitle", user);
        comment.addProperty("message", message);
        comment.addProperty("star", "" + star);
        JsonObject time = date(System.currentTimeMillis());
        time.addProperty("en_date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
        comment.add("time", time);
        app.comments.add(0, comment);
    }

    public Match match(String id, String host, String guest, long startTime) {
        Match match = matches.computeIfAbsent(id, i -> new Match(i, host, guest));
        match.start_time = startTime;
        return match;
    }

    public synchronized JsonObject news(Match match, String title, String body) {
        JsonObject news = new JsonObject();
        news.addProperty("id", match.id + "_n" + match.news.size());
        news.addProperty("title", title);
        news.addProperty("sub_title", title);
        news.addProperty("publish_time", System.currentTimeMillis() / 1000);
        news.addProperty("lead", body.split("\\.")[0]);
        news.addProperty("plain_body", body);
        match.news.add(news);
        return news;
    }

    /** The weight of each course key of a track, in the order the screen lists them. */
    public void track(int track, String[] courses, int[] courseWeights, float[][] rankTable) {
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < courses.length; i++) {
            map.put(courses[i], courseWeights[i]);
        }
        weights.put(track, map);
        rankTables.put(track, Arrays.asList(rankTable));
    }

    public void program(int track, int quota, String name, int lastRank, int lastQuotaRank) {
        programs.add(new Program(track, quota, name, lastRank, lastQuotaRank));
    }

    private static JsonObject date(long millis) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTimeInMillis(millis);
        JsonObject time = new JsonObject();
        time.addProperty("en_date", new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(millis)));
        time.addProperty("fa_date", calendar.getPersianYear() + "/" + calendar.getPersianMonth() + "/" + calendar.getPersianDay());
        return time;
    }

    static String string(JsonObject data, String name) {
        JsonElement value = data == null ? null : data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The caller's messenger account, or a refusal when the auth header names no session. */
    MessengerServer.Account caller(HttpExchange exchange) throws Refused {
        String auth = exchange.getRequestHeaders().getFirst("auth");
        MessengerServer.Account account = auth == null ? null : messenger.sessions.get(auth);
        if (account == null) {
            throw new Refused(401, "NOT_REGISTERED");
        }
        return account;
    }

    App app(String id) throws Refused {
        App app = apps.get(id);
        if (app == null) {
            throw new Refused(404, "NOT_FOUND");
        }
        return app;
    }

    JsonObject abs(App app) {
        JsonObject abs = new JsonObject();
        abs.addProperty("app_id", app.id);
        abs.addProperty("name", app.name);
        abs.addProperty("name_en", app.name_en);
        abs.addProperty("package_name", app.package_name);
        abs.addProperty("version_code", app.version_code);
        abs.addProperty("icon_url", url() + "icon/" + app.id);
        abs.addProperty("stars", app.stars());
        return abs;
    }

    JsonObject tag(String type, String id) {
        JsonObject tag = new JsonObject();
        tag.addProperty("type", type);
        tag.addProperty("id", id);
        return tag;
    }

    /** One page of a list: 1-based first_index up to last_index; with no range, the first ten. */
    static JsonObject page(List<JsonObject> all, JsonObject input) {
        int first = Math.max(1, parse(string(input, "first_index")));
        int last = parse(string(input, "last_index"));
        if (last <= first) {
            last = first + 10;
        }
        JsonArray results = new JsonArray();
        for (int i = first - 1; i < Math.min(last - 1, all.size()); i++) {
            results.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.addProperty("total_count", all.size());
        return out;
    }

    static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    Object getAppList(JsonObject input) throws Refused {
        String list = input.has("tag") ? string(input.getAsJsonObject("tag"), "id") : "";
        List<String> ids = new ArrayList<>(apps.keySet());
        if (list.startsWith("related_")) {
            ids = app(list.substring("related_".length())).related;
        }
        List<JsonObject> all = new ArrayList<>();
        for (String id : ids) {
            all.add(abs(app(id)));
        }
        return page(all, input);
    }

    Object getAppDetail(JsonObject input) throws Refused {
        App app = app(string(input, "id"));
        JsonObject detail = new JsonObject();
        detail.add("object_abs", abs(app));
        detail.addProperty("is_free", app.is_free);
        detail.addProperty("share_link", url() + "app/" + app.id);
        JsonArray snapshots = new JsonArray();
        for (int i = 0; i < app.snapshotRatios.size(); i++) {
            JsonObject snapshot = new JsonObject();
            snapshot.addProperty("image_url", url() + "snapshot/" + app.id + "/" + i);
            snapshot.addProperty("w_h_ratio", app.snapshotRatios.get(i));
            snapshots.add(snapshot);
        }
        detail.add("snapshots", snapshots);
        detail.addProperty("description", app.description);
        detail.add("characteristics", gson.toJsonTree(app.characteristics));
        if (!app.related.isEmpty()) {
            detail.add("related", tag("app", "related_" + app.id));
        }
        detail.add("comments", tag("comment", app.id));
        detail.addProperty("comment_count", "" + app.comments.size());
        detail.addProperty("install_count", app.install_count);
        detail.addProperty("file_size", app.apk.length);
        JsonObject out = new JsonObject();
        out.add("object", detail);
        return out;
    }

    synchronized Object getCommentList(JsonObject input) throws Refused {
        return page(new ArrayList<>(app(string(input.getAsJsonObject("tag"), "id")).comments), input);
    }

    Object sendComment(HttpExchange exchange, JsonObject input) throws Refused {
        MessengerServer.Account account = caller(exchange);
        App app = app(string(input, "id"));
        int star = parse(string(input, "star"));
        if (!"app".equals(string(input, "type")) || star < 1 || star > 5) {
            throw new Refused(400, "INVALID_INPUT");
        }
        String name = (account.first_name + " " + account.last_name).trim();
        comment(app, name.isEmpty() ? account.phone : name, star, string(input, "message"));
        return new JsonObject();
    }

    Object getAppLink(JsonObject input) throws Refused {
        App app = app(string(input, "app_id"));
        JsonObject out = new JsonObject();
        out.addProperty("url", url() + "apk/" + app.id);
        out.addProperty("file_size", app.apk.length);
        return out;
    }

    /** The APK's bytes from start-index up to last-index (not included); none past the end. */
    byte[] apk(HttpExchange exchange, String id) throws Refused {
        byte[] apk = app(id).apk;
        long start = Long.parseLong(exchange.getRequestHeaders().getFirst("start-index"));
        long last = Math.min(apk.length, Long.parseLong(exchange.getRequestHeaders().getFirst("last-index")));
        if (start < 0) {
            throw new Refused(400, "INVALID_INPUT");
        }
        return start >= last ? new byte[0] : Arrays.copyOfRange(apk, (int) start, (int) last);
    }

    String day(long seconds) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date(seconds * 1000));
    }

    Object getMatchDates() {
        TreeSet<String> days = new TreeSet<>();
        for (Match match : matches.values()) {
            days.add(day(match.start_time));
        }
        JsonArray result = new JsonArray();
        for (String day : days) {
            try {
                result.add(date(new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(day).getTime()));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    JsonObject team(String name) {
        JsonObject team = new JsonObject();
        team.addProperty("id", name);
        team.addProperty("name_fa", name);
        return team;
    }

    JsonObject compact(Match match) {
        JsonObject compact = new JsonObject();
        compact.addProperty("id", match.id);
        compact.add("host_team", team(match.host));
        compact.add("guest_team", team(match.guest));
        compact.addProperty("host_points", match.host_points);
        compact.addProperty("guest_points", match.guest_points);
        compact.addProperty("status", match.status);
        compact.addProperty("is_finished", match.is_finished);
        compact.addProperty("start_time", match.start_time);
        return compact;
    }

    Object getMatchList(JsonObject input) throws Refused {
        String date = string(input, "date");
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Refused(400, "INVALID_INPUT");
        }
        JsonArray data = new JsonArray();
        for (Match match : matches.values()) {
            if (day(match.start_time).equals(date.replace('-', '/'))) {
                data.add(compact(match));
            }
        }
        JsonObject list = new JsonObject();
        list.add("data", data);
        JsonObject out = new JsonObject();
        out.add("object", list);
        return out;
    }

    Match match(String id) throws Refused {
        Match match = matches.get(id);
        if (match == null) {
            throw new Refused(404, "NOT_FOUND");
        }
        return match;
    }

    static JsonObject player(String name) {
        JsonObject player = new JsonObject();
        player.addProperty("id", name);
        player.addProperty("first_name_fa", name);
        return player;
    }

    static JsonArray lineup(List<String> names) {
        JsonArray lineup = new JsonArray();
        for (String name : names) {
            JsonObject entry = new JsonObject();
            entry.addProperty("status", 1);
            entry.add("player", player(name));
            lineup.add(entry);
        }
        return lineup;
    }

    static JsonObject stats(Number[] values) {
        String[] names = {"possession", "shots_on", "shots_off", "corners", "fouls", "yellow_cards", "red_cards"};
        JsonObject stats = new JsonObject();
        for (int i = 0; i < names.length; i++) {
            stats.addProperty(names[i], values[i]);
        }
        return stats;
    }

    static JsonObject result(JsonElement data) {
        JsonObject result = new JsonObject();
        result.add("data", data);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    Object getMatch(JsonObject input) throws Refused {
        Match match = match(string(input, "match_id"));
        JsonObject full = compact(match);
        JsonArray events = new JsonArray();
        for (Object[] event : match.events) {
            JsonObject e = new JsonObject();
            e.addProperty("type", (Integer) event[0]);
            e.addProperty("time", (Integer) event[1]);
            e.addProperty("team_id", "host".equals(event[2]) ? match.host : match.guest);
            e.add("player", player((String) event[3]));
            events.add(e);
        }
        full.add("events", events);
        full.add("host_lineup", lineup(match.hostLineup));
        full.add("guest_lineup", lineup(match.guestLineup));
        if (match.hostStats != null) {
            JsonObject set = new JsonObject();
            set.add("host", stats(match.hostStats));
            set.add("guest", stats(match.guestStats));
            JsonObject statistics = new JsonObject();
            statistics.add(match.is_finished ? "full_time" : "first_half", set);
            full.add("statistics", statistics);
        }
        return result(full);
    }

    synchronized Object getMatchNewsList(JsonObject input) throws Refused {
        JsonArray data = new JsonArray();
        for (JsonObject news : match(string(input, "match_id")).news) {
            JsonObject compact = news.deepCopy();
            compact.remove("lead");
            compact.remove("plain_body");
            data.add(compact);
        }
        return result(data);
    }

    synchronized Object getMatchNews(JsonObject input) throws Refused {
        String id = string(input, "news_id");
        for (Match match : matches.values()) {
            for (JsonObject news : match.news) {
                if (news.get("id").getAsString().equals(id)) {
                    return result(news);
                }
            }
        }
        throw new Refused(404, "NOT_FOUND");
    }

    /**
     * The weighted mean of the percents places the student in the track's rank table (linear
     * between its rows); the range is 10% either side. Each row of the result is a program of the
     * student's quota whose last admitted had a quota rank at or after the student's.
     */
    Object estimateRank(JsonObject input) {
        int track = parse(string(input, "Reshteh"));
        int quota = parse(string(input, "Sahmiyeh"));
        Map<String, Integer> courseWeights = weights.get(track);
        JsonObject out = new JsonObject();
        out.addProperty("Status", "0");
        if (courseWeights == null || quota < 1 || quota > 3 || !input.has("courses")) {
            out.addProperty("ErrorMessage", "گروه آزمایشی یا سهمیه نامعتبر است");
            return out;
        }
        float sum = 0;
        int weightSum = 0;
        List<String> seen = new ArrayList<>();
        for (JsonElement element : input.getAsJsonArray("courses")) {
            String name = string(element.getAsJsonObject(), "name");
            float percent = element.getAsJsonObject().get("percent").getAsFloat();
            Integer weight = courseWeights.get(name);
            if (weight == null || percent < -33.34f || percent > 100) {
                out.addProperty("ErrorMessage", "درصد " + name + " نامعتبر است");
                return out;
            }
            seen.add(name);
            sum += percent * weight;
            weightSum += weight;
        }
        if (!seen.containsAll(courseWeights.keySet())) {
            out.addProperty("ErrorMessage", "درصد همه ی دروس لازم است");
            return out;
        }
        float mean = sum / weightSum;
        List<float[]> table = rankTables.get(track);
        float rank = table.get(table.size() - 1)[1];
        for (int i = 0; i < table.size(); i++) {
            float[] row = table.get(i);
            if (mean >= row[0]) {
                if (i == 0) {
                    rank = row[1];
                } else {
                    float[] above = table.get(i - 1);
                    rank = row[1] + (mean - row[0]) / (above[0] - row[0]) * (above[1] - row[1]);
                }
                break;
            }
        }
        int quotaRank = Math.max(1, Math.round(rank * quotaShare[quota]));
        out.addProperty("Status", "1");
        out.addProperty("MinimumRank", "" + Math.max(1, Math.round(rank * 0.9f)));
        out.addProperty("MaximumRank", "" + Math.round(rank * 1.1f));
        JsonArray estimations = new JsonArray();
        for (Program program : programs) {
            if (program.track == track && program.quota == quota && program.lastQuotaRank >= quotaRank) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", "" + program.lastRank);
                row.addProperty("rankWithSahmiye", "" + program.lastQuotaRank);
                row.addProperty("sahmiye", "" + quota);
                row.addProperty("uni", program.name);
                estimations.add(row);
            }
        }
        out.add("Estimations", estimations);
        return out;
    }

    static boolean validNationalCode(String code) {
        if (!code.matches("\\d{10}")) {
            return false;
        }
        int total = 0;
        for (int i = 0; i < 9; i++) {
            total += (code.charAt(i) - '0') * (10 - i);
        }
        int remainder = total % 11;
        int check = code.charAt(9) - '0';
        return remainder < 2 ? check == remainder : check == 11 - remainder;
    }

    /** A sign-up for the show; is_registered tells that this national code had signed up before. */
    Object participate(JsonObject input) throws Refused {
        String code = toWestern(string(input, "national_code"));
        if (!validNationalCode(code) || string(input, "birth_date").isEmpty()) {
            throw new Refused(400, "INVALID_INPUT");
        }
        JsonObject registered = new JsonObject();
        registered.addProperty("is_registered", participants.putIfAbsent(code, input) != null);
        JsonObject out = new JsonObject();
        out.add("result", registered);
        return out;
    }

    static String toWestern(String digits) {
        StringBuilder out = new StringBuilder();
        for (char c : digits.toCharArray()) {
            out.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        }
        return out.toString();
    }

    synchronized Object inviteGuest(JsonObject input) throws Refused {
        if (string(input, "name").trim().isEmpty()) {
            throw new Refused(400, "INVALID_INPUT");
        }
        guests.add(input);
        return new JsonObject();
    }

    /** The caller's club score, rank among the members (ties share a rank), and the club menu. */
    Object getClubInfo(HttpExchange exchange) throws Refused {
        MessengerServer.Account account = caller(exchange);
        int score = clubScores.getOrDefault(account.phone, 0);
        int rank = 1;
        for (Map.Entry<String, Integer> other : clubScores.entrySet()) {
            if (other.getValue() > score) {
                rank++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("score", "" + score);
        out.addProperty("rank", "" + rank);
        JsonArray items = new JsonArray();
        for (Map.Entry<String, List<String>> row : clubMenu.entrySet()) {
            JsonObject item = menuItem(row.getKey(), row.getValue().size() + " مورد");
            JsonArray subItems = new JsonArray();
            for (String sub : row.getValue()) {
                subItems.add(menuItem(sub, null));
            }
            item.add("items", subItems);
            items.add(item);
        }
        out.add("items", items);
        return out;
    }

    JsonObject menuItem(String text, String text2) {
        JsonObject item = new JsonObject();
        item.addProperty("text1", text);
        item.addProperty("text2", text2);
        item.addProperty("icon_url", url() + "icon/club");
        item.add("color1", grey(33));
        item.add("color2", grey(117));
        return item;
    }

    static JsonObject grey(int level) {
        JsonObject color = new JsonObject();
        color.addProperty("r", level);
        color.addProperty("g", level);
        color.addProperty("b", level);
        return color;
    }

    synchronized Object getKhnScore() {
        JsonArray result = new JsonArray();
        for (String[] score : showScores) {
            JsonObject row = new JsonObject();
            row.addProperty("ramzi", score[0]);
            row.addProperty("grade", score[1]);
            row.addProperty("score", score[2]);
            result.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    /** A member invites a mobile number once; each new invitation adds 10 to the member's score. */
    Object inviteFriend(HttpExchange exchange, JsonObject input) throws Refused {
        MessengerServer.Account account = caller(exchange);
        String phone = toWestern(string(input, "phone_number")).replaceFirst("^(\\+?98|0)", "");
        if (!phone.matches("9\\d{9}")) {
            throw new Refused(400, "INVALID_INPUT");
        }
        List<String> numbers = invited.computeIfAbsent(account.phone, id -> new ArrayList<>());
        synchronized (numbers) {
            if (!numbers.contains(phone)) {
                numbers.add(phone);
                clubScores.merge(account.phone, 10, Integer::sum);
            }
        }
        return new JsonObject();
    }

    /** A banner to the action, with its placeholder image (stubs/banners/ACTION.png, one colour an action). */
    JsonObject banner(String action, String payList) {
        JsonObject link = new JsonObject();
        link.addProperty("type", "action");
        link.addProperty("action", action);
        link.addProperty("pay_list_name", payList);
        JsonObject banner = new JsonObject();
        banner.addProperty("image_url", url() + "banners/" + action + ".png");
        banner.add("link", link);
        return banner;
    }

    /**
     * The home page: banners to the club, the rank estimate, the sign-up, the guest suggestion and
     * each pay list held, then a section of all apps when there are any.
     */
    synchronized Object getPage() {
        JsonArray banners = new JsonArray();
        for (String action : new String[]{"club", "estimateRank", "participate", "guestInvite"}) {
            banners.add(banner(action, null));
        }
        for (String name : payLists.keySet()) {
            banners.add(banner("payList", name));
        }
        JsonArray tags = new JsonArray();
        if (!apps.isEmpty()) {
            JsonObject tag = tag("app", "all");
            tag.addProperty("title", "برنامه ها");
            tags.add(tag);
        }
        JsonObject out = new JsonObject();
        out.add("banners", banners);
        out.add("tags", tags);
        return out;
    }

    /** One pay list by its name, as the first list of multi_list_resp; an unknown name is empty. */
    synchronized Object getListPay(JsonObject input) {
        String name = string(input, "list_name");
        JsonArray items = new JsonArray();
        for (String title : payLists.getOrDefault(name, new ArrayList<>())) {
            JsonObject item = new JsonObject();
            item.addProperty("id", name + "_" + items.size());
            item.addProperty("title", title);
            items.add(item);
        }
        JsonObject list = new JsonObject();
        list.add("item_list", items);
        JsonArray lists = new JsonArray();
        lists.add(list);
        JsonObject result = new JsonObject();
        result.add("multi_list_resp", lists);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    Object answer(HttpExchange exchange, String method, JsonObject input) throws Refused {
        switch (method) {
            case "getPage":
                return getPage();
            case "getListPay":
                return getListPay(input);
            case "getAppList":
                return getAppList(input);
            case "getAppDetail":
                return getAppDetail(input);
            case "getCommentList":
                return getCommentList(input);
            case "sendComment":
                return sendComment(exchange, input);
            case "getAppLink":
                return getAppLink(input);
            case "getMatchDates":
                return getMatchDates();
            case "getMatchList":
                return getMatchList(input);
            case "getMatch":
                return getMatch(input);
            case "getMatchNewsList":
                return getMatchNewsList(input);
            case "getMatchNews":
                return getMatchNews(input);
            case "estimateRank":
                return estimateRank(input);
            case "participate":
                return participate(input);
            case "inviteGuest":
                return inviteGuest(input);
            case "getClubInfo":
                return getClubInfo(exchange);
            case "getKhnScore":
                return getKhnScore();
            case "inviteFriend":
                return inviteFriend(exchange, input);
            default:
                throw new Refused(404, "NOT_FOUND");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        int code = 200;
        byte[] body;
        String type = "application/json";
        try {
            if (path.length == 3 && path[1].equals("apk")) {
                body = apk(exchange, path[2]);
                type = "application/octet-stream";
            } else if (path.length == 3 && path[1].equals("banners")) {
                body = Files.readAllBytes(Paths.get("stubs", "banners", path[2]));
                type = "image/png";
            } else {
                JsonElement input = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
                Object result = answer(exchange, path.length == 0 ? "" : path[path.length - 1],
                        input.isJsonObject() ? input.getAsJsonObject() : new JsonObject());
                body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused refused) {
            code = refused.code;
            body = ("{\"error\":\"" + refused.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"error\":\"INVALID_INPUT\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
