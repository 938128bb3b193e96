package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the content API server (TV guide, video, audio and course items, virtual channels
 * with their posts, comments and polls, news), for tests and runs on 127.0.0.1 only. It answers
 * network.ApiClient's JSON POSTs by path from state kept in memory. A caller is told apart by its
 * auth header; the account behind it is the messenger stand-in's session for that token. A wrong
 * or unknown input is refused with HTTP 400 (403 when it is not the caller's to change), which the
 * screens take as a failure. Streams live on media hosts it does not serve: getStreamUrlV hands
 * out the URL and prints what a player would fetch. It also answers the home page (getPage), the
 * news categories (getNewsCategories) and the caller's own channel (getMyPage), and serves its
 * banners' images from stubs/banners/. Joined with the store/sport stand-in (join), the two answer
 * together at this one's address.
 */
public class ContentServer {

    /** A refusal: the reply gets this HTTP code. */
    static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(String auth, JsonObject body, HttpExchange exchange) throws Refusal, IOException;
    }

    public class Channel {
        public final String id;
        public String title;
        public String image_url = "";
        public String description = "";
        public final MessengerServer.Account owner;
        public final Set<String> followers = ConcurrentHashMap.newKeySet();
        public final List<Post> posts = new ArrayList<>();

        Channel(String id, String title, MessengerServer.Account owner) {
            this.id = id;
            this.title = title;
            this.owner = owner;
        }

        JsonObject abs() {
            JsonObject abs = new JsonObject();
            abs.addProperty("vchannel_id", id);
            abs.addProperty("title", title);
            abs.addProperty("image_url", image_url);
            return abs;
        }

        JsonObject det(String auth) {
            JsonObject det = new JsonObject();
            det.add("object_abs", abs());
            det.addProperty("description", description);
            det.addProperty("count_follower", "" + followers.size());
            det.addProperty("is_following", followers.contains(auth));
            if (owner != null) {
                det.add("chat", owner.user());
            }
            return det;
        }
    }

    public class Post {
        public final String id;
        public final Channel channel;
        public final String title;
        public final String text;
        public String image_url = "";
        public String vod_id;
        public String aod_id;
        /** Set on a survey post: the poll it shows. */
        public Question question;
        final long created = System.currentTimeMillis();
        public final Set<String> likes = ConcurrentHashMap.newKeySet();
        public final List<Comment> comments = new ArrayList<>();

        Post(String id, Channel channel, String title, String text) {
            this.id = id;
            this.channel = channel;
            this.title = title;
            this.text = text;
        }

        JsonObject item(String auth) {
            JsonObject post = new JsonObject();
            post.addProperty("post_id", id);
            post.addProperty("text", text);
            post.addProperty("owner_url", channel.image_url);
            post.addProperty("count_like", "" + likes.size());
            post.addProperty("count_message", "" + comments.size());
            post.addProperty("is_liked", likes.contains(auth));
            post.addProperty("vod_id", vod_id);
            post.addProperty("aod_id", aod_id);
            JsonObject item = new JsonObject();
            item.addProperty("item_id", id);
            item.addProperty("title", title);
            item.addProperty("image_url", image_url);
            item.add("time", time(created));
            item.addProperty("vChannelItemType", "post");
            item.add("post", post);
            if (question != null) {
                JsonObject survey = new JsonObject();
                survey.add("question", question.json(auth));
                item.add("survey", survey);
            }
            return item;
        }
    }

    public class Comment {
        public final String id;
        public final String author;
        public final String message;
        final long created = System.currentTimeMillis();
        public final Set<String> likes = ConcurrentHashMap.newKeySet();
        public final List<Comment> replies = new ArrayList<>();

        Comment(String id, String author, String message) {
            this.id = id;
            this.author = author;
            this.message = message;
        }

        JsonObject json() {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("usertitle", author);
            comment.addProperty("message", message);
            comment.addProperty("avatar_url", "");
            comment.add("time", time(created));
            comment.addProperty("count_like", "" + likes.size());
            if (!replies.isEmpty()) {
                comment.add("reply_comment", replies.get(0).json());
                comment.addProperty("more_reply", replies.size() > 1);
                JsonObject tag = new JsonObject();
                tag.addProperty("type", "comment");
                tag.addProperty("id", id);
                comment.add("replies", tag);
            }
            return comment;
        }
    }

    public static class Question {
        public final String id;
        final String text;
        final String resultType;
        final Map<String, String> options = new LinkedHashMap<>();
        /** The option each caller chose, by auth token. */
        public final Map<String, String> votes = new ConcurrentHashMap<>();

        Question(String id, String text, String resultType) {
            this.id = id;
            this.text = text;
            this.resultType = resultType;
        }

        /** The question as the app reads it, with the votes so far and the caller's choice. */
        JsonObject json(String auth) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> entry : options.entrySet()) {
                JsonObject option = new JsonObject();
                option.addProperty("id", entry.getKey());
                option.addProperty("text", entry.getValue());
                option.addProperty("count", count(entry.getKey()));
                list.add(option);
            }
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("text", text);
            json.addProperty("result_type", resultType);
            json.addProperty("selected_id", votes.getOrDefault(auth, ""));
            json.add("selection_list", list);
            return json;
        }

        public int count(String option) {
            int count = 0;
            for (String vote : votes.values()) {
                if (vote.equals(option)) {
                    count++;
                }
            }
            return count;
        }
    }

    public static class News {
        public final String id;
        final String category;
        final String title;
        final String body;
        final long published;
        public int visits;

        News(String id, String category, String title, String body, long published) {
            this.id = id;
            this.category = category;
            this.title = title;
            this.body = body;
            this.published = published;
        }

        JsonObject json(boolean withBody) {
            JsonObject news = new JsonObject();
            news.addProperty("id", id);
            news.addProperty("title", title);
            news.addProperty("resTitle", category);
            news.addProperty("publishTime", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).format(new Date(published)));
            if (withBody) {
                news.addProperty("body", body);
            }
            return news;
        }
    }

    static class Programme {
        final String channelId;
        final JsonObject json;
        final long start;

        Programme(String channelId, JsonObject json, long start) {
            this.channelId = channelId;
            this.json = json;
            this.start = start;
        }
    }

    final Gson gson = new Gson();
    final MessengerServer messenger;
    private final HttpServer server;
    final Map<String, Handler> handlers = new HashMap<>();
    /** Lists by "type/list id": item JSON, or a Channel shown by its summary. */
    final Map<String, List<Object>> lists = new ConcurrentHashMap<>();
    /** Detail objects and stream URLs by "type/id". */
    final Map<String, JsonObject> details = new ConcurrentHashMap<>();
    final Map<String, String> streams = new ConcurrentHashMap<>();
    final List<JsonObject> tvChannels = new ArrayList<>();
    final List<Programme> programmes = new ArrayList<>();
    final Map<String, Channel> channels = new ConcurrentHashMap<>();
    final Map<String, Question> questions = new ConcurrentHashMap<>();
    final List<News> news = new ArrayList<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Comment ids reported, in order. */
    public final List<String> reports = new ArrayList<>();
    /** The store/sport stand-in this one answers together with (join), or null. */
    public StoreSportServer store;

    public ContentServer(MessengerServer messenger) throws IOException {
        this.messenger = messenger;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        handlers.put("getList", (auth, body, exchange) -> getList(auth, body));
        handlers.put("getCommentList", (auth, body, exchange) -> getList(auth, body));
        handlers.put("getObject", (auth, body, exchange) -> getObject(auth, body));
        handlers.put("getEPGPageTV", (auth, body, exchange) -> getEpgPage());
        handlers.put("getEPGListTV", (auth, body, exchange) -> getEpgList(body));
        handlers.put("getStreamUrlV", (auth, body, exchange) -> getStreamUrl(body));
        handlers.put("edit_bio", this::editBio);
        handlers.put("upload_avatar", this::uploadAvatar);
        handlers.put("actionOnObject", (auth, body, exchange) -> actionOnObject(auth, body));
        handlers.put("deletePost", this::deletePost);
        handlers.put("getNewsList", (auth, body, exchange) -> newsList(body, false));
        handlers.put("getMostVisitedNews", (auth, body, exchange) -> newsList(body, true));
        handlers.put("getNews", (auth, body, exchange) -> getNews(body));
        handlers.put("getRelatedNews", (auth, body, exchange) -> relatedNews(body));
        handlers.put("getNewsCategories", (auth, body, exchange) -> newsCategories());
        handlers.put("getPage", (auth, body, exchange) -> getPage(auth));
        handlers.put("getMyPage", (auth, body, exchange) -> getMyPage(auth));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        if (store != null) {
            store.stop();
        }
    }

    /**
     * Answers together with the store/sport stand-in, as the one backend behind the app's URLs
     * would: a method this one doesn't hold is the store/sport one's, getPage gives both servers'
     * banners and sections, and getCommentList asks whichever holds the object (a channel post or
     * comment here, an app there). Stopping this one then stops both.
     */
    public void join(StoreSportServer store) {
        this.store = store;
        handlers.put("getPage", (auth, body, exchange) -> {
            JsonObject page = (JsonObject) getPage(auth);
            JsonObject other = (JsonObject) store.getPage();
            page.getAsJsonArray("banners").addAll(other.getAsJsonArray("banners"));
            page.getAsJsonArray("tags").addAll(other.getAsJsonArray("tags"));
            return page;
        });
        handlers.put("getCommentList", (auth, body, exchange) -> {
            String id = string(body.getAsJsonObject("tag"), "id");
            return findPost(id) != null || findComment(id) != null ? getList(auth, body) : joined(exchange, "getCommentList", body);
        });
    }

    /** The store/sport stand-in's answer to the method; its refusal is this one's. */
    Object joined(HttpExchange exchange, String method, JsonObject body) throws Refusal {
        try {
            return store.answer(exchange, method, body);
        } catch (StoreSportServer.Refused refused) {
            throw new Refusal(refused.code, refused.getMessage());
        }
    }

    static JsonObject time(long millis) {
        JsonObject time = new JsonObject();
        Date date = new Date(millis);
        time.addProperty("en_date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(date));
        time.addProperty("fa_date", faDate(date));
        return time;
    }

    static String faDate(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTime(date);
        return String.format(Locale.US, "%d/%02d/%02d", calendar.getPersianYear(), calendar.getPersianMonth(), calendar.getPersianDay());
    }

    static String string(JsonObject data, String name) {
        JsonElement value = data == null ? null : data.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---- state a test or a run sets up ----

    /** Adds an item (its JSON as the app reads it) to the list type/listId. */
    public void add(String type, String listId, JsonObject item) {
        lists.computeIfAbsent(type + "/" + listId, k -> new ArrayList<>()).add(item);
    }

    private JsonObject item(String type, String listId, String idName, String id) {
        JsonObject abs = new JsonObject();
        abs.addProperty(idName, id);
        abs.addProperty("image_url", "");
        add(type, listId, abs);
        streams.put(type + "/" + id, "http://media.backend.example/" + type + "/" + id + ".mp4");
        return abs;
    }

    /** Where the media host serves an item's stream. */
    public String streamUrl(String type, String id) {
        return streams.get(type + "/" + id);
    }

    /** The media host stops serving an item's stream: getStreamUrlV refuses it from now on. */
    public void dropStream(String type, String id) {
        streams.remove(type + "/" + id);
    }

    public JsonObject vod(String listId, String id, String name, String description, String cast) {
        JsonObject abs = item("vod_film", listId, "vod_id", id);
        abs.addProperty("fa_name", name);
        abs.addProperty("genres", "");
        JsonObject det = new JsonObject();
        det.addProperty("description", description);
        det.addProperty("cast", cast);
        details.put("vod_film/" + id, det);
        return abs;
    }

    public JsonObject aod(String listId, String id, String title) {
        return aod(listId, id, title, "", "");
    }

    public JsonObject aod(String listId, String id, String title, String artist, String description) {
        JsonObject abs = item("aod_track", listId, "track_id", id);
        abs.addProperty("title", title);
        JsonObject det = new JsonObject();
        det.addProperty("artist", artist);
        det.addProperty("description", description);
        details.put("aod_track/" + id, det);
        return abs;
    }

    public JsonObject course(String listId, String id, String title, String group, String... sections) {
        JsonObject abs = item("course", listId, "course_id", id);
        abs.addProperty("title", title);
        abs.addProperty("group", group);
        JsonArray list = new JsonArray();
        for (String section : sections) {
            JsonObject object = new JsonObject();
            object.addProperty("section_title", section);
            list.add(object);
        }
        JsonObject det = new JsonObject();
        det.add("sections", list);
        details.put("course/" + id, det);
        return abs;
    }

    /** A TV channel: in the guide, in the list tv_channel/listId and with its live stream. */
    public JsonObject tvChannel(String listId, String id, String title, String description) {
        JsonObject abs = item("tv_channel", listId, "channel_id", id);
        abs.addProperty("title", title);
        tvChannels.add(abs);
        JsonObject det = new JsonObject();
        det.addProperty("description", description);
        details.put("tv_channel/" + id, det);
        return abs;
    }

    /** A programme of a channel's guide; times in seconds since the epoch. */
    public void programme(String channelId, String id, String title, long start, long end) {
        JsonObject json = new JsonObject();
        json.addProperty("episode_id", id);
        json.addProperty("title", title);
        json.addProperty("image_url", "");
        json.addProperty("start_time", start);
        json.addProperty("end_time", end);
        programmes.add(new Programme(channelId, json, start));
    }

    public Channel channel(String listId, String id, String title, MessengerServer.Account owner) {
        Channel channel = new Channel(id, title, owner);
        channels.put(id, channel);
        lists.computeIfAbsent("virtual_channel/" + listId, k -> new ArrayList<>()).add(channel);
        return channel;
    }

    public Post post(Channel channel, String id, String title, String text) {
        Post post = new Post(id, channel, title, text);
        channel.posts.add(0, post);
        return post;
    }

    /** A comment under a post, or a reply under a comment. */
    public Comment comment(Object parent, String id, String author, String message) {
        Comment comment = new Comment(id, author, message);
        (parent instanceof Post ? ((Post) parent).comments : ((Comment) parent).replies).add(comment);
        return comment;
    }

    /** A poll question; options alternate id and text. Gives the question as the app reads it. */
    public JsonObject question(String id, String text, String resultType, String... options) {
        Question question = new Question(id, text, resultType);
        for (int i = 0; i + 1 < options.length; i += 2) {
            question.options.put(options[i], options[i + 1]);
        }
        questions.put(id, question);
        return question.json("");
    }

    public Question question(String id) {
        return questions.get(id);
    }

    public News news(String id, String category, String title, String body, long published) {
        News item = new News(id, category, title, body, published);
        synchronized (news) {
            news.add(item);
        }
        return item;
    }

    // ---- methods ----

    private Comment findComment(List<Comment> comments, String id) {
        for (Comment comment : comments) {
            Comment found = comment.id.equals(id) ? comment : findComment(comment.replies, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    Comment findComment(String id) {
        for (Channel channel : channels.values()) {
            for (Post post : channel.posts) {
                Comment found = findComment(post.comments, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    Post findPost(String id) {
        for (Channel channel : channels.values()) {
            for (Post post : channel.posts) {
                if (post.id.equals(id)) {
                    return post;
                }
            }
        }
        return null;
    }

    /** 1-based first_index, last_index excluded; an empty page ends the list. */
    Object getList(String auth, JsonObject body) throws Refusal {
        JsonObject tag = body.getAsJsonObject("tag");
        String type = string(tag, "type");
        String id = string(tag, "id");
        List<JsonObject> all = new ArrayList<>();
        if (type.equals("vchannel_item")) {
            Channel channel = channels.get(id);
            if (channel == null) {
                throw new Refusal(400, "no channel " + id);
            }
            for (Post post : channel.posts) {
                all.add(post.item(auth));
            }
        } else if (type.equals("comment")) {
            Post post = findPost(id);
            Comment comment = post == null ? findComment(id) : null;
            if (post == null && comment == null) {
                throw new Refusal(400, "no post or comment " + id);
            }
            for (Comment each : post != null ? post.comments : comment.replies) {
                all.add(each.json());
            }
        } else {
            for (Object item : lists.getOrDefault(type + "/" + id, new ArrayList<>())) {
                all.add(item instanceof Channel ? ((Channel) item).abs() : (JsonObject) item);
            }
        }
        int first = Math.max(1, Integer.parseInt(string(body, "first_index").isEmpty() ? "1" : string(body, "first_index")));
        int last = Integer.parseInt(string(body, "last_index").isEmpty() ? "" + (first + 10) : string(body, "last_index"));
        JsonArray results = new JsonArray();
        for (int i = first - 1; i < Math.min(last - 1, all.size()); i++) {
            results.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.addProperty("total_count", all.size());
        return out;
    }

    Object getObject(String auth, JsonObject body) throws Refusal {
        String type = string(body, "type");
        String id = string(body, "id");
        JsonObject object;
        if (type.equals("virtual_channel")) {
            Channel channel = channels.get(id);
            object = channel == null ? null : channel.det(auth);
        } else {
            object = details.get(type + "/" + id);
        }
        if (object == null) {
            throw new Refusal(400, "no " + type + " " + id);
        }
        JsonObject out = new JsonObject();
        out.add("object", object);
        return out;
    }

    /** The guide's channels, the days that have programmes (and today), and the time now. */
    Object getEpgPage() {
        TreeMap<String, JsonObject> dates = new TreeMap<>();
        long now = System.currentTimeMillis();
        dates.put(faDate(new Date(now)), time(now));
        synchronized (programmes) {
            for (Programme programme : programmes) {
                dates.putIfAbsent(faDate(new Date(programme.start * 1000)), time(programme.start * 1000));
            }
        }
        JsonObject out = new JsonObject();
        out.add("tv_channels", gson.toJsonTree(tvChannels));
        out.add("avail_dates", gson.toJsonTree(new ArrayList<>(dates.values())));
        out.add("current_time", time(now));
        return out;
    }

    Object getEpgList(JsonObject body) throws Refusal {
        String channelId = string(body, "channel_id");
        String faDate = string(body, "fa_date");
        if (details.get("tv_channel/" + channelId) == null) {
            throw new Refusal(400, "no channel " + channelId);
        }
        List<Programme> day = new ArrayList<>();
        synchronized (programmes) {
            for (Programme programme : programmes) {
                if (programme.channelId.equals(channelId) && faDate(new Date(programme.start * 1000)).equals(faDate)) {
                    day.add(programme);
                }
            }
        }
        day.sort(Comparator.comparingLong(p -> p.start));
        JsonArray list = new JsonArray();
        for (Programme programme : day) {
            list.add(programme.json);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    Object getStreamUrl(JsonObject body) throws Refusal {
        String url = streams.get(string(body, "stream_type") + "/" + string(body, "stream_id"));
        if (url == null) {
            throw new Refusal(400, "no stream " + string(body, "stream_type") + " " + string(body, "stream_id"));
        }
        System.out.println("[content stand-in] a player now fetches " + url + " from the media host");
        JsonObject out = new JsonObject();
        out.addProperty("url", url);
        return out;
    }

    private List<Channel> own(String auth) throws Refusal {
        MessengerServer.Account account = messenger == null ? null : messenger.sessions.get(auth);
        List<Channel> own = new ArrayList<>();
        for (Channel channel : channels.values()) {
            if (account != null && channel.owner == account) {
                own.add(channel);
            }
        }
        if (own.isEmpty()) {
            throw new Refusal(403, "the caller has no channel");
        }
        return own;
    }

    Object editBio(String auth, JsonObject body, HttpExchange exchange) throws Refusal {
        for (Channel channel : own(auth)) {
            channel.description = string(body, "text");
        }
        return new JsonObject();
    }

    Object uploadAvatar(String auth, JsonObject body, HttpExchange exchange) throws Refusal {
        List<Channel> own = own(auth);
        String name = files.size() + "-" + exchange.getRequestHeaders().getFirst("fileName");
        files.put(name, (byte[]) exchange.getAttribute("body"));
        for (Channel channel : own) {
            channel.image_url = url() + "files/" + name;
        }
        JsonObject out = new JsonObject();
        out.addProperty("avatar_url", url() + "files/" + name);
        return out;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    Object actionOnObject(String auth, JsonObject body) throws Refusal {
        String type = string(body, "object_type");
        String id = string(body, "object_id");
        String action = string(body, "action");
        Set<String> likes = null;
        if (type.equals("virtual_channel") && channels.containsKey(id)) {
            if (action.equals("follow")) {
                channels.get(id).followers.add(auth);
                return new JsonObject();
            } else if (action.equals("unfollow")) {
                channels.get(id).followers.remove(auth);
                return new JsonObject();
            }
        } else if (type.equals("vchannel_post") && findPost(id) != null) {
            likes = findPost(id).likes;
        } else if (type.equals("comment") && findComment(id) != null) {
            likes = findComment(id).likes;
            if (action.equals("report_comment")) {
                synchronized (reports) {
                    reports.add(id);
                }
                return new JsonObject();
            }
        } else if (type.equals("question") && questions.containsKey(id) && action.equals("select_item")
                && questions.get(id).options.containsKey(string(body, "arg1"))) {
            questions.get(id).votes.put(auth, string(body, "arg1"));
            return new JsonObject();
        }
        if (likes != null && action.equals("like")) {
            likes.add(auth);
            return new JsonObject();
        } else if (likes != null && action.equals("remove_like")) {
            likes.remove(auth);
            return new JsonObject();
        }
        throw new Refusal(400, action + " on " + type + " " + id);
    }

    Object deletePost(String auth, JsonObject body, HttpExchange exchange) throws Refusal {
        Post post = findPost(string(body, "item_id"));
        if (post == null) {
            throw new Refusal(400, "no post " + string(body, "item_id"));
        }
        if (!own(auth).contains(post.channel)) {
            throw new Refusal(403, "not the caller's post");
        }
        post.channel.posts.remove(post);
        return new JsonObject();
    }

    private List<News> sortedNews(String category, boolean byVisits) {
        List<News> list = new ArrayList<>();
        synchronized (news) {
            for (News item : news) {
                if (category.isEmpty() || item.category.equals(category)) {
                    list.add(item);
                }
            }
        }
        list.sort(byVisits ? Comparator.comparingInt((News n) -> -n.visits) : Comparator.comparingLong((News n) -> -n.published));
        return list;
    }

    private static Object newsOutput(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("newsList", list);
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    /** Ten a page, pages from 0. */
    Object newsList(JsonObject body, boolean byVisits) {
        List<News> list = sortedNews(string(body, "category_id"), byVisits);
        int page = body.has("page") ? body.get("page").getAsInt() : 0;
        JsonArray out = new JsonArray();
        for (int i = page * 10; i < Math.min(page * 10 + 10, list.size()); i++) {
            out.add(list.get(i).json(false));
        }
        return newsOutput(out);
    }

    private News findNews(String id) throws Refusal {
        synchronized (news) {
            for (News item : news) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
        }
        throw new Refusal(400, "no news " + id);
    }

    /** The whole article; each read counts as a visit. */
    Object getNews(JsonObject body) throws Refusal {
        News item = findNews(string(body, "id"));
        item.visits++;
        JsonObject out = new JsonObject();
        out.add("result", item.json(true));
        return out;
    }

    /** The newest other articles of the same category, five at most. */
    Object relatedNews(JsonObject body) throws Refusal {
        News item = findNews(string(body, "id"));
        JsonArray out = new JsonArray();
        for (News other : sortedNews(item.category, false)) {
            if (other != item && out.size() < 5) {
                out.add(other.json(false));
            }
        }
        return newsOutput(out);
    }

    /** The categories of the news held, in the order they first appear. */
    Object newsCategories() {
        Set<String> categories = new LinkedHashSet<>();
        synchronized (news) {
            for (News item : news) {
                categories.add(item.category);
            }
        }
        JsonArray result = new JsonArray();
        for (String category : categories) {
            JsonObject object = new JsonObject();
            object.addProperty("id", category);
            object.addProperty("title", category);
            object.addProperty("thumb_Url", "");
            result.add(object);
        }
        JsonObject out = new JsonObject();
        out.add("result", result);
        return out;
    }

    /** A banner to the action, with its placeholder image (stubs/banners/ACTION.png, one colour an action). */
    JsonObject banner(String action) {
        JsonObject link = new JsonObject();
        link.addProperty("type", "action");
        link.addProperty("action", action);
        JsonObject banner = new JsonObject();
        banner.addProperty("image_url", url() + "banners/" + action + ".png");
        banner.add("link", link);
        return banner;
    }

    /**
     * The home page: banners to the news (when there is any) and to the caller's own channel
     * (when there is one), then one section for each list held, by type and list id.
     */
    Object getPage(String auth) {
        JsonArray banners = new JsonArray();
        if (!news.isEmpty()) {
            banners.add(banner("news"));
        }
        try {
            own(auth);
            banners.add(banner("myPage"));
        } catch (Refusal none) {
            // no channel of the caller's own
        }
        JsonArray tags = new JsonArray();
        for (String list : new TreeSet<>(lists.keySet())) {
            JsonObject tag = new JsonObject();
            tag.addProperty("type", list.substring(0, list.indexOf('/')));
            tag.addProperty("id", list.substring(list.indexOf('/') + 1));
            tag.addProperty("title", list.substring(list.indexOf('/') + 1));
            tags.add(tag);
        }
        JsonObject out = new JsonObject();
        out.add("banners", banners);
        out.add("tags", tags);
        return out;
    }

    Object getMyPage(String auth) throws Refusal {
        JsonObject out = new JsonObject();
        out.addProperty("vchannel_id", own(auth).get(0).id);
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int code = 200;
        byte[] reply;
        try {
            byte[] request = read(exchange.getRequestBody());
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                reply = files.get(path.substring(6));
            } else if (path.startsWith("banners/")) {
                reply = Files.readAllBytes(Paths.get("stubs", path));
            } else {
                Handler handler = handlers.get(path);
                if (handler == null && store != null) {
                    handler = (auth, body, joinedExchange) -> joined(joinedExchange, path, body);
                }
                if (handler == null) {
                    throw new Refusal(404, "no method " + path);
                }
                exchange.setAttribute("body", request);
                JsonObject body = null;
                if (!path.equals("upload_avatar") && request.length > 0) {
                    JsonElement parsed = new JsonParser().parse(new String(request, StandardCharsets.UTF_8));
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                }
                String auth = exchange.getRequestHeaders().getFirst("auth");
                reply = gson.toJson(handler.handle(auth == null ? "" : auth, body == null ? new JsonObject() : body, exchange))
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            code = refusal.code;
            reply = ("{\"error\":" + gson.toJson(refusal.getMessage()) + "}").getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            reply = ("{\"error\":" + gson.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
