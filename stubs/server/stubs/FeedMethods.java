package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The messenger stand-in's methods for the photo feed (pages, posts, comments, follows, events, purchases), with their state in memory. Registers them
 * in MessengerServer.methods. Each account gets a default page on its first feed call and may
 * make up to 10; it acts as the page it last opened with getMyProfileInfo, else its default one.
 * Files come in parts to /feed/upload and are served from /feed/file/. Reports go to moderators
 * it can't reach: each is printed and kept in reports. The payment gateway is the app's own
 * stand-in; an order counts as paid only when setFinalPayment says so.
 */
public class FeedMethods {
    private static final Pattern USERNAME = Pattern.compile("^[a-z0-9_.]{3,30}$");
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
    final MessengerServer server;
    private int seq;
    /** What a page is beside its id, username and followers, by page id. */
    final Map<String, PageState> states = new ConcurrentHashMap<>();
    /** The account's pages (the default one first) and the one it acts as, by account id. */
    final Map<Integer, List<MessengerServer.Page>> ownPages = new ConcurrentHashMap<>();
    final Map<Integer, MessengerServer.Page> acting = new ConcurrentHashMap<>();
    /** Posts, comments, events and orders, oldest first. */
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    final List<Event> events = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    public final List<JsonObject> reports = new ArrayList<>();

    public static class PageState {
        MessengerServer.Account owner;
        /** A username set after the page was made; null keeps the page's own. */
        public String username;
        public String name = "", bio = "", email = "", phone = "", website = "", photo = "";
        public boolean isDefault, isPrivate, isPage, isVerified, messageAllowed = true, salePermission;
        /** Pending follow requests to this page, oldest first. */
        final List<Event> requests = new ArrayList<>();
        final Set<String> blocked = new LinkedHashSet<>();
        /** Bookmarked post ids, oldest first. */
        final Set<String> bookmarks = new LinkedHashSet<>();
        int newRequests, newEvents;
    }

    public static class Post {
        public final String id;
        public final MessengerServer.Page page;
        public String caption = "", fileUrl = "", type = "Picture";
        public int width, height, views;
        public boolean allowComment = true, forSale;
        public int price;
        public String[] productTypes;
        String shareUrl;
        final long time = System.currentTimeMillis() / 1000;
        /** Ids of the pages that liked it, in order. */
        final Set<String> likes = new LinkedHashSet<>();

        Post(String id, MessengerServer.Page page) {
            this.id = id;
            this.page = page;
        }
    }

    public static class Comment {
        final String id;
        final Post post;
        final MessengerServer.Page page;
        final Comment parent;
        final String content;
        final Set<String> likes = new LinkedHashSet<>();

        Comment(String id, Post post, MessengerServer.Page page, Comment parent, String content) {
            this.id = id;
            this.post = post;
            this.page = page;
            this.parent = parent;
            this.content = content;
        }
    }

    /** What a page hears of: model is InstaNewEventObject's ModelEnum. */
    static class Event {
        final String id;
        final MessengerServer.Page to, from;
        final String model;
        final Post post;
        final long time = System.currentTimeMillis() / 1000;

        Event(String id, MessengerServer.Page to, MessengerServer.Page from, String model, Post post) {
            this.id = id;
            this.to = to;
            this.from = from;
            this.model = model;
            this.post = post;
        }
    }

    public static class Order {
        public final String id;
        final Post post;
        final MessengerServer.Page buyer;
        public final String productType;
        public final int count;
        public boolean paid, finalized, read;
        final long time = System.currentTimeMillis() / 1000;

        Order(String id, Post post, MessengerServer.Page buyer, String productType, int count) {
            this.id = id;
            this.post = post;
            this.buyer = buyer;
            this.productType = productType;
            this.count = count;
        }
    }

    static class Upload {
        final String fileId, hashRequest, name;
        final long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        int parts;
        String hashReceive;

        Upload(String fileId, String hashRequest, String name, long size) {
            this.fileId = fileId;
            this.hashRequest = hashRequest;
            this.name = name;
            this.size = size;
        }
    }

