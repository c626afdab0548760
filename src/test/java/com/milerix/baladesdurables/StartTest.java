/*
 * Follows the app's start from the launcher to MainActivity against the stub server, in a
 * Robolectric sandbox. Each test sets up its inputs first: a last known location, stored download
 * states, granted or refused location. It then goes through startToMain and compares what is shown
 * with two sources, the server's walk data and the French strings asset. The helpers read those
 * sources: the server's data as JSON parsed again on each call, the strings asset as a key-to-text
 * map, and the list rows read one at a time after scrolling. Requests are counted before each
 * start so that only that start's requests are examined.
 */
package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerix.baladesdurables.presentation.features.listHome.ListWalkFragment;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.features.splashscreen.SplashscreenActivity;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.GPSPoint;
import com.milerix.baladesdurables.presentation.models.Walk;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.StubServer;

/**
 * Job J1: from the launcher (splash, location, walks from the API) to MainActivity on the walk
 * list, the texts from the SDK text manager, and what the start rests on: the walks' mapping, the
 * stored download states merged into the API walks, the favourites read back at the next start.
 */
public class StartTest extends AppTestBase {

    /**
     * The user's position; the query values sent are compared to these within 1e-5.
     */
    private static final double LAT = 45.7640, LNG = 4.8357;

    /** The user switches away from the splash while the walks load: back on it, they load and the app opens. */
    @Test
    public void splashPausedWhileWalksLoadLoadsThemOnResume() {
        // Work put on the IO scheduler is held in this test scheduler and does not run until
        // triggerActions.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        ActivityController<Activity> splash;
        try {
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            splash = launch();
            // The pause and resume happen while the walk load is still held.
            splash.pause().resume();
        } finally {
            // Reset in finally, so other tests get the real scheduler; the actions already queued
            // on the test scheduler can still be run below.
            RxJavaHooks.reset();
        }
        io.triggerActions();
        // A finishing splash shows that it went on to open MainActivity.
        waitFor("MainActivity to be opened", () -> splash.get().isFinishing());
    }

