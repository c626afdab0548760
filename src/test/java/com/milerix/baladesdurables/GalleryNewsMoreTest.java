/*
 * Robolectric tests that open the app from its launcher through startToMain, tap tabs, rows and
 * buttons as a user would, and check what each screen shows against the stub server's answers,
 * which fetch reads directly over HTTP. After most clicks the helpers idle the main looper so that
 * fragment transactions commit before shown() reads content_frame. Where answers arrive on other
 * threads, the tests poll with waitFor instead. Shared state that a test changes is restored in
 * finally blocks: the application's walk list, the server's down flag, the configuration's base
 * URL and RxJava's plugins and hooks. The news adapter is built and driven through reflection.
 */
package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerix.APManager;
import com.milerix.baladesdurables.presentation.features.fav.FavFragment;
import com.milerix.baladesdurables.presentation.features.listHome.ListWalkFragment;
import com.milerix.baladesdurables.presentation.features.mapHome.MapWalkFragment;
import com.milerix.baladesdurables.presentation.features.more.MoreFragment;
import com.milerix.baladesdurables.presentation.features.more.info.InfoFragment;
import com.milerix.baladesdurables.presentation.features.news.NewsFragment;
import com.milerix.baladesdurables.presentation.features.newsDetail.NewsDetailFragment;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.features.walk.galleryDetail.DetailsGalleryActivity;
import com.milerix.baladesdurables.presentation.features.walk.galleryDetail.GalleryFragment;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.models.News;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.milerix.manager.conf.APLocalConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaPlugins;
import rx.schedulers.TestScheduler;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

/**
 * Jobs J11 (gallery), J12 (news), J13 (more) and J14 (bottom navigation, toolbar, back) from the
 * launcher as a user runs them, then the rules they rest on: the news list's diff by id and the
 * tablet's news grid.
 */
public class GalleryNewsMoreTest extends AppTestBase {

    // ---------------------------------------------------------------- J14 navigation

