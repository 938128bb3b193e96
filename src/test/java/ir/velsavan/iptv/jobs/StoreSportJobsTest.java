/*
 * Drives the app store, sport matches, club, rank estimate, registration, guest form, scanner,
 * payments and settings in Robolectric. Every test calls StoreSport.start(), which points the
 * app's clients at one static StoreSportServer and signs in. The test then seeds that server,
 * launches MainActivity with Screens.launch() and works with fragments it pushes itself or reaches
 * from the launcher's tabs. The helpers find views by text (click), by type (find) or by adapter
 * position (innerRow, typePercents), and they lay out or idle the main looper first because
 * RecyclerView rows exist only after layout. Results are read from the fragments' items lists, the
 * latest toast, the intents Robolectric's shadows record, and the server's records.
 */
package ir.velsavan.iptv.jobs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import ir.normebex.mpl.pecpayment.view.PaymentInitiator;
import ir.rubika.sina.R;
import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.Screens;
import ir.velsavan.iptv.activity.ChatActivity2;
import ir.velsavan.iptv.cells.DatesPresenter;
import ir.velsavan.iptv.cells.MatchTabPresenter;
import ir.velsavan.iptv.fragment.AppDetailFragment;
import ir.velsavan.iptv.fragment.EstimateRankFragment;
import ir.velsavan.iptv.fragment.GuestInviteFragment;
import ir.velsavan.iptv.fragment.ImageGalleryFragment;
import ir.velsavan.iptv.fragment.InstaHomeFragment;
import ir.velsavan.iptv.fragment.KhnClubFragment;
import ir.velsavan.iptv.fragment.ListItemsFragment;
import ir.velsavan.iptv.fragment.MatchDatesFragment;
import ir.velsavan.iptv.fragment.MatchDetailFragment;
import ir.velsavan.iptv.fragment.MatchNewsDetailFragment;
import ir.velsavan.iptv.fragment.MatchNewsListFragment;
import ir.velsavan.iptv.fragment.ParticipateFragment;
import ir.velsavan.iptv.fragment.ProfileFragment2;
import ir.velsavan.iptv.fragment.RankResultFragment;
import ir.velsavan.iptv.fragment.SendCommentFragment;
import ir.velsavan.iptv.fragment.SettingsFragment;
import ir.velsavan.iptv.fragment.WebPaymentFragment;
import ir.velsavan.iptv.helper.AppDirs;
import ir.velsavan.iptv.helper.AppPreferences;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.PaymentManager;
import ir.velsavan.iptv.messanger.download.AppFileDownloader;
import ir.velsavan.iptv.model.AppAbsObject;
import ir.velsavan.iptv.model.CommentObject;
import ir.velsavan.iptv.model.FootballMatchStatisticsSetObject;
import ir.velsavan.iptv.model.GajCourseObject;
import ir.velsavan.iptv.model.Match2Player;
import ir.velsavan.iptv.model.MatchEventObject;
import ir.velsavan.iptv.model.PaymentManagerOutput;
import ir.velsavan.iptv.model.PaymentOptionObject;
import ir.velsavan.iptv.model.RatingDetailObject;
import ir.velsavan.iptv.model.RecyclerViewListObject;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.model.TimeObject;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.scanner.BarcodeScannerFragment;
import ir.velsavan.iptv.scanner.ScannerLauncher;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.Rubika.messenger.NotificationCenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import stubs.StoreSportServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The app store, sport, club, rank estimate, scanner, payments and settings, from the launcher on,
 * logged in, against the store and sport stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreSportJobsTest {

    @Test
    public void appDetailShowsHeaderRatingGalleryDescriptionRelatedAndComments() throws Exception {
        // The server is static and kept across tests, so each test uses its own app and match ids
        // such as x1 and x1r.
        StoreSportServer server = StoreSport.start();
        // 3 * 1024 * 1024 bytes is 3 MiB, which the download button shows as 3.0 megabytes in
        // Persian digits.
        StoreSportServer.App app = server.app("x1", "نقشه", "ir.example.map", 3 * 1024 * 1024);
        app.description = "<b>راهنما</b> شهر";
        app.characteristics.put("نسخه", "۳");
        // Two snapshot ratios give the gallery row its two images.
        app.snapshotRatios.add(0.5f);
        app.snapshotRatios.add(0.6f);
        server.app("x1r", "مترو", "ir.example.metro", 10);
        app.related.add("x1r");
        // The stars are i % 5 + 1, which gives 2, 3, 4, 5, 1, 2, 3 for i = 1 to 7. They sum to 20,
        // and 20 / 7 = 2.857, shown rounded as ۲.۹.
        for (int i = 1; i <= 7; i++) {
            server.comment(app, "user" + i, i % 5 + 1, "comment " + i);
        }
        MainActivity activity = (MainActivity) Screens.launch();
        AppDetailFragment fragment = openApp(activity, app);
        assertTrue(Screens.texts(fragment.fragmentView).containsAll(Arrays.asList(
                "نقشه", "۲.۹", "۷ نظر", "دانلود (۳.۰ مگابایت)", "راهنما شهر", "نسخه: ", "مرتبط ها", "مترو", "user7", "comment 3", "نمایش همه ی نظرات")));
        // The page lists only five of the seven comments, with a link to all of them.
        assertEquals(5, count(fragment.items, CommentObject.class));

        // Row 0 of the page is the snapshot list, and its first image opens the gallery.
        innerRow(activity, fragment, 0).performClick();
        assertTrue(activity.getLastFragment() instanceof ImageGalleryFragment);
        activity.onBackPressed();
        // The related-apps row is found by the app tag type of its RecyclerViewListObject rather
        // than by a fixed position.
        innerRow(activity, fragment, fragment.items.indexOf(fragment.items.stream()
                .filter(i -> i instanceof RecyclerViewListObject && ((RecyclerViewListObject) i).listInput.tagObject.type == TagObject.TagType.app).findFirst().get())).performClick();
        AppDetailFragment related = (AppDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> Screens.texts(related.fragmentView).contains("مترو"));
        activity.onBackPressed();

        click(fragment.fragmentView, "نمایش همه ی نظرات");
        ListItemsFragment all = (ListItemsFragment) activity.getLastFragment();
        // a first page that fits the screen asks for the next one at once
        Screens.waitFor(() -> count(all.items, CommentObject.class) >= 5);
        // Scrolling to the last row and laying it out triggers the next page, which brings the
        // count to seven.
        all.recyclerView.scrollToPosition(all.items.size() - 1);
        Screens.layout(activity);
        Screens.waitFor(() -> count(all.items, CommentObject.class) == 7);
    }

    @Test
    public void appPageTakesAShareTapBeforeItLoads() throws Exception {
        StoreSportServer server = StoreSport.start();
        StoreSportServer.App app = server.app("x1s", "نقشه", "ir.example.map", 10);
        MainActivity activity = (MainActivity) Screens.launch();
        AppAbsObject abs = new AppAbsObject();
        abs.app_id = app.id;
        AppDetailFragment fragment = new AppDetailFragment(abs);
        activity.presentFragment(fragment);
        // The share icon in the left toolbar is tapped before any details have arrived. The page
        // must still finish loading, seen as its single RatingDetailObject.
        fragment.actionBarHelper.leftContainer.getChildAt(0).findViewById(R.id.imageView).performClick();
        Screens.waitFor(() -> count(fragment.items, RatingDetailObject.class) == 1);
    }

    @Test
    public void appDownloadsInChunksThenInstallsLaunchesUpdatesAndUninstalls() throws Exception {
        StoreSportServer server = StoreSport.start();
        // 300 * 1024 + 7 is 307207 bytes, shown as 0.3 megabytes. With 131072-byte chunks the
        // progress is 0, 131072, 262144 and then 307207, so the last chunk holds 45063 bytes.
        StoreSportServer.App app = server.app("x2", "پیام رسان", "ir.example.chat", 300 * 1024 + 7);
        // Maps the apk extension so that the installer intent below gets the package-archive MIME
        // type.
        Shadows.shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        ArrayList<Long> progress = new ArrayList<>();
        // Records downloadedBytes at each progress notification, on whatever thread
        // NotificationCenter calls back on.
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> progress.add(((AppFileDownloader) args[0]).downloadedBytes);
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.appDownloadProgressChanged);
        MainActivity activity = (MainActivity) Screens.launch();
        AppDetailFragment fragment = openApp(activity, app);
        assertEquals("دانلود (۰.۳ مگابایت)", text(fragment, R.id.textViewDownload));

        fragment.fragmentView.findViewById(R.id.textViewDownload).performClick();
        Screens.waitFor(() -> "نصب".equals(text(fragment, R.id.textViewDownload)));
        // Progress is read when the UI thread gets to it, so a busy machine may skip a chunk; each value is a whole chunk.
        assertTrue(progress.toString(), progress.contains(307207L) && Arrays.asList(0L, 131072L, 262144L, 307207L).containsAll(progress));
        // The saved file is named after the package and version code in AppDirs' apps directory,
        // and it must hold exactly the server's bytes.
        assertArrayEquals(app.apk, Files.readAllBytes(new File(AppDirs.getAppsDir(), "ir.example.chat_1.apk").toPath()));
        // The installer is started from the application, so it is read from the application's
        // shadow and not the activity's.
        Intent installer = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Records the package as installed at version 1 with a launcher activity. onResume
        // re-reads that record, so the button turns into a launch button.
        install("ir.example.chat", 1);
        fragment.onResume();
        assertEquals("اجرا", text(fragment, R.id.textViewUpdate));
        fragment.fragmentView.findViewById(R.id.textViewUpdate).performClick();
        // The launch resolves to the packageName.Main activity that install registered.
        assertEquals("ir.example.chat.Main", Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A higher version on the server makes the reopened page offer an update, which downloads
        // the version 2 file.
        app.version_code = 2;
        AppDetailFragment updated = openApp(activity, app);
        assertEquals("به روز رسانی", text(updated, R.id.textViewUpdate));
        updated.fragmentView.findViewById(R.id.textViewUpdate).performClick();
        Screens.waitFor(() -> new File(AppDirs.getAppsDir(), "ir.example.chat_2.apk").exists());

        updated.fragmentView.findViewById(R.id.textViewUninstall).performClick();
        Intent uninstall = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:ir.example.chat", uninstall.getDataString());
        // The observer is removed so that later downloads do not keep adding to this list.
        NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.appDownloadProgressChanged);
    }

    @Test
    public void onlyAnInstalledAppCanBeRatedAndCommentedOn() throws Exception {
        StoreSportServer server = StoreSport.start();
        StoreSportServer.App app = server.app("x3", "دفترچه", "ir.example.notes", 10);
        MainActivity activity = (MainActivity) Screens.launch();
        AppDetailFragment fragment = openApp(activity, app);
        fragment.fragmentView.findViewById(R.id.buttonSendComment).performClick();
        // With no installed package, the comment button only shows a toast and the page stays on
        // top.
        assertEquals("برای ارسال نظر ابتدا باید برنامه را نصب نمایید", toast());
        assertSame(fragment, activity.getLastFragment());

        install("ir.example.notes", 1);
        fragment.fragmentView.findViewById(R.id.buttonSendComment).performClick();
        SendCommentFragment send = (SendCommentFragment) activity.getLastFragment();
        click(send.fragmentView, "ارسال");
        // Sending with no rating is refused by a toast before the text is even considered.
        assertEquals("لطفا امتیاز خود را انتخاب کنید", toast());
        ((RatingBar) ((ViewGroup) send.linearLayout).getChildAt(0)).setRating(4);
        ((EditText) send.fragmentView.findViewById(R.id.editText)).setText("خوب است");
        click(send.fragmentView, "ارسال");
        // After a successful send the screen pops back to the app page.
        Screens.waitFor(() -> activity.getLastFragment() == fragment);
        assertEquals("نظر شما ثبت شد", toast());
        assertEquals(1, app.comments.size());
        assertEquals("4", app.comments.get(0).get("star").getAsString());
        assertEquals("خوب است", app.comments.get(0).get("message").getAsString());
    }

    @Test
    public void matchesTabShowsTodaysMatchesAndAnotherDaysOnTap() throws Exception {
        StoreSportServer server = StoreSport.start();
        // Seconds since the epoch; the matches are placed at now and exactly one day earlier.
        long now = System.currentTimeMillis() / 1000;
        server.match("x4a", "استقلال", "پرسپولیس", now).status = 0;
        server.match("x4b", "فولاد", "ذوب آهن", now).is_finished = true;
        server.match("x4y", "نفت", "پیکان", now - 24 * 3600).status = 11;
        MainActivity activity = (MainActivity) Screens.launch();
        MatchDatesFragment matches = openMatches(activity);
        Screens.waitFor(() -> ids(matches.items).containsAll(Arrays.asList("x4a", "x4b")));
        // Today's list must hold the two matches of today and not yesterday's x4y.
        assertFalse(ids(matches.items).contains("x4y"));
        Screens.layout(activity);
        assertTrue(Screens.texts(matches.fragmentView).containsAll(Arrays.asList("استقلال", "پرسپولیس", "شروع نشده")));

        // The first row of the fragment's linearLayout is the date strip, and its holder is kept
        // in the view's tag.
        DatesPresenter.DatesHolder days = (DatesPresenter.DatesHolder) matches.linearLayout.getChildAt(0).getTag();
        // The main looper runs 100 ms of posted work so the strip is filled before it is laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.layout(activity);
        // Yesterday is formatted as yyyy/MM/dd with Locale.US to match TimeObject.en_date. That
        // gives the strip index to scroll to and click.
        String yesterday = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date((now - 24 * 3600) * 1000));
        int index = days.item.listInput.arrayList.stream().map(d -> ((TimeObject) d).en_date).collect(Collectors.toList()).indexOf(yesterday);
        days.recyclerView.scrollToPosition(index);
        Screens.layout(activity);
        days.recyclerView.findViewHolderForAdapterPosition(index).itemView.performClick();
        // After the tap only yesterday's match remains in the list.
        Screens.waitFor(() -> ids(matches.items).equals(Arrays.asList("x4y")));
        Screens.layout(activity);
        assertTrue(Screens.texts(matches.fragmentView).contains("لغو شده"));
    }

    @Test
    public void withNoMatchesTodayTheFirstReturnedDaysMatchesShow() throws Exception {
        StoreSportServer server = StoreSport.start();
        // With the matches cleared, the only one left is two days back, so today has none.
        server.matches.clear();
        server.match("x4z", "نفت", "پیکان", System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        MatchDatesFragment matches = openMatches((MainActivity) Screens.launch());
        Screens.waitFor(() -> ids(matches.items).equals(Arrays.asList("x4z")));
    }

    @Test
    public void matchDetailShowsNewsEventsStatisticsAndLineupsAndOpensANewsItem() throws Exception {
        StoreSportServer server = finishedMatch(StoreSport.start());
        MainActivity activity = (MainActivity) Screens.launch();
        MatchDatesFragment matches = openMatches(activity);
        Screens.waitFor(() -> ids(matches.items).contains("x5"));
        Screens.layout(activity);
        // The details button inside the row opens the match; the row itself is not clicked.
        matches.recyclerView.findViewHolderForAdapterPosition(ids(matches.items).indexOf("x5")).itemView
                .findViewById(R.id.detailsButtonView).performClick();
        MatchDetailFragment detail = (MatchDetailFragment) activity.getLastFragment();
        // The detail page has a single row, which holds the tab pager.
        Screens.waitFor(() -> detail.linearLayout.getChildCount() == 1);
        MatchTabPresenter.MatchTabHolder tabs = (MatchTabPresenter.MatchTabHolder) detail.linearLayout.getChildAt(0).getTag();
        assertEquals(Arrays.asList("اخبار", "گزارش زنده", "آمار", "بازیکن ها"), tabs.item.tabNames);
        // The pager opens on the last of the four tabs, index 3.
        assertEquals(3, tabs.viewPager.getCurrentItem());
        MatchNewsListFragment news = (MatchNewsListFragment) tabs.item.fragments.get(0);
        MatchNewsListFragment events = (MatchNewsListFragment) tabs.item.fragments.get(1);
        MatchNewsListFragment statistics = (MatchNewsListFragment) tabs.item.fragments.get(2);
        MatchNewsListFragment lineups = (MatchNewsListFragment) tabs.item.fragments.get(3);
        // The events are listed newest first as 60, 40 and 30. The type 8 event at minute 70 does
        // not appear.
        assertEquals(Arrays.asList(60, 40, 30), events.items.stream().map(e -> ((MatchEventObject) e).time).collect(Collectors.toList()));
        // The host's possession of 55.6 is shown rounded to 56.
        assertEquals(56, ((FootballMatchStatisticsSetObject) statistics.items.get(0)).host.getPossession());
        assertEquals(2, lineups.items.size());
        assertEquals("علی", ((Match2Player) lineups.items.get(0)).hostPlayer.getFullName());

        // News loads on its own, so both items must be present before the pager moves to tab 0 and
        // the second news row is clicked.
        Screens.waitFor(() -> news.items.size() == 2);
        tabs.viewPager.setCurrentItem(0);
        Screens.layout(activity);
        news.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        MatchNewsDetailFragment item = (MatchNewsDetailFragment) activity.getLastFragment();
        Screens.waitFor(() -> Screens.texts(item.fragmentView).stream().anyMatch(t -> t.endsWith("دو تیم مساوی نکردند. پایان بازی.")));
        assertTrue(Screens.texts(item.fragmentView).contains("اخبار بازی تراکتور - سپاهان"));
    }

    @Test
    public void rankEstimateOpensTheResultTable() throws Exception {
        // scienceTrack seeds track 1 with its weights, rank table and programs.
        scienceTrack(StoreSport.start());
        MainActivity activity = (MainActivity) Screens.launch();
        EstimateRankFragment estimate = new EstimateRankFragment();
        activity.presentFragment(estimate);
        // Chooses quota 2, the quota the two seeded programs belong to.
        click(estimate.fragmentView, "منطقه ۲");
        // Seven percents for the seven courses. The fifth is typed in Persian digits and is still
        // accepted.
        typePercents(activity, estimate, "50", "50", "50", "50", "۵۰", "50", "50");
        Screens.waitFor(() -> activity.getLastFragment() instanceof RankResultFragment);
        RankResultFragment result = (RankResultFragment) activity.getLastFragment();
        Screens.layout(activity);
        assertTrue(Screens.texts(result.fragmentView).containsAll(Arrays.asList("رتبه ی شما بین ۲۷۰۰ و ۳۳۰۰ تخمین زده می شود",
                "رتبه کشوری", "مهندسی کامپیوتر شیراز", "۳۵۰۰", "۱۷۰۰", "۲")));
        // One program is listed: only the 3500 entry of quota 2 qualifies, the 800 one and the
        // quota 1 program do not.
        assertEquals(1, result.items.size());
    }

    @Test
    public void rankEstimateKeepsThePercentsTypedBeforeATrackSwitch() throws Exception {
        StoreSport.start();
        MainActivity activity = (MainActivity) Screens.launch();
        EstimateRankFragment estimate = new EstimateRankFragment();
        activity.presentFragment(estimate);
        click(estimate.fragmentView, "تجربی");
        // Nine percents for the nine course rows of the other track. Switching away and back must
        // keep every course valid.
        typePercents(activity, estimate, "50", "50", "50", "50", "50", "50", "50", "50", "50");
        click(estimate.fragmentView, "ریاضی");
        Screens.layout(activity);
        click(estimate.fragmentView, "تجربی");
        Screens.layout(activity);
        // Items that are not courses are skipped; every GajCourseObject must still be marked
        // valid.
        assertTrue(estimate.items.stream().allMatch(item -> !(item instanceof GajCourseObject) || ((GajCourseObject) item).isValid));
    }

    @Test
    public void registeringForTheShowChecksTheNationalCodeAndTakesAPickedBirthDate() throws Exception {
        StoreSportServer server = StoreSport.start();
        MainActivity activity = (MainActivity) Screens.launch();
        ParticipateFragment participate = new ParticipateFragment();
        activity.presentFragment(participate);
        List<EditText> fields = find(participate.linearLayout, EditText.class);
        fields.get(0).setText("سارا");
        fields.get(1).setText("رضایی");
        // "0012345678" fails the national code check. The Persian-digit "۰۰۱۲۳۴۵۶۷۹" passes and is
        // stored on the server under the ASCII "0012345679", so the digits are converted before
        // the check and the send.
        fields.get(2).setText("0012345678");
        fields.get(3).setText("تهران");
        click(participate.fragmentView, "ارسال");
        assertEquals("کد ملی صحیح نیست", toast());
        fields.get(2).setText("۰۰۱۲۳۴۵۶۷۹");
        click(participate.fragmentView, "ارسال");
        assertEquals("لطفا تاریخ تولد را وارد نمایید", toast());

        fields.get(4).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The date dialog holds three NumberPickers in the order day, month, year.
        List<NumberPicker> dayMonthYear = find(picker.getWindow().getDecorView(), NumberPicker.class);
        dayMonthYear.get(2).setValue(1370);
        dayMonthYear.get(1).setValue(6);
        dayMonthYear.get(0).setValue(20);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The picked date appears as year/month/day in Persian digits.
        assertEquals("۱۳۷۰/۶/۲۰", fields.get(4).getText().toString());
        click(participate.fragmentView, "ارسال");
        Screens.waitFor(() -> activity.getLastFragment() != participate);
        assertEquals("ثبت نام انجام شد", toast());
        assertEquals("سارا", server.participants.get("0012345679").get("first_name").getAsString());

        ParticipateFragment again = new ParticipateFragment();
        activity.presentFragment(again);
        fields = find(again.linearLayout, EditText.class);
        fields.get(2).setText("0012345679");
        // The same code with a typed date is refused by the server as already registered, and the
        // page still closes.
        fields.get(4).setText("1370/6/20");
        click(again.fragmentView, "ارسال");
        Screens.waitFor(() -> activity.getLastFragment() != again);
        assertEquals("شما قبلا ثبت نام کرده اید", toast());
    }

    @Test
    public void aSuggestedGuestNeedsANameAndReachesTheShow() throws Exception {
        StoreSportServer server = StoreSport.start();
        MainActivity activity = (MainActivity) Screens.launch();
        GuestInviteFragment guest = new GuestInviteFragment();
        activity.presentFragment(guest);
        // An empty form is refused by a toast before any request is made.
        click(guest.fragmentView, "ارسال");
        assertEquals("لطفا نام مهمان را وارد نمایید", toast());
        List<EditText> fields = find(guest.linearLayout, EditText.class);
        fields.get(0).setText("استاد شجریان");
        fields.get(1).setText("موسیقی");
        fields.get(2).setText("تهران");
        fields.get(3).setText("از طریق دفتر");
        click(guest.fragmentView, "ارسال");
        Screens.waitFor(() -> activity.getLastFragment() != guest);
        assertEquals("اطلاعات ثبت شد", toast());
        // The newest guest record must hold the four fields in the order of the form.
        JsonObject sent = server.guests.get(server.guests.size() - 1);
        assertEquals(Arrays.asList("استاد شجریان", "موسیقی", "تهران", "از طریق دفتر"), Arrays.asList(
                sent.get("name").getAsString(), sent.get("field").getAsString(), sent.get("city").getAsString(), sent.get("note").getAsString()));
    }

    @Test
    public void clubShowsScoreRankMenuAndShowScoresAndInvitingAFriendScores() throws Exception {
        StoreSportServer server = StoreSport.start();
        // Seeds another number's score, a menu entry with two items and one show-score row for the
        // club page.
        server.clubScores.put("989120000002", 15);
        server.clubMenu.put("جوایز", Arrays.asList("سفر به کیش", "کارت هدیه"));
        server.showScores.add(new String[]{"K12", "2", "95"});
        MainActivity activity = (MainActivity) Screens.launch();
        KhnClubFragment club = new KhnClubFragment();
        activity.presentFragment(club);
        Screens.waitFor(() -> Screens.texts(club.fragmentView).containsAll(Arrays.asList("امتیاز\n0", "رتبه\n2", "جوایز", "2 مورد", "K۱۲", "۲", "۹۵")));

        click(club.fragmentView, "جوایز");
        ListItemsFragment prizes = (ListItemsFragment) activity.getLastFragment();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.layout(activity);
        assertTrue(Screens.texts(prizes.fragmentView).containsAll(Arrays.asList("سفر به کیش", "کارت هدیه")));
        activity.onBackPressed();

        List<EditText> fields = find(club.linearLayout, EditText.class);
        // A three-digit number is refused. 09123456789 is then sent as 9123456789 under the
        // inviter, whose score goes from 0 to 10.
        fields.get(0).setText("123");
        click(club.fragmentView, "دعوت از دوست");
        Screens.waitFor(() -> "شماره موبایل را درست وارد کنید".equals(toast()));
        fields.get(0).setText("09123456789");
        click(club.fragmentView, "دعوت از دوست");
        Screens.waitFor(() -> Screens.texts(club.fragmentView).contains("امتیاز\n10"));
        assertEquals("دعوت شما ارسال شد", toast());
        assertEquals(Arrays.asList("9123456789"), server.invited.get("989120000001"));
    }

    @Test
    public void scannerAsksForTheCameraThenHandsBackTheScannedCodeAndCloses() throws Exception {
        StoreSport.start();
        MainActivity activity = (MainActivity) Screens.launch();
        ArrayList<Result> scanned = new ArrayList<>();
        ScannerLauncher.start(scanned::add, "بارکد قبض را اسکن کنید");
        // The scanner first asks for the camera with request code 1352, and no scanner screen
        // appears until the request is granted.
        assertEquals(1352, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.getLastFragment() instanceof BarcodeScannerFragment);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted and its callback is invoked by hand, and only then is the
        // scanner pushed.
        activity.onRequestPermissionsResult(1352, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        BarcodeScannerFragment scanner = (BarcodeScannerFragment) activity.getLastFragment();
        assertTrue(Screens.texts(scanner.fragmentView).contains("بارکد قبض را اسکن کنید"));

        // The private resultHandler is read by reflection so that a decoded EAN-13 result can be
        // fed in, as the camera view would do.
        Field handler = BarcodeScannerFragment.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(scanner)).handleResult(new Result("1234567890128", null, null, BarcodeFormat.EAN_13));
        assertEquals("1234567890128", scanned.get(0).getText());
        // The callback got the code and the scanner screen has closed.
        assertFalse(activity.getLastFragment() instanceof BarcodeScannerFragment);
    }

    @Test
    public void everyPaymentGatewayAnswersUnpaidUnlessTheTestSaysPaid() throws Exception {
        StoreSportServer server = StoreSport.start();
        MainActivity activity = (MainActivity) Screens.launch();
        // The manager keeps the activity it was made with; this run's activity is a new one.
        PaymentManager.instance = null;
        ArrayList<String> results = new ArrayList<>();
        PaymentManager.PaymentResultListener listener = new PaymentManager.PaymentResultListener() {
            @Override
            public void onSuccess(PaymentManagerOutput output) {
                results.add("paid " + output.token + " " + output.statusCode);
            }

            @Override
            public void onFailure(PaymentManagerOutput output) {
                results.add("unpaid " + output.token + " " + output.statusCode);
            }
        };
        // While PaymentInitiator.resultStatus is 0, the Top and card-to-card gateways report
        // unpaid with that status. The looper is idled after each call so their results are
        // delivered.
        PaymentManager.getInstance().startPayment(payment(PaymentOptionObject.ProviderEnum.Top, "top-1"), listener);
        ShadowLooper.idleMainLooper();
        PaymentManager.getInstance().startPayment(payment(PaymentOptionObject.ProviderEnum.Card2CardTop, "card-1"), listener);
        ShadowLooper.idleMainLooper();
        String page = server.url() + "pay/web-1";
        // The URL reaches the Web gateway through web_options.url, which payment() fills from its
        // token argument.
        PaymentManager.getInstance().startPayment(payment(PaymentOptionObject.ProviderEnum.Web, page), listener);
        WebPaymentFragment web = (WebPaymentFragment) activity.getLastFragment();
        assertEquals(page, Shadows.shadowOf((WebView) web.fragmentView).getLastLoadedUrl());
        activity.onBackPressed();
        // Leaving the web page reports unpaid with neither token nor status, hence "null null".
        assertEquals(Arrays.asList("unpaid top-1 0", "unpaid card-1 0", "unpaid null null"), results);

        // Status 1 makes the Top gateway report success. It is put back to 0 in finally so later
        // tests start unpaid.
        PaymentInitiator.resultStatus = 1;
        try {
            PaymentManager.getInstance().startPayment(payment(PaymentOptionObject.ProviderEnum.Top, "top-2"), listener);
            ShadowLooper.idleMainLooper();
        } finally {
            PaymentInitiator.resultStatus = 0;
        }
        assertEquals("paid top-2 1", results.get(3));
    }

    @Test
    public void settingsOpenFromTheOwnPageHeaderOfTheFeedAndTurnChatNotificationsOff() throws Exception {
        StoreSport.start();
        MainActivity activity = (MainActivity) Screens.launch();
        ChatActivity2 root = (ChatActivity2) activity.getLastFragment();
        // The feed tab's header shows the current profile's username once the profile has loaded,
        // and tapping it opens one's own page.
        root.fragmentView.findViewById(R.id.tabFeed).performClick();
        InstaHomeFragment home = (InstaHomeFragment) root.getCurrentTab();
        Screens.waitFor(() -> InstaAppPreferences.getInstance().getCurrentProfile().username != null
                && Screens.texts(home.fragmentView).contains(InstaAppPreferences.getInstance().getCurrentProfile().username));
        click(home.fragmentView, InstaAppPreferences.getInstance().getCurrentProfile().username);
        ProfileFragment2 own = (ProfileFragment2) activity.getLastFragment();
        own.headerContainer.findViewById(R.id.settingButton).performClick();
        SettingsFragment settings = (SettingsFragment) activity.getLastFragment();
        assertTrue(Screens.texts(settings.fragmentView).containsAll(Arrays.asList("تنظیمات", "ویرایش مشخصات", "اعلان پیام ها", "نشست های فعال")));

        // The first CompoundButton in settings is the chat notification switch. The read defaults
        // to true, so the check passes only if false was actually stored.
        find(settings.fragmentView, CompoundButton.class).get(0).setChecked(false);
        assertFalse(AppPreferences.getInstance().getBoolean(AppPreferences.Key.isChatNotifEnable, true));
    }

    @Test
    public void rankEstimateRefusesMissingPercentsAndShowsTheServersRefusal() throws Exception {
        scienceTrack(StoreSport.start());
        MainActivity activity = (MainActivity) Screens.launch();
        EstimateRankFragment estimate = new EstimateRankFragment();
        activity.presentFragment(estimate);
        // Three values, one of them 120, and calculate is pressed. The screen refuses them locally
        // with a toast.
        typePercents(activity, estimate, "50", "50", "120");
        assertEquals("درصد ها به درستی وارد نشده اند", toast());

        // A full, valid set on the other track reaches the server. Its refusal comes back as a
        // toast, and the estimate screen stays on top.
        click(estimate.fragmentView, "تجربی");
        typePercents(activity, estimate, "50", "50", "50", "50", "50", "50", "50", "50", "50");
        Screens.waitFor(() -> "گروه آزمایشی یا سهمیه نامعتبر است".equals(toast()));
        assertSame(estimate, activity.getLastFragment());
    }

    @Test
    public void aFailedDownloadLinkLeavesTheDownloadButton() throws Exception {
        StoreSportServer server = StoreSport.start();
        StoreSportServer.App app = server.app("x2f", "حذف شده", "ir.example.gone", 1000);
        MainActivity activity = (MainActivity) Screens.launch();
        AppDetailFragment fragment = openApp(activity, app);
        // The app is removed after its page has loaded, so the request for the download link
        // fails.
        server.apps.remove("x2f");
        ArrayList<Object> failed = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> failed.add(args[0]);
        NotificationCenter.getInstance().addObserver(observer, NotificationCenter.appDownloadDidFaild);
        fragment.fragmentView.findViewById(R.id.textViewDownload).performClick();
        Screens.waitFor(() -> failed.size() == 1);
        NotificationCenter.getInstance().removeObserver(observer, NotificationCenter.appDownloadDidFaild);
        // The button goes back to its download label and no apk file is left behind.
        assertTrue(text(fragment, R.id.textViewDownload).startsWith("دانلود ("));
        assertFalse(new File(AppDirs.getAppsDir(), "ir.example.gone_1.apk").exists());
    }

    private static long count(ArrayList<PresenterItem> items, Class<?> type) {
        return items.stream().filter(type::isInstance).count();
    }

    /** Opens an app's page with the summary a list row of the store gives. */
    private static AppDetailFragment openApp(MainActivity activity, StoreSportServer.App app) throws Exception {
        // Only the id, package and version are filled, as a store row gives them. The page fetches
        // the rest and is ready when its single RatingDetailObject has arrived.
        AppAbsObject abs = new AppAbsObject();
        abs.app_id = app.id;
        abs.package_name = app.package_name;
        abs.version_code = app.version_code;
        AppDetailFragment fragment = new AppDetailFragment(abs);
        activity.presentFragment(fragment);
        Screens.waitFor(() -> count(fragment.items, RatingDetailObject.class) == 1);
        Screens.layout(activity);
        return fragment;
    }

    /** The package manager's record of an installed app with a launcher screen, as the system installer leaves it. */
    private static void install(String packageName, int versionCode) {
        // The package record together with a MAIN/LAUNCHER filter on packageName.Main lets the app
        // page find and launch the installed app.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        ShadowPackageManager packageManager = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    private static String text(AppDetailFragment fragment, int id) {
        return ((TextView) fragment.fragmentView.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Concatenating with "" turns a missing toast into the text "null" before trim, so this
        // call does not throw.
        return ("" + ShadowToast.getTextOfLatestToast()).trim();
    }

    /** Taps the text: the nearest view that takes the tap, as a touch would reach it. */
    private static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches visible views whose text contains the given text, ignoring
        // case. The first match is taken, and the climb to a clickable ancestor works as in tap.
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        View view = views.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first row of the horizontal list at the position of the page's list. */
    private static View innerRow(MainActivity activity, AppDetailFragment fragment, int position) throws Exception {
        // Any horizontal list row on the page uses a DatesHolder. The inner adapter fills later,
        // so the looper is idled and the items are awaited before layout.
        DatesPresenter.DatesHolder list = (DatesPresenter.DatesHolder) fragment.recyclerView.findViewHolderForAdapterPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Screens.waitFor(() -> list.adapter.getItemCount() > 0);
        Screens.layout(activity);
        return list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    private static MatchDatesFragment openMatches(MainActivity activity) {
        // The sport tab on the launcher's bottom bar makes the matches screen the current tab.
        activity.getLastFragment().fragmentView.findViewById(R.id.tabSport).performClick();
        return (MatchDatesFragment) ((ChatActivity2) activity.getLastFragment()).getCurrentTab();
    }

    private static List<String> ids(ArrayList<PresenterItem> items) {
        return items.stream().map(PresenterItem::getId).collect(Collectors.toList());
    }

    /** A finished match of today: events, line-ups, statistics and two news items. */
    private static StoreSportServer finishedMatch(StoreSportServer server) {
        // Today's match x5, finished 2 to 1.
        StoreSportServer.Match match = server.match("x5", "سپاهان", "تراکتور", System.currentTimeMillis() / 1000);
        match.is_finished = true;
        match.host_points = 2;
        match.guest_points = 1;
        // The second element is the minute that MatchEventObject.time later shows.
        match.events.add(new Object[]{1, 30, "host", "علی"});
        match.events.add(new Object[]{6, 40, "guest", "رضا"});
        match.events.add(new Object[]{1, 60, "guest", "رضا"});
        match.events.add(new Object[]{8, 70, "host", "علی"});
        match.hostLineup.addAll(Arrays.asList("علی", "حسن"));
        match.guestLineup.addAll(Arrays.asList("رضا", "مهدی", "امیر"));
        // Possession comes first: the host's 55.6 is the value shown as 56.
        match.hostStats = new Number[]{55.6, 5, 3, 4, 10, 0, 0};
        match.guestStats = new Number[]{44.4, 2, 6, 1, 12, 1, 0};
        server.news(match, "پیش بازی", "دو تیم آماده اند.");
        server.news(match, "گزارش بازی", "دو تیم مساوی نکردند. پایان بازی.");
        return server;
    }

    /** The science track's weights, rank table and programs of quota 2. */
    private static void scienceTrack(StoreSportServer server) {
        // Track 1 gets seven course keys, their weights 4, 2, 3, 2, 4, 3, 3, and a table of six
        // percent and rank pairs.
        server.track(1, new String[]{"Adabiyat", "Arabi", "Maaref", "Zaban", "Reyazi", "Fizik", "Shimi"}, new int[]{4, 2, 3, 2, 4, 3, 3},
                new float[][]{{80, 100}, {60, 1000}, {40, 5000}, {20, 20000}, {0, 60000}, {-33.34f, 120000}});
        // Two programs for quota 2 and one for quota 1, all on track 1.
        server.program(1, 2, "مهندسی برق تهران", 800, 400);
        server.program(1, 2, "مهندسی کامپیوتر شیراز", 3500, 1700);
        server.program(1, 1, "مهندسی مکانیک یزد", 9000, 2000);
    }

    /** Types the percents into the course rows of the estimate screen, in order. */
    private static void typePercents(MainActivity activity, EstimateRankFragment estimate, String... percents) {
        for (int i = 0; i < percents.length; i++) {
            // Only rows that have been laid out have view holders, so each row is scrolled to and
            // laid out before its field is filled. The calculate button sits in the last item.
            estimate.recyclerView.scrollToPosition(i);
            Screens.layout(activity);
            ((EditText) estimate.recyclerView.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.editText)).setText(percents[i]);
        }
        estimate.recyclerView.scrollToPosition(estimate.items.size() - 1);
        Screens.layout(activity);
        click(estimate.recyclerView.findViewHolderForAdapterPosition(estimate.items.size() - 1).itemView, "محاسبه تخمین نمره/رتبه");
    }

    /**
     * One token fills the options of every provider, so the same helper serves Top, Card2CardTop
     * and Web, where it is the page URL.
     */
    private static PaymentOptionObject payment(PaymentOptionObject.ProviderEnum provider, String token) {
        PaymentOptionObject option = new PaymentOptionObject();
        option.provider = provider;
        option.top_options = new PaymentOptionObject.TopOptions();
        option.top_options.token = token;
        option.card2cardtop_options = new PaymentOptionObject.Card2CardTopOptions();
        option.card2cardtop_options.token = token;
        option.web_options = new PaymentOptionObject.WebOptions();
        option.web_options.url = token;
        return option;
    }

    /** The views of the type under root, in layout order. */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        // Hidden views are included, and a view that matches is not searched further.
        ArrayList<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
