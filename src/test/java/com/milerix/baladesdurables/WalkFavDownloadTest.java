package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.milerix.baladesdurables.presentation.features.fav.FavFragment;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.features.steps.StepDetailFragment;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.models.DownloadedWalkState;
import com.milerix.baladesdurables.presentation.models.Gallery;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;
import com.milerix.baladesdurables.presentation.utils.downloaderManager.DownloadWalkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * Jobs J4 (walk detail), J5 (favourites), J6 (offline download) and J7 (favourites tab) from the
 * launcher as a user runs them, then the rules they rest on: the update date comparison, the
 * favourite merge and the download chain's error path.
 */
public class WalkFavDownloadTest extends AppTestBase {

    /** Walk 1 of the server's data: "Les berges du Rhône", 3 pictures, 3 steps, dated 2024-03-12 10:30:00. */
    private static final int RHONE = 1;

    // ---------------------------------------------------------------- J4 walk detail

    /**
     * A row opens its walk: texts, gallery strip, steps and the small map with its path and step
     * markers; a newer update date offers a download (a later hour of the same day too, 12:xx
     * included), an equal, older or unreadable one does not; a step row opens that step.
     */
    @Test
    public void walkOpensFromListWithItsContentAndNewerDateOffersDownload() {
        MainActivity main = startToMain(true);
        Walk walk = appWalk(RHONE);
        WalkFragment detail = openWalk(main, RHONE);
        View view = detail.getView();

        assertEquals(Utils.getInfos(walk), text(view, R.id.txt_subtitle_walk));
        assertEquals(walk.getDescription(), text(view, R.id.txt_desc_walk));
        assertEquals(Utils.getAPText("start_walk"), text(view, R.id.txt_launch_balade));
        assertEquals(Utils.getAPText("gallery"), text(view, R.id.txt_gallery));
        RecyclerView gallery = view.findViewById(R.id.recycler_gallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(3, gallery.getAdapter().getItemCount());
        assertEquals(Utils.getAPText("steps"), text(view, R.id.txt_step));
        RecyclerView steps = view.findViewById(R.id.recycler_step);
        assertEquals(3, steps.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            View row = row(steps, i);
            assertEquals(walk.getSteps().get(i).getTitle(), text(row, R.id.text_title_step));
            assertEquals(String.valueOf(walk.getSteps().get(i).getOrder()), text(row, R.id.text_number_step));
        }
        assertEquals(R.drawable.cta_download, drawable(view, R.id.img_ddl_detail));
        assertEquals(R.drawable.cta_favoris, drawable(view, R.id.img_fav_detail));

        GoogleMap map = mapOf(view.findViewById(R.id.map_walk_detail));
        assertEquals(1, map.getPolylines().size());
        assertEquals(walk.getGpsPoints().size(), map.getPolylines().get(0).getPoints().size());
        assertEquals(3, map.getMarkers().size());

        // The walk's own date is 2024-03-12 10:30:00: the prompt follows the server's date
        assertEquals("2024-03-12 10:30:00", walk.getDate());
        String[] serverDates = {"2024-03-12 12:15:00", "2024-03-12 10:30:00", "2024-03-12 09:00:00", "12/03/2024"};
        boolean[] prompts = {true, false, false, false};
        for (int i = 0; i < serverDates.length; i++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            detail.checkIfWalkUpdated(serverDates[i]);
            idle();
            AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
            boolean prompted = after != null && after != before && after.isShowing();
            assertEquals("server date " + serverDates[i], prompts[i], prompted);
            if (prompted) {
                assertEquals(Utils.getAPText("reset_walk"), shadowOf(after).getMessage().toString());
                after.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
                AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals(Utils.getAPText("download_title"), shadowOf(choice).getTitle().toString());
                choice.dismiss();
            }
        }

        // A tap on the second step row opens the steps at that step
        row(steps, 1).performClick();
        idle();
        Fragment stepScreen = shown(main);
        assertTrue(stepScreen instanceof StepDetailFragment);
        assertEquals(1, stepScreen.getArguments().getInt("selected_step"));
    }

    /** Leaving the walk detail destroys its small map: a later map request is no longer answered. */
    @Test
    public void leavingWalkDetailDestroysItsMap() {
        MainActivity main = startToMain(true);
        MapView mapView = openWalk(main, RHONE).getView().findViewById(R.id.map_walk_detail);
        mapOf(mapView);
        main.onBackPressed();
        idle();
        GoogleMap[] late = new GoogleMap[1];
        mapView.getMapAsync(map -> late[0] = map);
        idle();
        assertNull(late[0]);
    }

    // ---------------------------------------------------------------- J5 favourites

    /** The heart adds and removes the favourite; one added is saved on stop and read back by the next start. */
    @Test
    public void heartTogglesFavouriteKeptAfterRestart() {
        MainActivity main = startToMain(true);
        View view = openWalk(main, RHONE).getView();
        List<Integer> favs = BaladesApplication.application.getListFavWalk();

        view.findViewById(R.id.img_fav_detail).performClick();
        idle();
        assertEquals(Arrays.asList(RHONE), favs);
        assertEquals(R.drawable.cta_favoris_on, drawable(view, R.id.img_fav_detail));
        // Not downloaded yet: the download is offered
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Utils.getAPText("walk_added_to_fav_title"), shadowOf(offer).getTitle().toString());
        assertEquals(Utils.getAPText("ddl_walk"), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        view.findViewById(R.id.img_fav_detail).performClick();
        idle();
        assertTrue(favs.isEmpty());
        assertEquals(R.drawable.cta_favoris, drawable(view, R.id.img_fav_detail));

        view.findViewById(R.id.img_fav_detail).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);

        // The next start: a new application object on the same device storage
        BaladesApplication next = new BaladesApplication();
        next.attachBaseContext(app().getBaseContext());
        next.onCreate();
        assertEquals(Arrays.asList(RHONE), next.getListFavWalk());
    }