    FeedMethods(MessengerServer server) {
        this.server = server;
        server.addContext("/feed/upload", this::uploadPart);
        server.addContext("/feed/file/", this::file);
        put("getProfiles", (caller, data) -> myProfiles(caller));
        put("getMyProfiles", (caller, data) -> myProfiles(caller));
        put("getProfileInfo", (caller, data) -> profileInfo(caller, page(data, "target_profile_id")));
        put("getMyProfileInfo", this::getMyProfileInfo);
        put("getInstaProfileInfo", (caller, data) -> profileInfo(caller, own(caller, string(data, "target_profile_id"))));
        put("createProfile", this::createProfile);
        put("getProfileInfoUpdate", this::updateProfile);
        put("updateProfilePhoto", this::updateProfilePhoto);
        put("isUsernameExist", this::isUsernameExist);
        put("checkRubinoUsername", (caller, data) -> {
            JsonObject out = new JsonObject();
            out.addProperty("exist", byUsername(string(data, "username")) != null);
            return out;
        });
        put("getTopProfiles", this::getTopProfiles);
        put("getSuggestedProfiles", this::getSuggestedProfiles);
        put("searchProfiles", this::searchProfiles);
        put("getFollowList", this::getFollowList);
        put("getPostLikeProfiles", (caller, data) -> profiles(caller, data, pagesById(post(caller, data, "post_id").likes)));
        put("getCommentLikeProfiles", (caller, data) -> profiles(caller, data, pagesById(comment(caller, data).likes)));
        put("requestFollow", this::requestFollow);
        put("actionOnRequest", this::actionOnRequest);
        put("getFollowRequests", this::getFollowRequests);
        put("setBlockProfile", this::setBlockProfile);
        put("getRecentPosts", this::getRecentPosts);
        put("getProfilePosts", this::getProfilePosts);
        put("getMyProfilePosts", (caller, data) -> posts(caller, data, postsOf(me(caller))));
        put("getMyBookmarkedPosts", this::getMyBookmarkedPosts);
        put("getPosts", this::getPosts);
        put("getPostsByInsta", this::getPostsByInsta);
        put("getRelatedExplorePosts", this::getRelatedExplorePosts);
        put("getHashTagPosts", this::getHashTagPosts);
        put("getTopHashTags", (caller, data) -> hashTags(caller, data, ""));
        put("searchHashTags", (caller, data) -> hashTags(caller, data, string(data, "content").replace("#", "")));
        put("requestUploadFile", this::requestUploadFile);
        put("sendFileError", this::sendFileError);
        put("addPost", this::addPost);
        put("updatePost", this::updatePost);
        put("likeAction", this::likeAction);
        put("bookmarkAction", this::bookmarkAction);
        put("getShareLink", this::getShareLink);
        put("removeRecord", this::removeRecord);
        put("reportInsta", this::report);
        put("getComments", this::getComments);
        put("getReplies", this::getReplies);
        put("addComment", this::addComment);
        put("replyComment", this::addComment);
        put("getNewEvents", this::getNewEvents);
        put("setOrderPayment", this::setOrderPayment);
        put("setFinalPayment", this::setFinalPayment);
        put("getSaleList", (caller, data) -> records(data, sales(me(caller), null), this::sale));
        put("getPostSaleList", (caller, data) -> records(data, sales(me(caller), ownPost(caller, data)), this::sale));
        put("getPurchaseList", this::getPurchaseList);
        put("setRead", this::setRead);
    }

