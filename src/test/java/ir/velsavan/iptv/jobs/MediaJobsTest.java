/*
 * Drives the app's content screens under Robolectric against a local ContentServer joined with a
 * StoreSportServer, both sharing the MessengerServer that Screens.messenger() returns. Before each
 * test, startContent rewrites ApiClient's static endpoint URLs and clears the cached ApiClient and
 * UploadApiClient singletons, so the next request builds a client for the new address; after each
 * test the server is stopped. Each test seeds the server, then opens MainActivity either with a
 * stored auth1 token or through the intro's login button. It reaches screens through openList and
 * openChannel, and finds rows with row and child, which scroll a RecyclerView until the holder
 * exists. Assertions check both the views and the server-side state that the taps changed.
 */
package ir.velsavan.iptv.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;

import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.MusicPlayerView;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.cells.CommentAdapter;
import ir.velsavan.iptv.cells.LocalPlayPresenter;
import ir.velsavan.iptv.cells.PlayerManager;
import ir.velsavan.iptv.cells.PostPresenter;
import ir.velsavan.iptv.cells.QuestionPresenter;
import ir.velsavan.iptv.cells.VirtualChannelHeaderPresenter;
import ir.velsavan.iptv.fragment.CommentRepliesFragment;
import ir.velsavan.iptv.fragment.ContentDetailFragment;
import ir.velsavan.iptv.fragment.EditBioFragment;
import ir.velsavan.iptv.fragment.EditProfileFragment2;
import ir.velsavan.iptv.fragment.EpgFragment;
import ir.velsavan.iptv.fragment.LikeListFragment;
import ir.velsavan.iptv.fragment.ListItemsFragment;
import ir.velsavan.iptv.fragment.NewsDetailFragment;
import ir.velsavan.iptv.fragment.PostDetailFragment2;
import ir.velsavan.iptv.fragment.PostListFragment2;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.loginIntro.IntroActivity;
import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.LocalPlayObject;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.model.QuestionObject;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.musicplayer.MediaUtils;
import ir.velsavan.iptv.musicplayer.MusicPlaybackService;
import ir.velsavan.iptv.network.ApiClient;
import ir.velsavan.iptv.network.UploadApiClient;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