    /**
     * Each tab opens its screen with its toolbar and colour, the map its walk count (singular for
     * one or none); back walks the stack, each screen resetting the toolbar, then leaves.
     */
    @Test
    public void tabsSetToolbarAndColourAndBackWalksTheStack() {
        // Location is granted, so the splash screen gets no permission answer to wait for; home is
        // the walk list, shown with the toolbar hidden.
        MainActivity main = startToMain(true);
        assertTrue(shown(main) instanceof ListWalkFragment);
        assertToolbar(main, false, null, false, false, false);
        assertTab(main, R.id.txt_home_nav, R.id.img_home_nav);

        // tap idles after the click, so the fragment transaction has committed by the time the
        // next assertions read the screen.
        tap(main, R.id.txt_favs_nav);
        assertTrue(shown(main) instanceof FavFragment);
        // Of the four tabs, only favourites shows a subtitle under its title.
        assertToolbar(main, true, Utils.getAPText("favs_tab"), true, false, false);
        assertTab(main, R.id.txt_favs_nav, R.id.img_favs_nav);

        // Here the icon is tapped rather than the label; either one must select the tab.
        tap(main, R.id.img_news_nav);
        assertTrue(shown(main) instanceof NewsFragment);
        assertToolbar(main, true, Utils.getAPText("news_tab"), false, false, false);
        assertTab(main, R.id.txt_news_nav, R.id.img_news_nav);

        tap(main, R.id.txt_more_nav);
        assertTrue(shown(main) instanceof MoreFragment);
        assertToolbar(main, true, Utils.getAPText("more_tab"), false, false, false);
        assertTab(main, R.id.txt_more_nav, R.id.img_more_nav);

        tap(main, R.id.img_home_nav);
        assertTab(main, R.id.txt_home_nav, R.id.img_home_nav);
        // The map from the list: the app's name and the walk count under it
        shown(main).getView().findViewById(R.id.text_map_home).performClick();
        idle();
        assertTrue(shown(main) instanceof MapWalkFragment);
        // The count comes from the application singleton, the same list the map reads. Because one
        // walk gives "1 balade", this plural check requires the stub data to hold at least two
        // walks; twelve walks would give "12 balades".
        int count = BaladesApplication.application.getWalks().size();
        assertToolbar(main, true, Utils.getAPText("name_app"), true, false, false);
        assertEquals(count + " balades", text(main, R.id.toolbar_subtext));
        // One walk and none are singular
        List<Walk> walks = BaladesApplication.application.getWalks();
        // The finally block restores the server's walks, so later steps and tests see the full
        // list again. subList returns a view on walks, so it is copied before being handed to
        // setWalks.
        try {
            BaladesApplication.application.setWalks(new ArrayList<>(walks.subList(0, 1)));
            // updateUI is called with the shown fragment so that the toolbar is drawn again from
            // the new list; this test does nothing else to refresh it.
            main.updateUI(shown(main));
            assertEquals("1 balade", text(main, R.id.toolbar_subtext));
            // With no walks the count is still singular: "0 balade".
            BaladesApplication.application.setWalks(new ArrayList<>());
            main.updateUI(shown(main));
            assertEquals("0 balade", text(main, R.id.toolbar_subtext));
        } finally {
            BaladesApplication.application.setWalks(walks);
        }

        // Back goes through the screens in reverse, each resetting its toolbar, and the first one leaves
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof ListWalkFragment);
        assertToolbar(main, false, null, false, false, false);
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof MoreFragment);
        assertToolbar(main, true, Utils.getAPText("more_tab"), false, false, false);
        // These three presses step back through More, News and Favs to the first list, with a
        // single idle after all of them.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof ListWalkFragment);
        assertFalse(main.isFinishing());
        // Only the first screen is left, so this back finishes the activity instead of popping a
        // screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- J11 gallery

    /** "More pictures": the grid with the user-photo badge, a tap opens the pager there, back returns. */
    @Test
    public void morePicturesShowsGridAndPagerWithUserBadge() {
        // The outer loop stops at the first walk that has a user picture. The stub data must
        // contain such a walk, otherwise index stays -1 and walks.get(-1) throws.
        MainActivity main = startToMain(true);
        List<Walk> walks = BaladesApplication.application.getWalks();
        int index = -1;
        for (int i = 0; i < walks.size() && index < 0; i++) {
            for (Gallery picture : walks.get(i).getPictures()) if (picture.isFromUser()) index = i;
        }
        // The pictures are read straight from the server, so the check does not depend on how the
        // app parses them.
        JsonArray expected = fetch("walks?id=" + walks.get(index).getId()).getAsJsonObject().getAsJsonArray("pictures");
        WalkFragment walk = openWalk(main, index);
        walk.getView().findViewById(R.id.txt_gallery_more).performClick();
        idle();
        GalleryFragment gallery = (GalleryFragment) shown(main);
        // The gallery screen hides the whole toolbar.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());

        GridView grid = gallery.getView().findViewById(R.id.gallery_gridview);
        // GridView creates children only for the cells it lays out, so this wait can be met only
        // if every picture's cell fits on the screen.
        waitFor("the grid", () -> grid.getChildCount() == expected.size());
        // The loop leaves user at the last picture flagged user_picture.
        int user = -1;
        for (int i = 0; i < expected.size(); i++) {
            boolean fromUser = expected.get(i).getAsJsonObject().get("user_picture").getAsBoolean();
            if (fromUser) user = i;
            assertEquals("badge of picture " + i, fromUser,
                    grid.getChildAt(i).findViewById(R.id.img_photo_user).getVisibility() == View.VISIBLE);
        }
        // The index must be above zero, not just found, because the pager check below also visits
        // the page at user - 1.
        assertTrue(user > 0);

        // A tap on the user's picture opens the full-screen pager at it, with the badge
        grid.performItemClick(grid.getChildAt(user), user, 0);
        // nextStarted drops any other started intents on the way to the gallery activity.
        Intent opened = nextStarted(DetailsGalleryActivity.class.getName());
        // The tapped position travels inside the "gallery" bundle and becomes the pager's current
        // item.
        assertEquals(user, opened.getBundleExtra("gallery").getInt("position_gallery"));
        DetailsGalleryActivity pager = Robolectric.buildActivity(DetailsGalleryActivity.class, opened).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        assertEquals(user, viewPager.getCurrentItem());
        assertEquals(expected.size(), viewPager.getAdapter().getCount());
        // page finds the ViewPager child at this position, and badges lists the image drawables
        // that follow the picture; the user's picture must have exactly the big user badge.
        assertEquals(List.of(R.drawable.icon_photo_user_big), badges(page(viewPager, user)));
        // Idling lets the pager settle on the previous page, which is then found among the pager's
        // children by its layout position.
        viewPager.setCurrentItem(user - 1);
        idle();
        // The previous picture must show no badge, so the stub data must place a picture without
        // the user flag just before the last user picture.
        assertEquals(List.of(), badges(page(viewPager, user - 1)));
        pager.findViewById(R.id.back_gallery).performClick();
        assertTrue(pager.isFinishing());
        idle(); // the buttons ignore a second tap within the same frame

        // The grid's back returns to the walk
        gallery.getView().findViewById(R.id.back_gallery).performClick();
        idle();
        assertTrue(shown(main) instanceof WalkFragment);
    }

    // ---------------------------------------------------------------- J12 news

    /** The server's news newest first with their dates; a tap shows the detail, date in the toolbar; share; back. */
    @Test
    public void newsListOpensDetailWithDateAndShares() {
        MainActivity main = startToMain(true);
        tap(main, R.id.txt_news_nav);
        NewsFragment news = (NewsFragment) shown(main);
        RecyclerView list = news.getView().findViewById(R.id.recycler_news);
        // Page 1 is fetched from the server and used as the expected list, in the order the server
        // sends it.
        JsonArray page = fetch("news?page=1").getAsJsonArray();
        // The adapter is set only once the news have arrived, so its presence means the list is
        // loaded.
        waitFor("the news", () -> list.getAdapter() != null);
        assertEquals(page.size(), list.getAdapter().getItemCount());
        // Once the list is filled, the loading spinner must be removed from layout, not just
        // hidden.
        assertEquals(View.GONE, news.getView().findViewById(R.id.progress_bar).getVisibility());
        for (int i = 0; i < page.size(); i++) {
            JsonObject item = page.get(i).getAsJsonObject();
            View row = row(list, i);
            assertEquals(item.get("title").getAsString(), text(row, R.id.text_title_news));
            // The server sends dates in epoch seconds; date() formats them as the row shows them.
            assertEquals(date(item.get("date").getAsLong()), text(row, R.id.text_date_news));
        }

        // A tap on the second row opens that article
        JsonObject article = fetch("news?id=" + page.get(1).getAsJsonObject().get("id").getAsInt()).getAsJsonObject();
        // The click goes to the row's layout_news view, the view the test treats as clickable, not
        // to the row's root.
        row(list, 1).findViewById(R.id.layout_news).performClick();
        waitFor("the news detail", () -> shown(main) instanceof NewsDetailFragment);
        View detail = shown(main).getView();
        assertEquals(article.get("title").getAsString(), text(detail, R.id.txt_title_newdetail));
        assertEquals(article.get("content").getAsString(), text(detail, R.id.txt_desc_newsdetail));
        // The article toolbar hides the tab title and shows the article area with back and share
        // buttons.
        assertToolbar(main, true, null, false, true, true);
        // Instead of a title, the toolbar's article area shows the article's formatted date.
        assertEquals(date(article.get("date").getAsLong()), text(main, R.id.toolbar_title_article));

        // Share: the title and the URL in an ACTION_SEND
        main.findViewById(R.id.toolbar_share).performClick();
        // Sharing goes through a chooser, and the actual ACTION_SEND intent is nested in the
        // chooser's EXTRA_INTENT.
        Intent send = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains(article.get("title").getAsString())
                && shared.contains(article.get("url").getAsString()));

        // The toolbar's back returns to the list
        main.findViewById(R.id.toolbar).findViewById(R.id.img_back).performClick();
        idle();
        assertTrue(shown(main) instanceof NewsFragment);
        assertToolbar(main, true, Utils.getAPText("news_tab"), false, false, false);
    }

    /** Tablet: the news come in the grid, and a tap on a cell opens that article. */
    @Test
    @Config(qualifiers = "+w1280dp-h800dp-land")
    public void tabletNewsGridOpensArticle() {
        // The qualifiers give a 1280x800 dp landscape screen, which the app must treat as a
        // tablet.
        MainActivity main = startToMain(true);
        assertTrue(BaladesApplication.application.isTablet());
        tap(main, R.id.txt_news_nav);
        // On a tablet the news come in a GridView rather than the phone's RecyclerView.
        GridView grid = shown(main).getView().findViewById(R.id.gridview_new_item);
        JsonArray page = fetch("news?page=1").getAsJsonArray();
        // The wait needs every cell laid out, since the last cell is tapped next.
        waitFor("the news grid", () -> grid.getChildCount() == page.size());
        // The last article is used so that the tap is tested on a cell other than the first.
        JsonObject last = page.get(page.size() - 1).getAsJsonObject();
        View cell = grid.getChildAt(page.size() - 1);
        assertEquals(last.get("title").getAsString(), text(cell, R.id.text_title_news));
        cell.findViewById(R.id.layout_news).performClick();
        waitFor("the news detail", () -> shown(main) instanceof NewsDetailFragment);
        assertEquals(last.get("title").getAsString(), text(shown(main).getView(), R.id.txt_title_newdetail));
    }

    /**
     * The news list updates by id: a changed title is one change, a new article one insertion, a
     * gone one one removal; the others stay untouched.
     */
    @Test
    public void newsListUpdateDiffsById() throws Exception {
        // The list shows ids 7, 6 and 5. The update keeps 6 with a new title, keeps 5 unchanged,
        // adds 4 and drops 7, which is expected to give one change, one insertion and one removal.
        List<News> shown = new ArrayList<>(List.of(news(7, "a", 700), news(6, "b", 600), news(5, "c", 500)));
        // The adapter class is loaded by name and constructed through ReflectionHelpers, with a
        // new NewsFragment and the list it displays.
        Class<?> adapterClass = Class.forName("com.milerix.baladesdurables.presentation.features.news.NewsAdapter");
        RecyclerView.Adapter<?> adapter = ReflectionHelpers.callConstructor(adapterClass.asSubclass(RecyclerView.Adapter.class),
                ReflectionHelpers.ClassParameter.from(NewsFragment.class, new NewsFragment()),
                ReflectionHelpers.ClassParameter.from(List.class, shown));
        // Index 3 counts whole-list onChanged calls; a diffed update must leave it at zero.
        int[] changes = new int[4]; // changed, inserted, removed, whole list
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { changes[3]++; }
            @Override public void onItemRangeChanged(int start, int count, Object payload) { changes[0] += count; }
            @Override public void onItemRangeInserted(int start, int count) { changes[1] += count; }
            @Override public void onItemRangeRemoved(int start, int count) { changes[2] += count; }
            // A move would mean the ids' order was lost, so any move fails the test.
            @Override public void onItemRangeMoved(int from, int to, int count) { throw new AssertionError("moved"); }
        });
        List<News> updated = List.of(news(6, "b2", 600), news(5, "c", 500), news(4, "d", 400));
        // setAccessible lets the reflective call reach the method even if the adapter class itself
        // is not public.
        Method update = adapterClass.getMethod("updateNewsListItems", List.class);
        update.setAccessible(true);
        update.invoke(adapter, updated);
        assertEquals("changed, inserted, removed, whole list", List.of(1, 1, 1, 0),
                List.of(changes[0], changes[1], changes[2], changes[3]));
        assertEquals(3, adapter.getItemCount());
        // The list passed to the constructor is updated in place: the item at its position 0 was
        // id 7 "a" and is now id 6 "b2".
        assertEquals("b2", shown.get(0).getTitle());

        // A date or picture change is a change too; the same contents are none
        update.invoke(adapter, List.of(news(6, "b2", 601), news(5, "c", 500), news(4, "d", 400)));
        News picture = news(4, "d", 400);
        picture.setPicture("other");
        update.invoke(adapter, List.of(news(6, "b2", 601), news(5, "c", 500), picture));
        assertEquals(List.of(3, 1, 1, 0), List.of(changes[0], changes[1], changes[2], changes[3]));
    }

    // ---------------------------------------------------------------- J13 more

    /** Partners that arrive after the More screen is left reach no view (its request ends with the screen). */
    @Test
    public void partnersArrivingAfterMoreIsLeftTouchNoView() throws InterruptedException {
        MainActivity main = startToMain(true);
        // Hooking the io scheduler to a TestScheduler holds the partners request until
        // triggerActions runs, so it can start only after the screen is gone.
        TestScheduler io = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        // The plugins are reset first because RxJava 1 refuses to register a second error handler;
        // any error the request reports then lands in errors.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override public void handleError(Throwable e) { errors.add(e); }
        });
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            tap(main, R.id.txt_more_nav);
            main.onBackPressed();
            idle();
            io.triggerActions(); // the request starts once the screen is left
            // Idling for about one second, 50 rounds of 20 ms, gives an answer from the server
            // time to come back to the main looper and reach a view if one is still attached.
            for (int i = 0; i < 50; i++, Thread.sleep(20)) idle();
            assertEquals(List.of(), errors);
        } finally {
            // Resetting here puts the real schedulers and error handling back, even when the
            // assertion fails.
            RxJavaHooks.reset();
            RxJavaPlugins.getInstance().reset();
        }
    }

    /** Partners from the server (a tap opens the link), then the legal mentions and information pages. */
    @Test
    public void moreShowsPartnersAndServerPages() {
        MainActivity main = startToMain(true);
        tap(main, R.id.txt_more_nav);
        MoreFragment more = (MoreFragment) shown(main);
        // texts collects only visible, non-empty TextViews, so every section title must be on
        // screen.
        assertTrue(texts(more.getView()).containsAll(List.of(Utils.getAPText("partners"), Utils.getAPText("about_us"),
                Utils.getAPText("legal"), Utils.getAPText("info"))));
        RecyclerView partners = more.getView().findViewById(R.id.recycler_view_partner);
        JsonArray expected = fetch("partners").getAsJsonArray();
        waitFor("the partners", () -> partners.getAdapter() != null);
        assertEquals(expected.size(), partners.getAdapter().getItemCount());
        // Tapping the second partner's image must start an ACTION_VIEW intent for that partner's
        // link.
        row(partners, 1).findViewById(R.id.img_partner).performClick();
        Intent link = nextStarted(Intent.ACTION_VIEW);
        assertEquals(Uri.parse(expected.get(1).getAsJsonObject().get("link").getAsString()), link.getData());

        // Legal mentions, back, then the information page, each the server's HTML
        String language = Locale.getDefault().getLanguage();
        // Each pair holds the server's page code and the text key of its title; links lines up
        // with it by index.
        String[][] pages = {{"legal_mentions", "legal"}, {"information", "info"}};
        int[] links = {R.id.text_legal_more, R.id.text_info_more};
        for (int i = 0; i < pages.length; i++) {
            shown(main).getView().findViewById(links[i]).performClick();
            idle();
            InfoFragment info = (InfoFragment) shown(main);
            assertToolbar(main, true, null, false, true, false);
            assertEquals(Utils.getAPText(pages[i][1]), text(main, R.id.toolbar_title_article));
            WebView web = info.getView().findViewById(R.id.webview_info);
            // The WebView loads asynchronously, and the Robolectric shadow records the last
            // loadDataWithBaseURL call, including its data.
            waitFor("the page " + pages[i][0], () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String html = fetch("html?code=" + pages[i][0] + "&language=" + language).getAsJsonObject().get("contents").getAsString();
            assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
            // After loading, the page's spinner is INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, info.getView().findViewById(R.id.progress_bar).getVisibility());
            main.findViewById(R.id.toolbar).findViewById(R.id.img_back).performClick();
            idle();
            assertTrue(shown(main) instanceof MoreFragment);
            assertToolbar(main, true, Utils.getAPText("more_tab"), false, false, false);
        }

        // No partner: neither the title nor the grid
        MoreFragment again = (MoreFragment) shown(main);
        // setData is called directly with no partners, on the fragment the loop has just returned
        // to.
        again.setData(new ArrayList<>());
        assertEquals(View.GONE, again.getView().findViewById(R.id.text_partner_more).getVisibility());
        assertEquals(View.GONE, again.getView().findViewById(R.id.recycler_view_partner).getVisibility());
    }

    // ---------------------------------------------------------------- API answers

    /** The news page asked for is the one sent; with the API down or out of reach, each list and detail request ends in error. */
    @Test
    @SuppressWarnings("unchecked")
    public void apiRequestsSendTheirPageAndEndInErrorWhenTheServerIsDownOrOutOfReach() {
        // This test launches no activity; it calls the repositories and subscribes to their
        // observables directly.
        BaladesApplication application = BaladesApplication.application;
        // The first event of page 2 is its list of news, and its first id must match the server's
        // page 2.
        List<News> second = (List<News>) events(application.getNewsRepository().getNews(2)).get(0);
        assertEquals(fetch("news?page=2").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsInt(),
                second.get(0).getId());
        APLocalConfiguration configuration = APManager.Companion.getInstance().getLocalConfiguration();
        // The base URL is saved so that the finally block can restore it after each case.
        String baseUrl = configuration.getBaseURL();
        // The server under maintenance, then no connection (nothing listens on port 1)
        for (boolean down : new boolean[]{true, false}) {
            server.setDown(down);
            if (!down) configuration.setBaseURL("http://127.0.0.1:1/");
            try {
                for (Observable<?> request : List.of(application.getWalksRepository().getWalks(0, 0),
                        application.getPartnerRepository().getPartners(), application.getNewsRepository().getNews(1),
                        application.getNewsRepository().getNew(second.get(0).getId()))) {
                    // An error as the first event means no value was sent before the failure.
                    assertTrue(events(request).get(0) instanceof Throwable);
                }
            } finally {
                server.setDown(false);
                configuration.setBaseURL(baseUrl);
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        // This runs the tasks due now on Robolectric's paused main looper, without moving its
        // clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        // content_frame holds the current screen's fragment, so this returns whichever screen is
        // showing.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The toolbar as updateUI leaves it: shown, its title (null: hidden), subtitle, article title, back, share. */
    private static void assertToolbar(MainActivity main, boolean toolbar, String title, boolean subtitle,
                                      boolean article, boolean share) {
        // When the toolbar is hidden, none of its inner views are checked. The back arrow must be
        // visible exactly when the article area is.
        View bar = main.findViewById(R.id.toolbar);
        assertEquals("toolbar", toolbar, bar.getVisibility() == View.VISIBLE);
        if (!toolbar) return;
        assertEquals("title", title != null, bar.findViewById(R.id.toolbar_text).getVisibility() == View.VISIBLE);
        if (title != null) assertEquals(title, text(main, R.id.toolbar_text));
        assertEquals("subtitle", subtitle, bar.findViewById(R.id.toolbar_subtext).getVisibility() == View.VISIBLE);
        assertEquals("article", article, bar.findViewById(R.id.layout_article).getVisibility() == View.VISIBLE);
        assertEquals("back", article, bar.findViewById(R.id.img_back).getVisibility() == View.VISIBLE);
        assertEquals("share", share, bar.findViewById(R.id.toolbar_share).getVisibility() == View.VISIBLE);
    }

    /** The selected tab in its colour and "on" icon, the others in battleship and "off". */
    private static void assertTab(MainActivity main, int selectedText, int selectedIcon) {
        // The columns are: label id, icon id, selected colour, "on" icon and "off" icon.
        int[][] tabs = {
                {R.id.txt_home_nav, R.id.img_home_nav, R.color.topaz, R.drawable.icon_accueil_on, R.drawable.icon_accueil_off},
                {R.id.txt_favs_nav, R.id.img_favs_nav, R.color.medium_pink, R.drawable.icon_favoris_on, R.drawable.icon_favoris_off},
                {R.id.txt_news_nav, R.id.img_news_nav, R.color.dusty_orange, R.drawable.icon_actus_on, R.drawable.icon_actus_off},
                {R.id.txt_more_nav, R.id.img_more_nav, R.color.boring_green, R.drawable.icon_menu_on, R.drawable.icon_menu_off}};
        for (int[] tab : tabs) {
            boolean selected = tab[0] == selectedText;
            // This guards against a call that passes the label of one tab and the icon of another.
            assertEquals(selected, tab[1] == selectedIcon);
            TextView label = main.findViewById(tab[0]);
            assertEquals(label.getText() + " colour", ContextCompat.getColor(main, selected ? tab[2] : R.color.battleship),
                    label.getCurrentTextColor());
            ImageView icon = main.findViewById(tab[1]);
            // The shadow keeps the resource id the drawable was built from, which identifies the
            // icon being shown.
            assertEquals(label.getText() + " icon", selected ? tab[3] : tab[4],
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /** The laid-out row at a position, scrolled into view. */
    private static View row(RecyclerView recycler, int position) {
        // Scrolling first makes the RecyclerView bind a view holder for the position, which the
        // wait then polls for.
        recycler.scrollToPosition(position);
        waitFor("row " + position, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps row index of the walk list and waits for the walk's detail. */
    private static WalkFragment openWalk(MainActivity main, int index) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // This taps the row's root view, after which idling commits the switch to the walk detail.
        row(list, index).performClick();
        idle();
        WalkFragment walk = (WalkFragment) shown(main);
        // Non-empty text on the launch button is taken as the sign that the walk's detail has been
        // filled in.
        waitFor("the walk detail", () -> walk.getView() != null
                && text(walk.getView(), R.id.txt_launch_balade).length() > 0);
        return walk;
    }

    /** The next started activity with the given action or component class, skipping others. */
    private static Intent nextStarted(String actionOrClass) {
        // Idling first lets a click's pending startActivity run. Each intent read here is removed
        // from the queue, so the skipped ones are lost to later checks, and an empty queue fails
        // the assertion.
        idle();
        while (true) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            assertNotNull("nothing started for " + actionOrClass, next);
            if (actionOrClass.equals(next.getAction())
                    || next.getComponent() != null && actionOrClass.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
    }

    /** The pager's page for a position (its layout params know it). */
    private static ViewGroup page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // position is a field of ViewPager.LayoutParams that is not public, so it is read by
            // reflection.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == position) return (ViewGroup) child;
        }
        throw new AssertionError("no page " + position);
    }

    /** The drawables of a page's images after its picture: the user-photo badge when there is one. */
    private static List<Integer> badges(ViewGroup page) {
        List<Integer> out = new ArrayList<>();
        // Child 0 is the picture itself, so the loop starts at 1 to collect only the images laid
        // over it.
        for (int i = 1; i < page.getChildCount(); i++) {
            out.add(shadowOf(((ImageView) page.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        return out;
    }

    /** A date as the app shows it: day | month | year in this machine's zone. */
    private static String date(long seconds) {
        // The value is in epoch seconds and is formatted in the system zone, so it matches the app
        // on any machine.
        return DateTimeFormatter.ofPattern("dd | MM | yyyy").format(Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()));
    }

    private static News news(int id, String title, int date) {
        News news = new News();
        news.setId(id);
        news.setTitle(title);
        news.setDate(date);
        // Each item's picture is derived from its id, so two items built with the same arguments
        // have equal contents.
        news.setPicture("p" + id);
        return news;
    }

    /** An answer of the server, as JSON. */
    /** What an observable sends until it ends: its values, then "completed" or its error. */
    private static List<Object> events(Observable<?> observable) {
        List<Object> events = new ArrayList<>();
        // Values, the error and a "completed" marker all go into one list, so its last element
        // shows how the observable ended.
        observable.subscribe(events::add, events::add, () -> events.add("completed"));
        // The wait ends only once an error or completion has been recorded, not at the first
        // value.
        waitFor("the end of the request", () -> !events.isEmpty() && (events.get(events.size() - 1) instanceof Throwable
                || "completed".equals(events.get(events.size() - 1))));
        return events;
    }

    private static JsonElement fetch(String path) {
        // The path is appended straight to getBaseUrl(), keeping the trailing slash that the
        // runner strips for the app. Any failure, including a parse error, becomes an
        // AssertionError.
        try (InputStreamReader reader = new InputStreamReader(
                new URL(server.getBaseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