    // ---------------------------------------------------------------- J6 offline download

    /**
     * The light download (the walk's download button) stores the walk with its texts and pictures
     * and no audio, labelled LIGHT; a newer server date then offers the download on the stored
     * copy, which opens without asking the server for the walk; the full one adds the steps'
     * audio, labelled FULL; the stored copy opens when the server no longer has the walk.
     */
    @Test
    public void lightAndFullDownloadsStoreLabelAndOpenOffline() throws Exception {
        MainActivity main = startToMain(true);
        View view = openWalk(main, RHONE).getView();
        File folder = new File(Utils.getRootDirPath(app(), String.valueOf(RHONE)));

        view.findViewById(R.id.img_ddl_detail).performClick();
        idle();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Utils.getAPText("download_title"), shadowOf(choice).getTitle().toString());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the light download", () -> stored(RHONE) != null);
        Walk light = stored(RHONE);
        assertEquals(DownloadedWalkState.LIGHT, light.getDownloadedWalkState());
        assertStoredFiles(light);
        assertFalse(Utils.isLocalFile(app(), light));
        assertEquals(0, folder.list((dir, name) -> name.endsWith(".mp3")).length);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(R.drawable.icon_check_big, drawable(view, R.id.img_ddl_detail));
        assertEquals(R.drawable.cta_favoris_on, drawable(view, R.id.img_fav_detail));
        assertTrue(BaladesApplication.application.getListFavWalk().contains(RHONE));

        main.onBackPressed();
        idle();
        assertEquals(Utils.getAPText("light"), text(listRow(main, RHONE), R.id.text_downloaded_category));

        String date = light.getDate();
        boolean renamed = false;
        try {
            server.setWalkDate(RHONE, "2024-03-12 12:15:00");
            int from = server.getRequests().size();
            openWalk(main, RHONE);
            waitFor("the newer version prompt", () -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && Utils.getAPText("reset_walk").equals(String.valueOf(shadowOf(d).getMessage()));
            });
            assertFalse("the stored copy opens without the walk request", walkRequested(from, RHONE));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor("the full download", () -> stored(RHONE) != null
                    && stored(RHONE).getDownloadedWalkState() == DownloadedWalkState.FULL);
            Walk full = stored(RHONE);
            assertEquals("2024-03-12 12:15:00", full.getDate());
            assertStoredFiles(full);
            assertTrue(Utils.isLocalFile(app(), full));
            main.onBackPressed();
            idle();
            assertEquals(Utils.getAPText("full"), text(listRow(main, RHONE), R.id.text_downloaded_category));