    /** Registers a method; a fault in it is printed before the server answers SERVER_ERROR. */
    private void put(String name, MessengerServer.Method method) {
        server.methods.put(name, (caller, data) -> {
            synchronized (this) {
                try {
                    return method.handle(caller, data == null ? new JsonObject() : data);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        });
    }

    private static MessengerServer.Failure invalid() {
        return new MessengerServer.Failure("INVALID_INPUT");
    }

    private static String string(JsonObject data, String name) {
        return MessengerServer.string(data, name);
    }

    private static boolean bool(JsonObject data, String name) {
        JsonElement value = data.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    // ---- pages

    /** Makes a page for an account (the first one is its default page). */
    public MessengerServer.Page addPage(MessengerServer.Account owner, String username) {
        MessengerServer.Page page = server.page(nextId(), username);
        PageState state = state(page);
        state.owner = owner;
        List<MessengerServer.Page> list = ownPages.computeIfAbsent(owner.id, i -> new ArrayList<>());
        state.isDefault = list.isEmpty();
        state.name = (owner.first_name + " " + owner.last_name).trim();
        list.add(page);
        return page;
    }

    public PageState state(MessengerServer.Page page) {
        return states.computeIfAbsent(page.id, i -> new PageState());
    }

    /** The account's pages; an account's first feed call gives it its default page. */
    List<MessengerServer.Page> pagesOf(MessengerServer.Account account) {
        if (!ownPages.containsKey(account.id)) {
            addPage(account, "user" + account.id);
        }
        return ownPages.get(account.id);
    }

    /** The page the caller acts as; a caller without a session is refused. */
    MessengerServer.Page me(MessengerServer.Account caller) throws MessengerServer.Failure {
        if (caller == null) {
            throw invalid();
        }
        return viewer(caller);
    }

    /** The page the caller acts as, or null for a caller without a session. */
    MessengerServer.Page viewer(MessengerServer.Account caller) {
        if (caller == null) {
            return null;
        }
        MessengerServer.Page page = acting.get(caller.id);
        return page != null && pagesOf(caller).contains(page) ? page : pagesOf(caller).get(0);
    }

    MessengerServer.Page page(JsonObject data, String name) throws MessengerServer.Failure {
        MessengerServer.Page page = server.pages.get(string(data, name));
        if (page == null) {
            throw invalid();
        }
        return page;
    }

    /** One of the caller's own pages. */
    MessengerServer.Page own(MessengerServer.Account caller, String id) throws MessengerServer.Failure {
        if (caller == null) {
            throw invalid();
        }
        for (MessengerServer.Page page : pagesOf(caller)) {
            if (page.id.equals(id)) {
                return page;
            }
        }
        throw invalid();
    }

    String username(MessengerServer.Page page) {
        return state(page).username != null ? state(page).username : page.username;
    }

    MessengerServer.Page byUsername(String username) {
        for (MessengerServer.Page page : server.pages.values()) {
            if (username(page).equalsIgnoreCase(username)) {
                return page;
            }
        }
        return null;
    }

    boolean follows(MessengerServer.Page follower, MessengerServer.Page page) {
        return follower != null && page.followers.contains(follower);
    }

    boolean sameOwner(MessengerServer.Page a, MessengerServer.Page b) {
        return a != null && (a == b || state(a).owner != null && state(a).owner == state(b).owner);
    }

    /** Whether the viewer may see the page's posts. */
    boolean canSee(MessengerServer.Page viewer, MessengerServer.Page page) {
        if (viewer != null && state(page).blocked.contains(viewer.id)) {
            return false;
        }
        return !state(page).isPrivate || sameOwner(viewer, page) || follows(viewer, page);
    }

    Event request(MessengerServer.Page from, MessengerServer.Page to) {
        for (Event event : state(to).requests) {
            if (event.from == from) {
                return event;
            }
        }
        return null;
    }

    List<MessengerServer.Page> following(MessengerServer.Page page) {
        List<MessengerServer.Page> list = new ArrayList<>();
        for (MessengerServer.Page other : allPages()) {
            if (other.followers.contains(page)) {
                list.add(other);
            }
        }
        return list;
    }

    List<MessengerServer.Page> allPages() {
        List<MessengerServer.Page> list = new ArrayList<>(server.pages.values());
        list.sort(Comparator.comparing(p -> p.id));
        return list;
    }

    List<MessengerServer.Page> pagesById(Set<String> ids) {
        List<MessengerServer.Page> list = new ArrayList<>();
        for (String id : ids) {
            if (server.pages.containsKey(id)) {
                list.add(server.pages.get(id));
            }
        }
        return list;
    }

    /** The page as the viewer sees it; its owner also gets its unread counters. */
    JsonObject profile(MessengerServer.Page page, MessengerServer.Page viewer) {
        PageState state = state(page);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", page.id);
        profile.addProperty("username", username(page));
        profile.addProperty("name", state.name.isEmpty() ? username(page) : state.name);
        profile.addProperty("bio", state.bio);
        profile.addProperty("email", state.email);
        profile.addProperty("phone", state.phone);
        profile.addProperty("website", state.website);
        profile.addProperty("full_thumbnail_url", state.photo);
        profile.addProperty("full_photo_url", state.photo);
        if (state.owner != null) {
            profile.addProperty("messenger_user_id", String.valueOf(state.owner.id));
        }
        profile.addProperty("is_default", state.isDefault);
        profile.addProperty("is_page", state.isPage);
        profile.addProperty("is_private", state.isPrivate);
        profile.addProperty("is_verified", state.isVerified);
        profile.addProperty("is_message_allowed", state.messageAllowed);
        profile.addProperty("sale_permission", state.salePermission);
        profile.addProperty("post_count", String.valueOf(postsOf(page).size()));
        profile.addProperty("follower_count", String.valueOf(page.followers.size()));
        profile.addProperty("following_count", String.valueOf(following(page).size()));
        if (sameOwner(viewer, page)) {
            profile.addProperty("new_follow_request_count", String.valueOf(state.newRequests));
            profile.addProperty("new_general_count", String.valueOf(state.newEvents));
            int unread = 0;
            for (Order order : sales(page, null)) {
                unread += order.read ? 0 : 1;
            }
            profile.addProperty("count_sale_unread", unread);
            profile.addProperty("count_purchase", purchases(page).size());
        }
        return profile;
    }

    Object myProfiles(MessengerServer.Account caller) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        JsonArray profiles = new JsonArray();
        for (MessengerServer.Page page : pagesOf(caller)) {
            profiles.add(profile(page, me));
        }
        JsonObject out = new JsonObject();
        out.add("profiles", profiles);
        return out;
    }

    JsonObject profileInfo(MessengerServer.Account caller, MessengerServer.Page page) {
        MessengerServer.Page me = viewer(caller);
        JsonObject out = new JsonObject();
        out.add("profile", profile(page, me));
        out.addProperty("in_following_list", follows(me, page));
        out.addProperty("i_request", me != null && request(me, page) != null);
        out.addProperty("in_blocked_list", me != null && state(me).blocked.contains(page.id));
        return out;
    }

    /** The caller's own page, which it acts as from now on. */
    Object getMyProfileInfo(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page page = own(caller, string(data, "target_profile_id"));
        acting.put(caller.id, page);
        return profileInfo(caller, page);
    }

    void checkUsername(String username, MessengerServer.Page page) throws MessengerServer.Failure {
        MessengerServer.Page holder = byUsername(username);
        if (!USERNAME.matcher(username).matches() || holder != null && holder != page) {
            throw invalid();
        }
    }

    Object createProfile(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        me(caller);
        String username = string(data, "username").toLowerCase();
        checkUsername(username, null);
        if (pagesOf(caller).size() >= 10) {
            throw invalid();
        }
        MessengerServer.Page page = addPage(caller, username);
        edit(state(page), data);
        if (state(page).name.isEmpty()) {
            state(page).name = username;
        }
        return profileInfo(caller, page);
    }

    static void edit(PageState state, JsonObject data) {
        state.name = data.has("name") ? string(data, "name") : state.name;
        state.bio = data.has("bio") ? string(data, "bio") : state.bio;
        state.email = data.has("email") ? string(data, "email") : state.email;
        state.website = data.has("website") ? string(data, "website") : state.website;
        state.phone = data.has("phone") ? string(data, "phone") : state.phone;
    }

    /** The caller's page profile_id, or without one its default page (its account's). */
    MessengerServer.Page ownOrDefault(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        if (data.has("profile_id")) {
            return own(caller, string(data, "profile_id"));
        }
        me(caller);
        return pagesOf(caller).get(0);
    }

    Object updateProfile(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page page = ownOrDefault(caller, data);
        if (data.has("username")) {
            String username = string(data, "username").toLowerCase();
            checkUsername(username, page);
            state(page).username = username;
        }
        edit(state(page), data);
        return profileInfo(caller, page);
    }

    Object isUsernameExist(MessengerServer.Account caller, JsonObject data) {
        MessengerServer.Page page = byUsername(string(data, "username"));
        JsonObject out = new JsonObject();
        out.addProperty("exist", page != null);
        if (page != null) {
            out.add("profile", profile(page, viewer(caller)));
        }
        return out;
    }

    /** A page list as the viewer sees it, with its follow, request and block marks. */
    JsonObject profileList(MessengerServer.Page me, List<MessengerServer.Page> pages) {
        JsonArray profiles = new JsonArray(), followingList = new JsonArray(), requested = new JsonArray(), blocked = new JsonArray();
        for (MessengerServer.Page page : pages) {
            profiles.add(profile(page, me));
            if (follows(me, page)) {
                followingList.add(page.id);
            }
            if (me != null && request(me, page) != null) {
                requested.add(page.id);
            }
            if (me != null && state(me).blocked.contains(page.id)) {
                blocked.add(page.id);
            }
        }
        JsonObject out = new JsonObject();
        out.add("profiles", profiles);
        out.add("following_list", followingList);
        out.add("i_request", requested);
        out.add("i_blocked", blocked);
        return out;
    }

    Object profiles(MessengerServer.Account caller, JsonObject data, List<MessengerServer.Page> pages) {
        return profileList(viewer(caller), page(pages, data, p -> p.id));
    }

    /** Pages others may find: not blocking the viewer, most followed first. */
    List<MessengerServer.Page> findable(MessengerServer.Page me) {
        List<MessengerServer.Page> list = new ArrayList<>();
        for (MessengerServer.Page page : allPages()) {
            if (me == null || !state(page).blocked.contains(me.id)) {
                list.add(page);
            }
        }
        list.sort(Comparator.comparing((MessengerServer.Page p) -> -p.followers.size()));
        return list;
    }

    Object getTopProfiles(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        List<MessengerServer.Page> list = findable(me);
        return profileList(me, list.subList(0, Math.min(20, list.size())));
    }

    Object getSuggestedProfiles(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        List<MessengerServer.Page> list = new ArrayList<>();
        for (MessengerServer.Page page : findable(me)) {
            if (!sameOwner(me, page) && !follows(me, page) && request(me, page) == null) {
                list.add(page);
            }
        }
        return profiles(caller, data, list);
    }

    Object searchProfiles(MessengerServer.Account caller, JsonObject data) {
        String text = string(data, "username").toLowerCase();
        List<MessengerServer.Page> list = new ArrayList<>();
        for (MessengerServer.Page page : findable(viewer(caller))) {
            if (!text.isEmpty() && (username(page).toLowerCase().contains(text) || state(page).name.toLowerCase().contains(text))) {
                list.add(page);
            }
        }
        return profiles(caller, data, list);
    }

    /** A page's followers (oldest first) or the pages it follows, after max_id, limit at a time. */
    Object getFollowList(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page page = page(data, "target_profile_id");
        boolean followingList = "Following".equals(string(data, "f_type"));
        return profiles(caller, data, followingList ? following(page) : page.followers);
    }

    Object requestFollow(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller), page = page(data, "followee_id");
        if (sameOwner(me, page)) {
            throw invalid();
        }
        Event pending = request(me, page);
        if ("Unfollow".equals(string(data, "f_type"))) {
            page.followers.remove(me);
            state(page).requests.remove(pending);
        } else if (!follows(me, page) && pending == null) {
            if (state(page).blocked.contains(me.id)) {
                throw invalid();
            }
            if (state(page).isPrivate) {
                Event request = event(page, me, "Request", null);
                state(page).requests.add(request);
                state(page).newRequests++;
            } else {
                page.followers.add(me);
                event(page, me, "Following", null);
            }
        }
        return null;
    }

    /** Accepts or declines a follow request to one of the caller's pages. */
    Object actionOnRequest(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        me(caller);
        String id = string(data, "request_id");
        for (MessengerServer.Page page : pagesOf(caller)) {
            for (Event request : state(page).requests) {
                if (request.id.equals(id)) {
                    state(page).requests.remove(request);
                    events.remove(request);
                    if ("Accept".equals(string(data, "action"))) {
                        page.followers.add(request.from);
                        event(request.from, page, "YouFollowing", null);
                    }
                    return null;
                }
            }
        }
        throw invalid();
    }

    /** The requests to the acting page, newest first, paged by the id of the page asking. */
    Object getFollowRequests(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        state(me).newRequests = 0;
        List<Event> list = new ArrayList<>(state(me).requests);
        Collections.reverse(list);
        JsonArray requests = new JsonArray();
        for (Event request : page(list, data, e -> e.from.id)) {
            requests.add(event(request, me));
        }
        JsonObject out = new JsonObject();
        out.add("requests", requests);
        return out;
    }

    Object setBlockProfile(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller), page = page(data, "blocked_id");
        if ("Unblock".equals(string(data, "action"))) {
            state(me).blocked.remove(page.id);
        } else if (!sameOwner(me, page)) {
            state(me).blocked.add(page.id);
            page.followers.remove(me);
            me.followers.remove(page);
            state(page).requests.remove(request(me, page));
            state(me).requests.remove(request(page, me));
        }
        return null;
    }