import org.Rubika.ui.ActionBar.BaseFragment;
import org.Rubika.ui.ChatActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import stubs.ContentServer;
import stubs.MessengerServer;
import stubs.StoreSportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Content lists, the TV guide, streams, detail pages, virtual channels with their posts and polls,
 * news and the music player, driven through the app's screens against the stand-in content server.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    private MessengerServer messenger;
    private ContentServer content;

    /**
     * Runs before each test: the messenger is obtained first because the content server is built
     * on it.
     */
    @Before
    public void pointAtContentServer() throws Exception {
        messenger = Screens.messenger();
        content = startContent(messenger);
    }

    /**
     * Points network.ApiClient (its base URL and per-call URLs) and the store's clients at a fresh
     * content server joined with a fresh store/sport server (content.store), as one backend.
     */
    public static ContentServer startContent(MessengerServer messenger) throws Exception {
        // The store/sport server shares the same messenger, and content.url() then serves both, so
        // the app sees one address for every endpoint.
        ContentServer content = new ContentServer(messenger);
        content.join(new StoreSportServer(messenger));
        String url = content.url();
        StoreSport.pointAt(url);
        // Each endpoint is the base url with the method name appended directly, for example url +
        // "getPage".
        ApiClient.pageUrl = url + "getPage";
        ApiClient.newsCategoriesUrl = url + "getNewsCategories";
        ApiClient.newsListUrl = url + "getNewsList";
        ApiClient.mostVisitedNewsUrl = url + "getMostVisitedNews";
        ApiClient.newsUrl = url + "getNews";
        ApiClient.relatedNewsUrl = url + "getRelatedNews";
        ApiClient.commentListUrl = url + "getCommentList";
        ApiClient.actionOnObjectUrl = url + "actionOnObject";
        ApiClient.deletePostUrl = url + "deletePost";
        // Clears the static "instance" field of both clients; a client cached from an earlier test
        // would otherwise keep the previous server's address. getDeclaredField throws
        // NoSuchFieldException if the field is missing, which fails setup rather than silently
        // keeping a stale client.
        for (Class<?> client : new Class<?>[]{ApiClient.class, UploadApiClient.class}) {
            Field instance = client.getDeclaredField("instance");
            instance.setAccessible(true);
            // A null target is accepted because the field is static.
            instance.set(null, null);
        }
        return content;
    }

    @After
    public void stopContentServer() {
        // Stopping after every test keeps one test's seeded data from reaching the next test's
        // server.
        content.stop();
    }

    /**
     * Storing auth1 before the launch is what lets the cast to MainActivity hold; without it the
     * launch is expected to land elsewhere.
     */
    private MainActivity loggedIn() throws Exception {
        AppPreferences.getInstance().put(AppPreferences.Key.auth1, "viewer-token");
        return (MainActivity) Screens.launch();
    }

    /** Signs in as an account that an earlier version left, as the intro does with its old token. */
    private MainActivity signIn(String oldToken) throws Exception {
        AppPreferences.getInstance().put(AppPreferences.Key.oldToken, oldToken);
        IntroActivity intro = (IntroActivity) Screens.launch();
        intro.findViewById(R.id.buttonLogin).performClick();
        Screens.waitFor(() -> Shadows.shadowOf(intro).peekNextStartedActivity() != null);
        return (MainActivity) Screens.start(Shadows.shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Waits until the list holds at least one item and its first item is not the loadMore
     * placeholder, meaning the first page has arrived; an empty server answer would make this wait
     * run until Screens.waitFor gives up.
     */
    private static ListItemsFragment openList(MainActivity activity, ListInput input) throws Exception {
        ListItemsFragment list = new ListItemsFragment(input);
        activity.presentFragment(list);
        Screens.waitFor(() -> !list.items.isEmpty() && list.items.get(0).getPresenterType() != PresenterItemType.loadMore);
        return list;
    }

    /**
     * Finds the channel in the "top" virtual_channel tag list by id and clicks its row. If no row
     * matches, nothing is clicked and the cast of the last fragment fails. The method then waits
     * until the page has loaded both its channel and at least one post.
     */
    private static PostListFragment2 openChannel(MainActivity activity, String channelId) throws Exception {
        ListItemsFragment list = openList(activity, new ListInput(tag(TagObject.TagType.virtual_channel, "top")));
        for (int i = 0; i < list.items.size(); i++) {
            if (list.items.get(i).getId().equals(channelId)) {
                child(list.recyclerView, i).performClick();
            }
        }
        PostListFragment2 page = (PostListFragment2) activity.getLastFragment();
        Screens.waitFor(() -> page.channel != null && !page.items.isEmpty());
        return page;
    }

    private static VirtualChannelHeaderPresenter.VirtualChannelHeaderHolder header(PostListFragment2 page) {
        // The header holder is stored as the tag of the first child of headerContainer, so this
        // works only after the page has inflated its header.
        return (VirtualChannelHeaderPresenter.VirtualChannelHeaderHolder) page.headerContainer.getChildAt(0).getTag();
    }

    private static String texts(BaseFragment fragment) {
        // Joins every text of the fragment's view with newlines, so contains checks can match a
        // phrase from any single view.
        return String.join("\n", Screens.texts(fragment.fragmentView));
    }

    /**
     * Depth-first, pre-order search that tests the root itself first and returns the first match,
     * or null when no view in the tree has the type.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts only items of the given presenter type, so a trailing loadMore row does not inflate
     * the number of real results.
     */
    private static long count(ListItemsFragment list, PresenterItemType type) {
        return list.items.stream().filter(i -> i.getPresenterType() == type).count();
    }

    /**
     * Scrolls to the last item and lays out the activity, so the list binds its final row; the
     * paging tests rely on binding the loadMore row to request the next page.
     */
    private static void scrollToEnd(MainActivity activity, ListItemsFragment list) {
        list.recyclerView.scrollToPosition(list.items.size() - 1);
        Screens.layout(activity);
    }

    private static TagObject tag(TagObject.TagType type, String id) {
        TagObject tag = new TagObject();
        tag.type = type;
        tag.id = id;
        return tag;
    }

    /** The row at the position once the list has laid it out. */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        Screens.waitFor(() -> {
            Screens.layout((Activity) list.getContext());
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns the row's root view, which is the view the tests click to open the item.
     */
    private static View child(RecyclerView list, int position) throws Exception {
        return row(list, position).itemView;
    }

    /**
     * Seeds 25 films and pages through them. The first page shows 10 vod items with loadMore at
     * index 10 (11 items). Each scroll to the end loads more: 20 items, then 25. The last scroll
     * leaves no trailing loadMore, so the list holds exactly 25 items, and index 24 is "Film 25".
     */
    @Test
    public void moreListPagesThroughATagList() throws Exception {
        for (int i = 1; i <= 25; i++) {
            content.vod("new", "v" + i, "Film " + i, "", "");
        }
        MainActivity activity = loggedIn();
        ListInput input = new ListInput(tag(TagObject.TagType.vod_film, "new"));
        input.title = "New films";
        ListItemsFragment list = new ListItemsFragment(input);
        activity.presentFragment(list);
        Screens.waitFor(() -> count(list, PresenterItemType.vod) == 10);
        assertEquals(PresenterItemType.loadMore, list.items.get(10).getPresenterType());

        scrollToEnd(activity, list);
        Screens.waitFor(() -> count(list, PresenterItemType.vod) == 20);
        scrollToEnd(activity, list);
        Screens.waitFor(() -> count(list, PresenterItemType.vod) == 25);
        scrollToEnd(activity, list);
        // Waits for the loadMore row to be dropped rather than for a count, because the count was
        // already 25 before this scroll.
        Screens.waitFor(() -> list.items.get(list.items.size() - 1).getPresenterType() != PresenterItemType.loadMore);
        assertEquals(25, list.items.size());
        assertEquals("Film 25", list.items.get(24).getTitle());
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("New films"));
    }

    /**
     * Sets up two channels and four programmes. c1 has one programme at local midnight and one
     * running now, so its list for today holds 2 items, with "Live match" second. c2 has only
     * "Film". e4 starts two days after midnight plus one hour, so it appears only when another
     * date is picked.
     */
    @Test
    public void tvGuideShowsChannelsDatesAndTheDaysProgrammes() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // The millisecond field is left as is, but dividing by 1000 drops it, so dayStart is
        // exactly midnight in seconds.
        long dayStart = today.getTimeInMillis() / 1000;
        content.tvChannel("all", "c1", "One", "");
        content.tvChannel("all", "c2", "Two", "");
        content.programme("c1", "e1", "Morning news", dayStart, dayStart + 1);
        content.programme("c1", "e2", "Live match", now - 1, now + 3600);
        content.programme("c2", "e3", "Film", now - 1, now + 3600);
        content.programme("c1", "e4", "Later show", dayStart + 2 * 86400 + 3600, dayStart + 2 * 86400 + 7200);
        MainActivity activity = loggedIn();
        ChatActivity2 root = (ChatActivity2) activity.getLastFragment();
        root.fragmentView.findViewById(R.id.tabTv).performClick();
        EpgFragment guide = (EpgFragment) root.getCurrentTab();
        Screens.waitFor(() -> guide.items.size() == 2);
        assertEquals("c1", guide.selectedChannel.channel_id);
        assertTrue(guide.selectedDate.isToday);
        assertEquals("Live match", guide.items.get(1).getTitle());

        // The guide's linearLayout holds the channel strip as child 0 and the date strip as child
        // 1, each with its own RecyclerView.
        RecyclerView channels = (RecyclerView) ((ViewGroup) guide.linearLayout.getChildAt(0)).findViewById(R.id.recyclerView);
        RecyclerView dates = (RecyclerView) ((ViewGroup) guide.linearLayout.getChildAt(1)).findViewById(R.id.recyclerView);
        // the strips deliver their lists after 100 ms
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Two channels were seeded; two date entries are shown.
        assertEquals(2, channels.getAdapter().getItemCount());
        assertEquals(2, dates.getAdapter().getItemCount());
        Screens.layout(activity);
        TextView name = channels.getChildAt(0).findViewById(R.id.textViewTitle);
        // The title row must be at least one text line tall, so channel names are not laid out
        // with zero height.
        assertTrue(name.getHeight() >= name.getLineHeight());
        assertEquals(2, dates.getChildCount());
        // the strips open no list of their own, so they show no "more"
        assertEquals(View.GONE, guide.linearLayout.getChildAt(0).findViewById(R.id.textViewMore).getVisibility());
        // Picking channel 1 replaces the list with c2's single programme; picking channel 0 brings
        // back c1's two. Picking date 1 shows only the programme seeded two days ahead.
        child(channels, 1).performClick();
        Screens.waitFor(() -> guide.items.size() == 1 && guide.items.get(0).getTitle().equals("Film"));
        child(channels, 0).performClick();
        Screens.waitFor(() -> guide.items.size() == 2);
        child(dates, 1).performClick();
        Screens.waitFor(() -> guide.items.size() == 1 && guide.items.get(0).getTitle().equals("Later show"));
    }

    /**
     * Clicking the second channel in a tv_channel list opens the guide with c2 already selected
     * and marked as selected in its strip, and lists c2's one programme.
     */
    @Test
    public void channelTappedInAListOpensTheGuideOnThatChannel() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        content.tvChannel("live", "c1", "One", "");
        content.tvChannel("live", "c2", "Two", "");
        content.programme("c2", "e3", "Film", now - 1, now + 3600);
        MainActivity activity = loggedIn();
        child(openList(activity, new ListInput(tag(TagObject.TagType.tv_channel, "live"))).recyclerView, 1).performClick();
        EpgFragment guide = (EpgFragment) activity.getLastFragment();
        Screens.waitFor(() -> guide.items.size() == 1);
        assertEquals("c2", guide.selectedChannel.channel_id);
        assertTrue(guide.selectedChannel.presenterIsSelected);
        assertEquals("Film", guide.items.get(0).getTitle());
    }

    /**
     * A post linked to a vod plays inside its own cell. PlayerManager.instance names the cell's
     * player holder while it plays, and closing clears it and empties the player container. The
     * second half binds a LocalPlayObject pointing at a three-byte cache file and checks only how
     * the preview player is set up: it plays when ready, repeats one item, and is attached to its
     * view.
     */
    @Test
    public void postStreamPlaysInItsCellAndALocalFilePreviewLoops() throws Exception {
        content.vod("films", "v9", "Film", "", "");
        ContentServer.Post post = content.post(content.channel("top", "vc3", "Films", null), "p1", "Trailer", "Watch it");
        post.vod_id = "v9";
        MainActivity activity = loggedIn();
        PostListFragment2 page = openChannel(activity, "vc3");
        PostPresenter.PostViewHolder cell = (PostPresenter.PostViewHolder) row(page.recyclerView, 0);
        // The menu stays hidden because the viewer token does not own this channel; the owner test
        // checks that it becomes visible.
        assertEquals(View.GONE, cell.menuButton.getVisibility());
        cell.playButton.performClick();
        Screens.waitFor(() -> PlayerManager.instance == cell.playerHolder && cell.closeButton.getVisibility() == View.VISIBLE);
        VideoView video = find(cell.playerContainer, VideoView.class);
        // The VideoView is found by type inside the container, and its URI must be the server's
        // stream URL for this vod.
        assertEquals(content.streamUrl("vod_film", "v9"), Shadows.shadowOf(video).getVideoURIString());
        cell.closeButton.performClick();
        assertNull(PlayerManager.instance);
        assertEquals(0, cell.playerContainer.getChildCount());

        File file = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        LocalPlayObject clip = new LocalPlayObject();
        clip.path = Uri.fromFile(file).toString();
        LocalPlayPresenter.LocalPlayViewHolder preview = (LocalPlayPresenter.LocalPlayViewHolder) new LocalPlayPresenter(activity).createAndBind(clip);
        assertTrue(preview.player.getPlayWhenReady());
        assertEquals(Player.REPEAT_MODE_ONE, preview.player.getRepeatMode());
        assertSame(preview.player, preview.playerView.getPlayer());
    }

    /**
     * Opens three detail pages. The film page shows its description and cast; clicking its player
     * holder makes it the active player with the vod's stream URL. The course page lists its
     * lessons. The channel page is reached from the TV guide and shows the channel's description.
     */
    @Test
    public void detailPagesOfAVideoACourseAndATvChannel() throws Exception {
        content.vod("top", "v1", "Film", "A story", "Actors");
        content.course("top", "k1", "Math", "Grade 1", "Algebra", "Geometry");
        content.tvChannel("all", "c1", "One", "News all day");
        long now = System.currentTimeMillis() / 1000;
        content.programme("c1", "e1", "Live", now - 1, now + 3600);
        MainActivity activity = loggedIn();
        child(openList(activity, new ListInput(tag(TagObject.TagType.vod_film, "top"))).recyclerView, 0).performClick();
        ContentDetailFragment film = (ContentDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> texts(film).contains("A story") && texts(film).contains("Actors"));
        film.playerHolder.itemView.performClick();
        Screens.waitFor(() -> PlayerManager.instance == film.playerHolder);
        assertEquals(content.streamUrl("vod_film", "v1"), film.playerHolder.item.url);

        child(openList(activity, new ListInput(tag(TagObject.TagType.course, "top"))).recyclerView, 0).performClick();
        ContentDetailFragment course = (ContentDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> texts(course).contains("Algebra") && texts(course).contains("Geometry"));

        // Index 0 of the fragment stack is the root tabs screen; pressing back until it is last
        // clears both detail pages and both lists opened above.
        ChatActivity2 root = (ChatActivity2) activity.getActionBarLayout().fragmentsStack.get(0);
        while (activity.getLastFragment() != root) {
            activity.onBackPressed();
        }
        root.fragmentView.findViewById(R.id.tabTv).performClick();
        EpgFragment guide = (EpgFragment) root.getCurrentTab();
        Screens.waitFor(() -> guide.items.size() == 1);
        child(guide.recyclerView, 0).performClick();
        ContentDetailFragment channel = (ContentDetailFragment) activity.getLastFragment();
        assertEquals("c1", channel.item.getId());
        Screens.waitFor(() -> texts(channel).contains("News all day"));
    }

    /**
     * After the server refuses the stream, the app shows the internet-failure toast and no holder
     * becomes the active player. The toast text is trimmed before comparison, so surrounding
     * whitespace does not matter.
     */
    @Test
    public void refusedStreamIsToldAndLeavesThePlayerIdle() throws Exception {
        content.vod("top", "v1", "Film", "A story", "Actors");
        content.dropStream("vod_film", "v1");
        MainActivity activity = loggedIn();
        child(openList(activity, new ListInput(tag(TagObject.TagType.vod_film, "top"))).recyclerView, 0).performClick();
        ContentDetailFragment film = (ContentDetailFragment) activity.getLastFragment();
        film.playerHolder.itemView.performClick();
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.conneciton_internet_failed_message), ShadowToast.getTextOfLatestToast().trim());
        assertNull(PlayerManager.instance);
    }

    /**
     * Signs in as the channel's owner, then checks each owner action on the channel page. Follow
     * is toggled twice, and the server's follower set gains, then loses, the token the sign-in
     * stored as auth1. Chat opens with the owner's id. The bio and avatar edits are written back
     * to the server.
     */
    @Test
    public void channelPageFollowChatAndOwnBioAndAvatar() throws Exception {
        MessengerServer.Account owner = messenger.addOldVersionAccount("989120000005", "old-v5");
        ContentServer.Channel channel = content.channel("top", "vc5", "Cooking", owner);
        channel.description = "Recipes";
        content.post(channel, "p5", "Soup", "Hot");
        MainActivity activity = signIn("old-v5");
        String token = AppPreferences.getInstance().getString(AppPreferences.Key.auth1);
        PostListFragment2 page = openChannel(activity, "vc5");
        assertEquals("Recipes", header(page).descriptionView.getText().toString());
        assertTrue(Screens.texts(page.toolbar).contains("Cooking"));

        header(page).followImage.performClick();
        // The count text is compared as shown on screen, so the expected strings must match the
        // app's digit formatting exactly.
        Screens.waitFor(() -> header(page).followCountView.getText().toString().equals("۱"));
        assertTrue(channel.followers.contains(token));
        header(page).followImage.performClick();
        Screens.waitFor(() -> header(page).followCountView.getText().toString().equals("۰"));
        assertTrue(channel.followers.isEmpty());

        header(page).chatImage.performClick();
        assertEquals(owner.id, ((ChatActivity) activity.getLastFragment()).chatUserObject.user_id);
        // Back returns from the chat to the channel page, so the header taps below hit the same
        // page.
        activity.onBackPressed();

        header(page).descriptionView.performClick();
        EditBioFragment bio = (EditBioFragment) activity.getLastFragment();
        find(bio.linearLayout, EditText.class).setText("Soups and stews");
        bio.linearLayout.findViewById(R.id.button).performClick();
        // Saving the bio pops the editor and updates the header in place, without reopening the
        // page.
        Screens.waitFor(() -> activity.getLastFragment() == page && header(page).descriptionView.getText().toString().equals("Soups and stews"));
        assertEquals("Soups and stews", channel.description);

        header(page).avatarImage.performClick();
        EditProfileFragment2 profile = (EditProfileFragment2) activity.getLastFragment();
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 40x30 PNG is written, so the picked file is a decodable image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the gallery app the picker opens is a device here: it hands back the picked picture
        profile.onActivityResultFragment(200, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The confirm dialog must be accepted before anything is uploaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        // The upload is complete once the channel's image_url points under the server's /files/
        // path; the same URL is then stored as the user's image preference.
        Screens.waitFor(() -> channel.image_url.contains("/files/"));
        assertEquals(channel.image_url, AppPreferences.getInstance().getString(AppPreferences.Key.userImage));
    }

    /**
     * Runs the owner's actions on a post: liking it, liking and reporting its comment, opening the
     * comment's replies and likers, and deleting the post from its detail page. p2 was added last
     * and shows first. Deleting it leaves only p1 on both the page and the server.
     */
    @Test
    public void channelPostsLikeCommentsRepliesReportAndDelete() throws Exception {
        MessengerServer.Account owner = messenger.addOldVersionAccount("989120000006", "old-v6");
        ContentServer.Channel channel = content.channel("top", "vc6", "Travel", owner);
        ContentServer.Post kept = content.post(channel, "p1", "Sea", "Blue");
        ContentServer.Post post = content.post(channel, "p2", "Hills", "Green");
        ContentServer.Comment comment = content.comment(post, "c1", "Ali", "Nice view");
        content.comment(comment, "r1", "Sara", "Agreed");
        content.comment(comment, "r2", "Reza", "Where is it?");
        MainActivity activity = signIn("old-v6");
        PostListFragment2 page = openChannel(activity, "vc6");
        PostPresenter.PostViewHolder cell = (PostPresenter.PostViewHolder) row(page.recyclerView, 0);
        assertEquals("p2", cell.item.item_id);
        assertEquals(View.VISIBLE, cell.menuButton.getVisibility());
        cell.likeButton.performClick();
        Screens.waitFor(() -> post.likes.size() == 1);
        assertEquals("۱", cell.likeCountText.getText().toString());

        cell.showMoreButton.performClick();
        PostDetailFragment2 detail = (PostDetailFragment2) activity.getLastFragment();
        Screens.waitFor(() -> detail.items.size() > 1 && detail.items.get(1).getId().equals("c1"));
        // Row 0 of the detail list is the post itself, so the first comment is row 1.
        CommentAdapter.CommentHolder row = (CommentAdapter.CommentHolder) row(detail.recyclerView, 1);
        row.likeImage.performClick();
        Screens.waitFor(() -> comment.likes.size() == 1);
        row.commentContainer.performLongClick();
        // The long click's dialog is accepted with its positive button; the server records the
        // comment's id in reports.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> content.reports.contains("c1"));

        row.itemView.findViewById(R.id.textViewShowMoreReply).performClick();
        CommentRepliesFragment replies = (CommentRepliesFragment) activity.getLastFragment();
        // Two replies were seeded under c1, and only comment items are counted, so header or
        // loadMore rows do not count.
        Screens.waitFor(() -> replies.items.stream().filter(i -> i.getPresenterType() == PresenterItemType.comment).count() == 2);
        activity.onBackPressed();
        row.replyButton.performClick();
        LikeListFragment likers = (LikeListFragment) activity.getLastFragment();
        Screens.waitFor(() -> likers.items.stream().filter(i -> i.getPresenterType() == PresenterItemType.comment).count() == 2);
        activity.onBackPressed();

        // The post row at the top of the detail page also shows the owner's menu.
        PostPresenter.PostViewHolder top = (PostPresenter.PostViewHolder) row(detail.recyclerView, 0);
        assertEquals(View.VISIBLE, top.menuButton.getVisibility());
        top.menuButton.performClick();
        ListView menu = find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Position 3 with id 3 is the menu entry this test relies on for deleting the post.
        menu.performItemClick(null, 3, 3);
        // Deleting pops back to the channel page and drops p2 from its items; loadMore rows are
        // left out of the count.
        Screens.waitFor(() -> activity.getLastFragment() == page && page.items.stream().filter(i -> i.getPresenterType() != PresenterItemType.loadMore).count() == 1 && page.items.get(0).getId().equals("p1"));
        assertEquals(1, channel.posts.size());
        assertSame(kept, channel.posts.get(0));
    }

    /**
     * Parses the server's own JSON for the question, so the presenter binds the same ids the
     * server counts votes under. Counts are empty before voting. Voting for b shows Coffee at
     * 100%. Voting for a moves the single vote, so b's count drops to 0 and Coffee shows 0%.
     */
    @Test
    public void pollVoteShowsTheSharesAndMovesTheVote() throws Exception {
        QuestionObject question = new Gson().fromJson(content.question("q1", "Tea or coffee?", "percent", "a", "Tea", "b", "Coffee"), QuestionObject.class);
        MainActivity activity = loggedIn();
        QuestionPresenter.QuestionViewHolder holder = (QuestionPresenter.QuestionViewHolder) new QuestionPresenter(activity).createAndBind(question);
        ViewGroup options = holder.itemView.findViewById(R.id.selectionContainer);
        TextView coffee = options.getChildAt(1).findViewById(R.id.textViewCount);
        assertEquals("", coffee.getText().toString());
        options.getChildAt(1).performClick();
        Screens.waitFor(() -> content.question("q1").count("b") == 1);
        assertEquals("100%", coffee.getText().toString());
        options.getChildAt(0).performClick();
        Screens.waitFor(() -> content.question("q1").count("a") == 1 && content.question("q1").count("b") == 0);
        assertEquals("0%", coffee.getText().toString());
    }

    @Test
    public void newsListsAnArticleAndItsRelatedNews() throws Exception {
        // Timestamps rise by one second per item, starting an hour back, so n12 is newest and
        // "Sport 12" heads the newest list. "Prices" is filed under economy, so it must never
        // appear among sport news.
        long start = System.currentTimeMillis() - 3600000;
        for (int i = 1; i <= 12; i++) {
            content.news("n" + i, "sport", "Sport " + i, "<b>Report " + i + "</b>", start + i * 1000);
        }
        content.news("e1", "economy", "Prices", "Up", start);
        MainActivity activity = loggedIn();
        ListInput newest = new ListInput(ListInput.ItemType.newestNews);
        newest.categoryId = "sport";
        ListItemsFragment list = openList(activity, newest);
        assertEquals("Sport 12", ((NewsObject) list.items.get(0)).title);
        scrollToEnd(activity, list);
        // The first page holds fewer than the 12 items; one scroll loads the rest, and a second
        // scroll confirms that no loadMore row is left.
        Screens.waitFor(() -> count(list, PresenterItemType.news) == 12);
        scrollToEnd(activity, list);
        Screens.waitFor(() -> list.items.get(list.items.size() - 1).getPresenterType() != PresenterItemType.loadMore);
        assertEquals(12, list.items.size());

        list.recyclerView.scrollToPosition(0);
        child(list.recyclerView, 0).performClick();
        NewsDetailFragment article = (NewsDetailFragment) activity.getLastFragment();
        // Three views for the article itself plus five related items. The related items are Sport
        // 11 down to Sport 7, which is why "Sport 7" appears and "Prices" does not.
        Screens.waitFor(() -> article.linearLayout.getChildCount() == 3 + 5);
        assertTrue(texts(article).contains("Report 12"));
        assertTrue(texts(article).contains("Sport 7"));
        assertFalse(texts(article).contains("Prices"));

        ListInput mostVisited = new ListInput(ListInput.ItemType.mostVisitedNews);
        mostVisited.categoryId = "sport";
        // The most-visited sport list puts n12 first; back then returns to the article.
        assertEquals("n12", openList(activity, mostVisited).items.get(0).getId());
        activity.onBackPressed();
        // Child 3 is the first view after the article's three, the first related item, which opens
        // n11.
        article.linearLayout.getChildAt(3).performClick();
        NewsDetailFragment related = (NewsDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> related.article != null && related.article.id.equals("n11"));
    }

    /**
     * Each track is registered with a 60000 ms duration and a 0 ms preparation delay, so the
     * shadow player prepares right away. Binding MusicPlaybackService is routed to a service built
     * by Robolectric, so the test can read its mediaState and position directly. Play, pause and
     * play switch the state at once. Dragging from a quarter to a half of the bar seeks to about
     * 30000 ms. Idling 60 seconds ends t1, and the queue moves on to t2.
     */
    @Test
    public void musicPlayerPlaysPausesSeeksAndGoesOnThroughTheQueue() throws Exception {
        content.aod("songs", "t1", "First", "Singer", "Recorded live");
        content.aod("songs", "t2", "Second", "", "");
        for (String track : new String[]{"t1", "t2"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content.streamUrl("aod_track", track)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // the system hosts the playback service the player binds to
        MusicPlaybackService service = Robolectric.setupService(MusicPlaybackService.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicPlaybackService.class), service.onBind(null));
        MainActivity activity = loggedIn();
        // the first track of the home tab's row of songs (under the banners): the row's tracks are the queue
        ContentDetailFragment page = (ContentDetailFragment) HomeJobsTest.tap(activity, HomeJobsTest.home(activity), 1, 0, 2);
        // The page's musicPlayer is bound to the tapped track, so its title and artist come from
        // t1.
        MusicPlayerView player = page.musicPlayer;
        Screens.waitFor(() -> texts(page).contains("Recorded live"));
        assertEquals("First", player.titleText.getText().toString());
        assertEquals("Singer", player.artistText.getText().toString());
        player.playButton.performClick();
        Screens.waitFor(() -> service.mediaState == MediaUtils.MEDIA_STATE_PLAYING);
        View pause = player.rootView.findViewById(R.id.imageViewPause);
        assertEquals(View.VISIBLE, pause.getVisibility());
        pause.performClick();
        assertEquals(MediaUtils.MEDIA_STATE_PAUSED, service.mediaState);
        player.playButton.performClick();
        assertEquals(MediaUtils.MEDIA_STATE_PLAYING, service.mediaState);

        SeekBar seekBar = player.rootView.findViewById(R.id.musicSeekBar);
        // Layout is needed before the drag; without it the SeekBar width is 0 and both touch
        // positions would be 0.
        Screens.layout(activity);
        drag(seekBar, seekBar.getWidth() / 4f, seekBar.getWidth() / 2f);
        int dragged = seekBar.getProgress();
        ShadowLooper.idleMainLooper();
        // Half of a 60000 ms bar is about 30000, so more than 10000 shows that the drag actually
        // moved the progress; the service position must be within 1000 ms of it.
        assertTrue(dragged > 10000);
        assertEquals(dragged, service.getCurrentPosition(), 1000);

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // Idling the full track length lets t1 complete, and the service then plays the next
        // queued item, t2.
        Screens.waitFor(() -> "t2".equals(service.getCurrentItem().track_id) && service.mediaState == MediaUtils.MEDIA_STATE_PLAYING);
        // leaving the page lets go of the service, which plays on
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Exactly one connection is unbound when the page is left, while the service keeps playing
        // t2.
        assertEquals(1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    /**
     * Sends down, move and up events 10 ms apart along the view's vertical middle, which is enough
     * for a SeekBar to track a drag and apply its final progress.
     */
    private static void drag(View view, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