            // The server no longer knows the walk: the stored copy still opens
            serverWalk(RHONE, "id", 1001);
            renamed = true;
            from = server.getRequests().size();
            View offline = openWalk(main, RHONE).getView();
            assertEquals(3, ((RecyclerView) offline.findViewById(R.id.recycler_step)).getAdapter().getItemCount());
            assertEquals(3, ((RecyclerView) offline.findViewById(R.id.recycler_gallery)).getAdapter().getItemCount());
            assertEquals(R.drawable.icon_check_big, drawable(offline, R.id.img_ddl_detail));
            assertFalse(walkRequested(from, RHONE));
        } finally {
            if (renamed) serverWalk(1001, "id", RHONE);
            server.setWalkDate(RHONE, date);
        }
    }

    // ---------------------------------------------------------------- J7 favourites tab

    /**
     * Downloaded walks first, then the other favourites in the list's order (a downloaded
     * favourite once, an unknown id not at all); a row's audio button fetches every step's audio;
     * a row opens its walk; removing a downloaded walk deletes it and its files, removing a
     * favourite empties the tab.
     */
    @Test
    public void favouritesTabListsRemovesAndFetchesAudio() {
        MainActivity main = startToMain(true);
        Walk rhone = appWalk(RHONE), park = appWalk(3);
        // Stored as the walk detail's light download does
        List<Object> calls = new ArrayList<>();
        new DownloadWalkManager(main, new DownloadWalkManager.DownloadWalkManagerCallback() {
            @Override public void walkReady(Boolean isReady) { calls.add(isReady); }
            @Override public void error() { calls.add("error"); }
        }).cache(rhone, true);
        waitFor("the download", () -> calls.contains(true));
        assertEquals(Arrays.asList(false, true), calls);
        BaladesApplication.application.getListFavWalk().addAll(Arrays.asList(3, 9999, RHONE));

        main.findViewById(R.id.txt_favs_nav).performClick();
        idle();
        assertTrue(shown(main) instanceof FavFragment);
        RecyclerView list = shown(main).getView().findViewById(R.id.recycler_fav_walk);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(rhone.getTitle(), text(row(list, 0), R.id.text_name_itemhike));
        assertEquals(Utils.getAPText("light"), text(row(list, 0), R.id.text_downloaded_category));
        assertEquals(R.drawable.icon_check, drawable(row(list, 0), R.id.img_download_itemhikefav));
        assertEquals(park.getTitle(), text(row(list, 1), R.id.text_name_itemhike));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.text_downloaded_category).getVisibility());
        assertEquals(R.drawable.cta_download, drawable(row(list, 1), R.id.img_download_itemhikefav));
        assertEquals("2 balades", text(main.getWindow().getDecorView(), R.id.toolbar_subtext));

        // The audio of each of the park's four steps
        row(list, 1).findViewById(R.id.img_download_itemhikefav).performClick();
        waitFor("the audio", () -> drawable(row(list, 1), R.id.img_download_itemhikefav) == R.drawable.icon_check);
        assertEquals(4, park.getSteps().size());
        assertTrue(Utils.isLocalFile(app(), park));

        // A row opens its walk
        row(list, 1).performClick();
        idle();
        WalkFragment detail = (WalkFragment) shown(main);
        assertEquals(3, detail.getArguments().getSerializable("extra_walk"));
        waitFor("the walk detail", () -> park.getTitle().equals(text(detail.getView(), R.id.txt_title_walk)));
        main.onBackPressed();
        idle();

        // Removing the downloaded walk deletes it and its files
        RecyclerView again = shown(main).getView().findViewById(R.id.recycler_fav_walk);
        row(again, 0).findViewById(R.id.img_delete_itemhikefav).performClick();
        confirm(Utils.getAPText("message_confirmation_alert"));
        assertNull(stored(RHONE));
        assertFalse(new File(Utils.getRootDirPath(app(), String.valueOf(RHONE))).exists());
        assertEquals(DownloadedWalkState.NONE, rhone.getDownloadedWalkState());
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals(park.getTitle(), text(row(again, 0), R.id.text_name_itemhike));
        assertEquals("1  balade", text(main.getWindow().getDecorView(), R.id.toolbar_subtext));

        // Removing the favourite empties the tab
        row(again, 0).findViewById(R.id.img_delete_itemhikefav).performClick();
        confirm(Utils.getAPText("message_delete_fav_alert"));
        assertFalse(BaladesApplication.application.getListFavWalk().contains(3));
        assertEquals(0, again.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, shown(main).getView().findViewById(R.id.group_none_fav_itemhikefav).getVisibility());
        assertEquals(View.INVISIBLE, again.getVisibility());
    }

    // ---------------------------------------------------------------- download chain

    /**
     * A step's audio the server does not have: the full download reports the error, stores
     * nothing, and gives the screen back (caching dialog closed, download button back).
     */
    @Test
    public void failedFileDownloadReportsErrorAndStoresNothing() throws Exception {
        MainActivity main = startToMain(true);
        String sound = serverStep(2, 1, "soundtrack", "{base}media/missing.mp3");
        try {
            View view = openWalk(main, 2).getView();
            view.findViewById(R.id.img_ddl_detail).performClick();
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            String error = Utils.getAPText("error_download_sound");
            waitFor("the error", () -> texts(main.getWindow().getDecorView()).contains(error));

            assertNull(stored(2));
            assertFalse(BaladesApplication.application.getListFavWalk().contains(2));
            AlertDialog caching = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Mise en cache de la balade. Quelques secondes...", shadowOf(caching).getMessage().toString());
            assertFalse(caching.isShowing());
            assertEquals(View.VISIBLE, view.findViewById(R.id.img_ddl_detail).getVisibility());
            assertEquals(R.drawable.cta_download, drawable(view, R.id.img_ddl_detail));
            assertEquals(View.GONE, view.findViewById(R.id.progress_bar_ddl_walk).getVisibility());
        } finally {
            serverStep(2, 1, "soundtrack", sound);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int drawable(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Walk appWalk(int id) {
        for (Walk walk : BaladesApplication.application.getWalks()) if (walk.getId() == id) return walk;
        throw new AssertionError("no walk " + id);
    }

    private static Walk stored(int id) {
        return BaladesApplication.application.getWalksRepository().getDownloadedWalk(id);
    }

    /** The laid-out row at a position, scrolled into view. */
    private static View row(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        waitFor("row " + position, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The walk list's row of a walk (the list follows the application's walks). */
    private static View listRow(MainActivity main, int id) {
        waitFor("the walk list", () -> main.findViewById(R.id.recyclerView) != null);
        return row(main.findViewById(R.id.recyclerView), BaladesApplication.application.getWalks().indexOf(appWalk(id)));
    }

    /** Taps the walk's row in the list and waits for its detail. */
    private static WalkFragment openWalk(MainActivity main, int id) {
        listRow(main, id).performClick();
        idle();
        WalkFragment detail = (WalkFragment) shown(main);
        String title = appWalk(id).getTitle();
        waitFor("the walk detail", () -> detail.getView() != null && title.equals(text(detail.getView(), R.id.txt_title_walk)));
        return detail;
    }

    private static GoogleMap mapOf(MapView mapView) {
        GoogleMap[] map = new GoogleMap[1];
        mapView.getMapAsync(ready -> map[0] = ready);
        waitFor("the small map", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    /** Each step's description file and each gallery picture are in the walk's folder. */
    private static void assertStoredFiles(Walk walk) throws Exception {
        for (Step step : walk.getSteps()) {
            assertNotNull(step.getDescriptionPath());
            assertEquals(step.getDescription(), new String(Files.readAllBytes(new File(step.getDescriptionPath()).toPath()), StandardCharsets.UTF_8));
        }
        assertEquals(3, walk.getPictures().size());
        for (Gallery picture : walk.getPictures()) {
            assertTrue(picture.getPathFile(), new File(picture.getPathFile()).length() > 0);
        }
    }

    /** Whether the walk itself (walks?id=) was asked for since the given point of the server's log. */
    private static boolean walkRequested(int from, int id) {
        List<StubServer.Request> sent = server.getRequests();
        for (StubServer.Request r : sent.subList(from, sent.size())) {
            if (r.path().equals("/walks") && String.valueOf(id).equals(r.query().get("id"))) return true;
        }
        return false;
    }

    /** Answers yes to the favourites tab's confirmation, checking its message. */
    private static void confirm(String message) {
        idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // The server's data is a Gson tree of the class loader outside the sandbox: reached by reflection.

    private static Object serverWalkObject(int id) throws Exception {
        Object data = StubServer.class.getMethod("getData").invoke(server);
        for (Object walk : (Iterable<?>) data.getClass().getMethod("getAsJsonArray", String.class).invoke(data, "walks")) {
            Object walkId = walk.getClass().getMethod("get", String.class).invoke(walk, "id");
            if ((int) walkId.getClass().getMethod("getAsInt").invoke(walkId) == id) return walk;
        }
        throw new AssertionError("no server walk " + id);
    }

    /** Sets a number in the server's walk. */
    private static void serverWalk(int id, String key, int value) throws Exception {
        Object walk = serverWalkObject(id);
        walk.getClass().getMethod("addProperty", String.class, Number.class).invoke(walk, key, value);
    }

    /** Sets a text in one of the server walk's steps and returns the former one. */
    private static String serverStep(int id, int index, String key, String value) throws Exception {
        Object walk = serverWalkObject(id);
        Object steps = walk.getClass().getMethod("getAsJsonArray", String.class).invoke(walk, "steps");
        Object step = steps.getClass().getMethod("get", int.class).invoke(steps, index);
        Object former = step.getClass().getMethod("get", String.class).invoke(step, key);
        step.getClass().getMethod("addProperty", String.class, String.class).invoke(step, key, value);
        return (String) former.getClass().getMethod("getAsString").invoke(former);
    }
}