    // ---- posts

    /** A post of the page, as if made through addPost. */
    public Post addPost(MessengerServer.Page page, String caption) {
        Post post = new Post(nextId(), page);
        post.caption = caption;
        posts.add(post);
        return post;
    }

    List<Post> postsOf(MessengerServer.Page page) {
        List<Post> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).page == page) {
                list.add(posts.get(i));
            }
        }
        return list;
    }

    /** Every post the viewer may see, newest first. */
    List<Post> visiblePosts(MessengerServer.Page me) {
        List<Post> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (canSee(me, posts.get(i).page)) {
                list.add(posts.get(i));
            }
        }
        return list;
    }

    Post post(MessengerServer.Account caller, JsonObject data, String name) throws MessengerServer.Failure {
        for (Post post : visiblePosts(viewer(caller))) {
            if (post.id.equals(string(data, name))) {
                return post;
            }
        }
        throw invalid();
    }

    Post ownPost(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Post post = post(caller, data, "post_id");
        if (!sameOwner(me(caller), post.page)) {
            throw invalid();
        }
        return post;
    }

    JsonObject post(Post post, MessengerServer.Page viewer) {
        JsonObject out = new JsonObject();
        out.addProperty("id", post.id);
        out.addProperty("profile_id", post.page.id);
        out.add("profile", profile(post.page, viewer));
        out.addProperty("caption", post.caption);
        out.addProperty("time", post.time);
        out.addProperty("file_type", post.type);
        out.addProperty("full_file_url", post.fileUrl);
        out.addProperty("full_thumbnail_url", post.fileUrl);
        out.addProperty("width", post.width);
        out.addProperty("height", post.height);
        out.addProperty("size", "Video".equals(post.type) ? 2 : 1);
        out.addProperty("likes_count", String.valueOf(post.likes.size()));
        out.addProperty("comment_count", String.valueOf(commentsOf(post, null).size()));
        out.addProperty("view_count", String.valueOf(post.views));
        out.addProperty("allow_show_comment", post.allowComment);
        out.addProperty("is_for_sale", post.forSale);
        out.addProperty("sale_price", String.valueOf(post.price));
        out.add("product_types", server.gson.toJsonTree(post.productTypes));
        if (post.shareUrl != null) {
            out.addProperty("share_url", post.shareUrl);
        }
        return out;
    }

    /** A page of posts after max_id, with which of them the viewer liked and bookmarked. */
    JsonObject posts(MessengerServer.Account caller, JsonObject data, List<Post> list) {
        MessengerServer.Page me = viewer(caller);
        JsonArray array = new JsonArray(), liked = new JsonArray(), bookmarked = new JsonArray();
        for (Post post : page(list, data, p -> p.id)) {
            array.add(post(post, me));
            if (me != null && post.likes.contains(me.id)) {
                liked.add(post.id);
            }
            if (me != null && state(me).bookmarks.contains(post.id)) {
                bookmarked.add(post.id);
            }
        }
        JsonObject out = new JsonObject();
        out.add("posts", array);
        out.add("liked_posts", liked);
        out.add("bookmarked_posts", bookmarked);
        return out;
    }

    /** Any posts the caller may see, of one page when target_profile_id is given. */
    Object getPosts(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        List<Post> list = visiblePosts(me(caller));
        list.removeIf(post -> data.has("target_profile_id") && !post.page.id.equals(string(data, "target_profile_id")));
        return posts(caller, data, list);
    }

    /** The acting page's posts and those of the pages it follows. */
    Object getRecentPosts(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        List<Post> list = new ArrayList<>();
        for (Post post : visiblePosts(me)) {
            if (post.page == me || follows(me, post.page)) {
                list.add(post);
            }
        }
        return posts(caller, data, list);
    }

    Object getProfilePosts(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page page = page(data, "target_profile_id");
        return posts(caller, data, canSee(viewer(caller), page) ? postsOf(page) : new ArrayList<>());
    }

    Object getMyBookmarkedPosts(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        List<Post> list = new ArrayList<>();
        for (Post post : visiblePosts(me)) {
            if (state(me).bookmarks.contains(post.id)) {
                list.add(post);
            }
        }
        list.sort(Comparator.comparing((Post p) -> -new ArrayList<>(state(me).bookmarks).indexOf(p.id)));
        return posts(caller, data, list);
    }

    /** Explore: public posts of others, newest first. */
    List<Post> explore(MessengerServer.Page me) {
        List<Post> list = new ArrayList<>();
        for (Post post : visiblePosts(me)) {
            if (!sameOwner(me, post.page) && !state(post.page).isPrivate) {
                list.add(post);
            }
        }
        return list;
    }

    Object getPostsByInsta(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        List<Post> list = explore(me(caller));
        data.addProperty("limit", 30);
        return posts(caller, data, list);
    }

    /** The chosen post, then the other explore posts from the index start_id; "" ends the list. */
    Object getRelatedExplorePosts(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        Post selected = post(caller, data, "post_id");
        List<Post> list = explore(me);
        list.remove(selected);
        int start = string(data, "start_id").isEmpty() ? 0 : Integer.parseInt(string(data, "start_id"));
        int limit = data.has("limit") && data.get("limit").getAsInt() > 0 ? data.get("limit").getAsInt() : 10;
        JsonArray related = new JsonArray();
        for (int i = Math.max(0, start); start >= 0 && i < Math.min(list.size(), start + limit); i++) {
            related.add(post(list.get(i), me));
        }
        JsonObject out = new JsonObject();
        out.add("selected_post", post(selected, me));
        out.add("related_posts", related);
        out.addProperty("next_start_id", start >= 0 && start + limit < list.size() ? String.valueOf(start + limit) : "");
        return out;
    }

    static Set<String> tags(String caption) {
        Set<String> tags = new LinkedHashSet<>();
        Matcher matcher = HASHTAG.matcher(caption);
        while (matcher.find()) {
            tags.add(matcher.group(1));
        }
        return tags;
    }

    Object getHashTagPosts(MessengerServer.Account caller, JsonObject data) {
        String tag = string(data, "content").replace("#", "");
        List<Post> list = new ArrayList<>();
        for (Post post : visiblePosts(viewer(caller))) {
            if (tags(post.caption).contains(tag)) {
                list.add(post);
            }
        }
        return posts(caller, data, list);
    }

    /** The hashtags of visible posts that start with the text, most used first. */
    Object hashTags(MessengerServer.Account caller, JsonObject data, String start) {
        Map<String, Integer> counts = new TreeMap<>();
        for (Post post : visiblePosts(viewer(caller))) {
            for (String tag : tags(post.caption)) {
                if (tag.startsWith(start)) {
                    counts.merge(tag, 1, Integer::sum);
                }
            }
        }
        List<String> list = new ArrayList<>(counts.keySet());
        list.sort(Comparator.comparing((String t) -> -counts.get(t)));
        JsonArray hashTags = new JsonArray();
        for (String tag : page(list, data, t -> t)) {
            JsonObject hashTag = new JsonObject();
            hashTag.addProperty("content", tag);
            hashTags.add(hashTag);
        }
        JsonObject out = new JsonObject();
        out.add("hash_tags", hashTags);
        return out;
    }

    Object likeAction(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        boolean like = !"Unlike".equals(string(data, "action_type"));
        if (data.has("comment_id")) {
            Comment comment = comment(caller, data);
            if (like ? comment.likes.add(me.id) : comment.likes.remove(me.id)) {
                if (like) {
                    event(comment.page, me, "LikeComment", comment.post);
                }
            }
            return null;
        }
        Post post = post(caller, data, "post_id");
        if (like ? post.likes.add(me.id) : post.likes.remove(me.id)) {
            if (like) {
                event(post.page, me, "LikePost", post);
            }
        }
        return null;
    }

    Object bookmarkAction(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        Post post = post(caller, data, "post_id");
        if ("Unbookmark".equals(string(data, "action_type"))) {
            state(me).bookmarks.remove(post.id);
        } else {
            state(me).bookmarks.add(post.id);
        }
        return null;
    }

    Object getShareLink(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Post post = post(caller, data, "post_id");
        if (post.shareUrl == null) {
            post.shareUrl = server.url() + "feed/post/" + post.id;
        }
        JsonObject out = new JsonObject();
        out.addProperty("share_url", post.shareUrl);
        return out;
    }

    Object updatePost(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Post post = ownPost(caller, data);
        post.caption = string(data, "caption");
        JsonObject out = new JsonObject();
        out.add("post", post(post, me(caller)));
        return out;
    }

    Object removeRecord(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        String model = string(data, "model");
        if ("Post".equals(model)) {
            data.addProperty("post_id", string(data, "record_id"));
            Post post = ownPost(caller, data);
            posts.remove(post);
            comments.removeIf(c -> c.post == post);
        } else if ("Comment".equals(model)) {
            data.addProperty("comment_id", string(data, "record_id"));
            Comment comment = comment(caller, data);
            if (!sameOwner(me, comment.page) && !sameOwner(me, comment.post.page)) {
                throw invalid();
            }
            comments.removeIf(c -> c == comment || c.parent == comment);
        } else {
            MessengerServer.Page page = own(caller, string(data, "record_id"));
            if (state(page).isDefault) {
                throw invalid();
            }
            pagesOf(caller).remove(page);
            server.pages.remove(page.id);
            acting.remove(caller.id, page);
            posts.removeIf(p -> p.page == page);
            for (MessengerServer.Page other : server.pages.values()) {
                other.followers.remove(page);
            }
        }
        return null;
    }

    Object report(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        JsonObject report = data.deepCopy();
        report.addProperty("reporter", me(caller).id);
        reports.add(report);
        System.out.println("[feed stand-in] report to the moderators: " + report);
        return null;
    }

    // ---- uploads

    Object requestUploadFile(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        me(caller);
        long size = data.has("file_size") ? data.get("file_size").getAsLong() : 0;
        if (size <= 0) {
            throw invalid();
        }
        Upload upload = new Upload(nextId(), server.newToken(), string(data, "file_name"), size);
        uploads.put(upload.fileId, upload);
        JsonObject out = new JsonObject();
        out.addProperty("file_id", upload.fileId);
        out.addProperty("hash_file_request", upload.hashRequest);
        out.addProperty("server_url", server.url() + "feed/upload");
        return out;
    }

    /** One part, in order; the last one, when the size adds up, gets hash_file_receive. */
    private void uploadPart(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        byte[] part = read(exchange.getRequestBody());
        synchronized (this) {
            Upload upload = uploads.get(String.valueOf(exchange.getRequestHeaders().getFirst("file_id")));
            int number = Integer.parseInt(exchange.getRequestHeaders().getFirst("part_number"));
            int total = Integer.parseInt(exchange.getRequestHeaders().getFirst("total_part"));
            if (upload == null || server.sessions.get(exchange.getRequestHeaders().getFirst("auth")) == null
                    || !upload.hashRequest.equals(exchange.getRequestHeaders().getFirst("hash_file_request")) || number != upload.parts + 1) {
                reply.addProperty("status", "ERROR_ACTION");
                reply.addProperty("status_det", "INVALID_INPUT");
            } else {
                upload.data.write(part);
                upload.parts++;
                JsonObject data = new JsonObject();
                if (number == total && upload.data.size() == upload.size) {
                    upload.hashReceive = server.newToken();
                    data.addProperty("hash_file_receive", upload.hashReceive);
                }
                reply.addProperty("status", "OK");
                reply.add("data", data);
            }
        }
        send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        Upload upload = uploads.get(exchange.getRequestURI().getPath().substring("/feed/file/".length()));
        send(exchange, upload == null || upload.hashReceive == null ? 404 : 200, upload == null ? new byte[0] : upload.data.toByteArray());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The url of a whole upload, or a refusal. */
    String uploaded(JsonObject data) throws MessengerServer.Failure {
        Upload upload = uploads.get(string(data, "file_id"));
        if (upload == null || upload.hashReceive == null
                || data.has("hash_file_receive") && !upload.hashReceive.equals(string(data, "hash_file_receive"))) {
            throw invalid();
        }
        return server.url() + "feed/file/" + upload.fileId;
    }

    Object sendFileError(MessengerServer.Account caller, JsonObject data) {
        Upload upload = uploads.get(string(data, "file_id"));
        if (upload != null && upload.hashRequest.equals(string(data, "hash_file_request"))) {
            uploads.remove(upload.fileId);
            System.out.println("[feed stand-in] upload " + upload.fileId + " (" + upload.name + ") failed on the device");
        }
        return null;
    }

    Object addPost(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page page = own(caller, string(data, "profile_id"));
        String url = uploaded(data);
        Post post = addPost(page, string(data, "caption"));
        post.fileUrl = url;
        post.type = "Video".equals(string(data, "post_type")) ? "Video" : "Picture";
        post.width = data.has("width") ? data.get("width").getAsInt() : 0;
        post.height = data.has("height") ? data.get("height").getAsInt() : 0;
        JsonObject out = new JsonObject();
        out.add("post", post(post, page));
        return out;
    }

    Object updateProfilePhoto(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page page = ownOrDefault(caller, data);
        state(page).photo = uploaded(data);
        return null;
    }

    // ---- comments

    Comment comment(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = viewer(caller);
        for (Comment comment : comments) {
            if (comment.id.equals(string(data, "comment_id")) && canSee(me, comment.post.page)) {
                return comment;
            }
        }
        throw invalid();
    }

    /** A post's comments (parent null) or a comment's replies, oldest first. */
    List<Comment> commentsOf(Post post, Comment parent) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.post == post && (parent == null ? comment.parent == null : comment.parent == parent)) {
                list.add(comment);
            }
        }
        return list;
    }

    JsonObject comment(Comment comment, MessengerServer.Page viewer, JsonArray liked) {
        JsonObject out = new JsonObject();
        out.addProperty("id", comment.id);
        out.addProperty("post_id", comment.post.id);
        out.addProperty("content", comment.content);
        out.add("profile", profile(comment.page, viewer));
        if (viewer != null && comment.likes.contains(viewer.id)) {
            liked.add(comment.id);
        }
        return out;
    }

    /** A post's comments, newest first, each with its first reply. */
    Object getComments(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Post post = post(caller, data, "post_id");
        MessengerServer.Page me = viewer(caller);
        List<Comment> list = commentsOf(post, null);
        Collections.reverse(list);
        JsonArray array = new JsonArray(), liked = new JsonArray();
        for (Comment comment : page(list, data, c -> c.id)) {
            JsonObject object = comment(comment, me, liked);
            List<Comment> replies = commentsOf(post, comment);
            if (!replies.isEmpty()) {
                object.add("first_child_comment", comment(replies.get(0), me, liked));
            }
            array.add(object);
        }
        JsonObject out = new JsonObject();
        out.add("comments", array);
        out.add("liked_comments", liked);
        return out;
    }

    /** A comment's replies, oldest first (sort FromMin, after min_id). */
    Object getReplies(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        Comment parent = comment(caller, data);
        MessengerServer.Page me = viewer(caller);
        List<Comment> list = commentsOf(parent.post, parent);
        Collections.reverse(list);
        JsonArray array = new JsonArray(), liked = new JsonArray();
        for (Comment reply : page(list, data, c -> c.id)) {
            array.add(comment(reply, me, liked));
        }
        JsonObject out = new JsonObject();
        out.add("comments", array);
        out.add("liked_comments", liked);
        return out;
    }

    /** addComment, or with comment_id replyComment. */
    Object addComment(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        Post post = post(caller, data, "post_id");
        Comment parent = data.has("comment_id") ? comment(caller, data) : null;
        if (!post.allowComment || string(data, "content").isEmpty() || parent != null && parent.parent != null) {
            throw invalid();
        }
        Comment comment = new Comment(nextId(), post, me, parent, string(data, "content"));
        comments.add(comment);
        event(parent != null ? parent.page : post.page, me, parent != null ? "CommentReply" : "CommentPost", post);
        JsonObject out = new JsonObject();
        out.add("comment", comment(comment, me, new JsonArray()));
        return out;
    }

    // ---- events

    /** Tells a page what another did; the events of a page's owner to itself are not kept. */
    Event event(MessengerServer.Page to, MessengerServer.Page from, String model, Post post) {
        Event event = new Event(nextId(), to, from, model, post);
        if (!sameOwner(from, to)) {
            events.add(event);
            state(to).newEvents += "Request".equals(model) ? 0 : 1;
        }
        return event;
    }

    JsonObject event(Event event, MessengerServer.Page viewer) {
        JsonObject out = new JsonObject();
        out.addProperty("id", event.id);
        out.addProperty("profile_id", event.to.id);
        out.addProperty("model", event.model);
        JsonArray owners = new JsonArray();
        owners.add(profile(event.from, viewer));
        out.add("owners", owners);
        out.addProperty("count_owners", 1);
        out.addProperty("time", event.time);
        if ("Request".equals(event.model)) {
            out.addProperty("request_id", event.id);
        }
        if (event.post != null) {
            out.addProperty("post_id", event.post.id);
            out.addProperty("post_profile_id", event.post.page.id);
            out.addProperty("post_thumbnail_url", event.post.fileUrl);
        }
        return out;
    }

    Object getNewEvents(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        state(me).newEvents = 0;
        List<Event> list = new ArrayList<>();
        for (Event event : events) {
            if (event.to == me && server.pages.containsKey(event.from.id)) {
                list.add(0, event);
            }
        }
        return records(data, list, e -> event(e, me));
    }

    <T> JsonObject records(JsonObject data, List<T> list, Function<T, JsonObject> record) {
        JsonArray records = new JsonArray();
        for (T item : page(list, data, item -> record.apply(item).get("id").getAsString())) {
            records.add(record.apply(item));
        }
        JsonObject out = new JsonObject();
        out.add("records", records);
        return out;
    }

    // ---- orders

    Object setOrderPayment(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        Post post = post(caller, data, "post_id");
        int count = data.has("product_count") ? data.get("product_count").getAsInt() : 1;
        String type = string(data, "product_type");
        if (!post.forSale || count < 1 || !type.isEmpty() && (post.productTypes == null || !java.util.Arrays.asList(post.productTypes).contains(type))) {
            throw invalid();
        }
        JsonObject out = new JsonObject();
        for (Order order : orders) {
            if (order.buyer == me && order.post == post && order.paid && System.currentTimeMillis() / 1000 - order.time < 600) {
                out.addProperty("is_recently_paid", true);
                return out;
            }
        }
        Order order = new Order(nextId(), post, me, type, count);
        orders.add(order);
        JsonObject top = new JsonObject();
        top.addProperty("token", server.newToken());
        top.addProperty("type", "1");
        JsonObject option = new JsonObject();
        option.addProperty("provider", "Top");
        option.add("top_options", top);
        out.addProperty("is_recently_paid", false);
        out.addProperty("order_id", order.id);
        out.add("payment_option", option);
        return out;
    }

    /** The outcome of the order's payment, as the gateway told the app; it is set once. */
    Object setFinalPayment(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        for (Order order : orders) {
            if (order.id.equals(string(data, "order_id")) && sameOwner(me, order.buyer)) {
                if (!order.finalized) {
                    order.finalized = true;
                    order.paid = bool(data, "paid");
                    if (order.paid) {
                        event(order.post.page, order.buyer, "Sale", order.post);
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("paid", order.paid);
                return out;
            }
        }
        throw invalid();
    }

    /** Paid orders of the seller's posts (or of one post), newest first. */
    List<Order> sales(MessengerServer.Page seller, Post post) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.paid && order.post.page == seller && (post == null || order.post == post)) {
                list.add(0, order);
            }
        }
        return list;
    }

    List<Order> purchases(MessengerServer.Page buyer) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.paid && order.buyer == buyer) {
                list.add(0, order);
            }
        }
        return list;
    }

    JsonObject sale(Order order) {
        JsonObject out = new JsonObject();
        out.addProperty("id", order.id);
        out.addProperty("post_id", order.post.id);
        out.addProperty("post_profile_id", order.post.page.id);
        out.addProperty("post_thumbnail_url", order.post.fileUrl);
        out.addProperty("customer_username", username(order.buyer));
        out.addProperty("customer_thumbnail_url", state(order.buyer).photo);
        out.addProperty("product_type", order.productType);
        out.addProperty("product_count", order.count);
        out.addProperty("time", order.time);
        out.addProperty("is_read", order.read);
        return out;
    }

    Object getPurchaseList(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        return records(data, purchases(me(caller)), order -> {
            JsonObject out = sale(order);
            out.addProperty("post_profile_username", username(order.post.page));
            out.addProperty("post_profile_thumbnail_url", state(order.post.page).photo);
            return out;
        });
    }

    Object setRead(MessengerServer.Account caller, JsonObject data) throws MessengerServer.Failure {
        MessengerServer.Page me = me(caller);
        for (Order order : sales(me, null)) {
            if (order.id.equals(string(data, "record_id"))) {
                order.read = bool(data, "is_read");
                return null;
            }
        }
        throw invalid();
    }

    // ---- paging

    /**
     * The part of a list (newest first; reversed for sort FromMin) after the item max_id (min_id
     * for FromMin), or from it with equal, limit items at a time (10 unless given).
     */
    <T> List<T> page(List<T> list, JsonObject data, Function<T, String> id) {
        boolean fromMin = "FromMin".equals(string(data, "sort"));
        List<T> ordered = new ArrayList<>(list);
        if (fromMin) {
            Collections.reverse(ordered);
        }
        String after = string(data, fromMin ? "min_id" : "max_id");
        boolean equal = bool(data, "equal");
        int start = equal && !after.isEmpty() ? ordered.size() : 0;
        for (int i = 0; i < ordered.size(); i++) {
            if (id.apply(ordered.get(i)).equals(after)) {
                start = equal ? i : i + 1;
            }
        }
        int limit = data.has("limit") && data.get("limit").getAsInt() > 0 ? data.get("limit").getAsInt() : 10;
        return ordered.subList(start, Math.min(start + limit, ordered.size()));
    }
}