    /** Splash texts, then the list of the server's walks nearest first, their paths, the tabs. */
    @Test
    public void startShowsServerWalksNearUserWithSdkTexts() {
        // A last known network position lets the app get a location without waiting for a fix.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        List<String> splashTexts = new ArrayList<>();
        // The splash's texts are captured when it resumes, before it finishes.
        app().registerActivityLifecycleCallbacks(new ResumedCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                if (activity instanceof SplashscreenActivity) splashTexts.addAll(texts(activity.getWindow().getDecorView()));
            }
        });
        // Marks the server's log, so only the requests of this start are searched.
        int before = server.getRequests().size();

        MainActivity main = startToMain(true);

        Map<String, String> asset = assetTexts();
        // Title first, then description, both taken from the strings asset.
        assertEquals(Arrays.asList(asset.get("title_splash"), asset.get("splash_desc")), splashTexts);
        StubServer.Request walks = walksRequest(before);
        assertEquals(LAT, Double.parseDouble(walks.query().get("lat")), 1e-5);
        assertEquals(LNG, Double.parseDouble(walks.query().get("lng")), 1e-5);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListWalkFragment);

        List<JsonObject> nearestFirst = serverWalks();
        // The expected order is the server walks sorted by distance from the user; List.sort is
        // stable, so walks at equal distance keep the server's order.
        nearestFirst.sort(Comparator.comparingDouble(w -> distanceFrom(here, w)));
        List<String> titles = new ArrayList<>();
        for (JsonObject w : nearestFirst) titles.add(w.get("title").getAsString());
        assertEquals(titles, rowTitles(main));

        // LayoutMapper through WalkMapper: each walk's path is the server's layout, point by point.
        for (Walk walk : BaladesApplication.application.getWalks()) {
            JsonObject source = serverWalk(walk.getId());
            List<String> expected = new ArrayList<>(), actual = new ArrayList<>();
            for (JsonElement p : source.getAsJsonArray("layout")) {
                // Points are compared as "lat,lng" strings, so the count, order and values must
                // all match.
                expected.add(p.getAsJsonObject().get("lat").getAsDouble() + "," + p.getAsJsonObject().get("lng").getAsDouble());
            }
            for (GPSPoint p : walk.getGpsPoints()) actual.add(p.getLat() + "," + p.getLng());
            assertEquals("path of walk " + walk.getId(), expected, actual);
        }

        // Each tab label comes from the asset, in the order home, favourites, news, more.
        assertEquals(Arrays.asList(asset.get("home_tab"), asset.get("favs_tab"), asset.get("news_tab"), asset.get("more_tab")),
                Arrays.asList(text(main, R.id.txt_home_nav), text(main, R.id.txt_favs_nav),
                        text(main, R.id.txt_news_nav), text(main, R.id.txt_more_nav)));
        assertEquals(Arrays.asList(asset.get("name_app"), asset.get("list"), asset.get("map")),
                Arrays.asList(text(main, R.id.text_list_home_title), text(main, R.id.text_list_home),
                        text(main, R.id.text_map_home)));
    }

    /** Location refused: the walks load all the same, asked without a position. */
    @Test
    public void startWithLocationRefusedLoadsWalksWithoutPosition() {
        int before = server.getRequests().size();

        MainActivity main = startToMain(false);

        StubServer.Request walks = walksRequest(before);
        // With location refused, neither coordinate is sent at all, not even as an empty value.
        assertFalse("lat sent: " + walks.query(), walks.query().containsKey("lat"));
        assertFalse("lng sent: " + walks.query(), walks.query().containsKey("lng"));
        List<String> titles = new ArrayList<>();
        for (JsonObject w : serverWalks()) titles.add(w.get("title").getAsString());
        // Without a position the rows keep the server's order.
        assertEquals(titles, rowTitles(main));
    }

    /** The splash copies the download state of each walk stored in Room onto the API walk. */
    @Test
    public void startMergesStoredDownloadStatesIntoServerWalks() {
        // The second server walk gets a stored FULL state.
        int storedId = serverWalks().get(1).get("id").getAsInt();
        store(storedId, DownloadedWalkState.FULL);
        // A stored walk whose id is not among the server walks must not add a walk to the list, as
        // the size check below shows.
        store(9999, DownloadedWalkState.LIGHT);

        MainActivity main = startToMain(false);

        List<Walk> walks = BaladesApplication.application.getWalks();
        assertEquals(serverWalks().size(), walks.size());
        for (Walk walk : walks) {
            // Every other walk defaults to NONE.
            assertEquals("state of walk " + walk.getId(),
                    walk.getId() == storedId ? DownloadedWalkState.FULL : DownloadedWalkState.NONE,
                    walk.getDownloadedWalkState());
        }
        String full = assetTexts().get("full");
        // Assumes the server data holds four walks; only the second row shows the asset's full
        // label.
        assertEquals(Arrays.asList(false, true, false, false), rows(main, row -> texts(row).contains(full)));
    }

    /** MainActivity.onStop saves the favourites; the next application start reads them back. */
    @Test
    public void favouritesSavedOnStopAreReadBackAtNextStart() {
        MainActivity main = startToMain(false);
        // The first start has no favourites.
        assertEquals(new ArrayList<Integer>(), BaladesApplication.application.getListFavWalk());
        // As the walk detail's heart does (WalkPresenter.addFav).
        BaladesApplication.application.getListFavWalk().add(3);
        BaladesApplication.application.getListFavWalk().add(1);
        // Pause comes before stop, as in the activity lifecycle; the favourites are saved in
        // onStop.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);

        // The next start: a new application object on the same device storage.
        BaladesApplication next = new BaladesApplication();
        // Given the same base context, the new object reads the same device storage.
        next.attachBaseContext(app().getBaseContext());
        next.onCreate();

        // The favourites come back in the order they were added.
        assertEquals(Arrays.asList(3, 1), next.getListFavWalk());
    }

    // ---------------------------------------------------------------- helpers

    /** Stores a walk as DownloadWalkManager does once a download is done. */
    private static void store(int id, DownloadedWalkState state) {
        Walk walk = new Walk();
        walk.setId(id);
        walk.setDownloadedWalkState(state);
        // Goes through the same repository the application uses, so the next start reads it.
        BaladesApplication.application.getWalksRepository().insertDownloadedWalk(walk);
    }

    /** The walk list request the start sent after the given point of the server's log. */
    private static StubServer.Request walksRequest(int from) {
        // Only requests after from are searched; the first request to /walks without an id
        // parameter is returned.
        List<StubServer.Request> sent = server.getRequests();
        for (StubServer.Request r : sent.subList(from, sent.size())) {
            if (r.path().equals("/walks") && !r.query().containsKey("id")) return r;
        }
        // Fails the test when the start sent no such request.
        throw new AssertionError("no walks request");
    }

    /**
     * Returns a new list on each call, parsed from the server's current data, so callers may sort
     * it freely.
     */
    private static List<JsonObject> serverWalks() {
        List<JsonObject> out = new ArrayList<>();
        try {
            // Read as text: the server's Gson classes are not the sandbox's.
            String data = String.valueOf(StubServer.class.getMethod("getData").invoke(server));
            JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("walks").forEach(w -> out.add(w.getAsJsonObject()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    private static JsonObject serverWalk(int id) {
        // Linear search by id; a missing id fails the test.
        for (JsonObject w : serverWalks()) if (w.get("id").getAsInt() == id) return w;
        throw new AssertionError("no server walk " + id);
    }

    /**
     * Location.distanceBetween writes the distance in metres to result[0]; the other slots, for
     * bearings, are not requested.
     */
    private static float distanceFrom(Location here, JsonObject walk) {
        float[] result = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                walk.get("lat").getAsDouble(), walk.get("lng").getAsDouble(), result);
        return result[0];
    }

    /**
     * Every value in the asset must be a JSON string, or getAsString throws.
     */
    private static Map<String, String> assetTexts() {
        try (InputStreamReader in = new InputStreamReader(
                app().getAssets().open("strings/apnl_strings_fr_fr.json"), StandardCharsets.UTF_8)) {
            Map<String, String> out = new HashMap<>();
            JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
            return out;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What each row of the walk list shows, read as it is scrolled into view (rows are recycled). */
    private static <T> List<T> rows(MainActivity main, Function<View, T> read) {
        // Waits for a first row, then reads every adapter position, not only the visible ones.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor("the walk list", () -> list.getChildCount() > 0);
        List<T> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Running the main looper's pending work lays out and binds the scrolled-to row before
            // its holder is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            out.add(read.apply(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return out;
    }

    private static List<String> rowTitles(MainActivity main) {
        return rows(main, row -> ((TextView) row.findViewById(R.id.text_name_itemhike)).getText().toString());
    }

    /**
     * Leaves only onActivityResumed to subclasses; every other callback does nothing.
     */
    private abstract static class ResumedCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
