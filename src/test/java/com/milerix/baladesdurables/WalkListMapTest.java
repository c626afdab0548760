/*
 * Robolectric tests that start the app on its main screen and drive the walk list, the map of
 * walks and the tablet grid as a user would, checking what each screen shows and which walk or
 * step a tap opens. Before every test the user's last known location is placed in Lyon, and the
 * distance badges the tests expect rest on that point. The helpers `shown`, `row` and `mapOf` wait
 * for fragments, rows and maps to be ready before a test reads them. `emptyServerWalks` changes
 * the stub server's data by reflection and hands back the `Runnable` that restores it.
 */
package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.milerix.baladesdurables.presentation.features.listHome.ListWalkFragment;
import com.milerix.baladesdurables.presentation.features.mapHome.MapWalkFragment;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.features.steps.StepDetailFragment;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.models.Step;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.SpannedGridLayoutManager;
import com.milerix.baladesdurables.presentation.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Jobs J2 (walk list) and J3 (map of walks) from the launcher, then the rules they rest on: the
 * distance badge bounds, the tablet's spanned grid and the marker-to-step lookup.
 */
@Config(qualifiers = "+w411dp-h891dp")
public class WalkListMapTest extends AppTestBase {

    /** The user is in Lyon: three walks lie within 50 km, the Grenoble one farther. */
    @Before
    public void placeUserInLyon() {
        // The fix is registered as the network provider's last known location, so the expected
        // badges, such as 892 m for the Rhône walk, are measured from this point.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.7640);
        here.setLongitude(4.8357);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** J2: rows with title, infos and badge or strip; the tutorial once; a row opens its walk; no walks, no-connection text. */
    @Test
    public void walkListFromStart() throws Exception {
        MainActivity main = startToMain(true);
        ListWalkFragment list = (ListWalkFragment) shown(main);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        List<Walk> walks = BaladesApplication.application.getWalks();
        // The server's data holds four walks, and the list shows one row for each.
        assertEquals(4, recycler.getAdapter().getItemCount());

        List<String> titles = new ArrayList<>();
        // Rows are read in the order of the application's walk list; `row` scrolls each one into
        // view first, because a `RecyclerView` only lays out the rows it can show.
        for (int i = 0; i < walks.size(); i++) {
            View row = row(recycler, i);
            Walk walk = walks.get(i);
            titles.add(text(row, R.id.text_name_itemhike));
            assertEquals(walk.getTitle(), text(row, R.id.text_name_itemhike));
            assertEquals(Utils.getInfos(walk), text(row, R.id.text_info_itemhike));
            // Only the Grenoble walk is farther than 50 km from the Lyon point, so it alone gets
            // the colour strip; every other row gets the distance badge, and exactly one of the
            // two views is visible.
            boolean near = !walk.getTitle().startsWith("Grenoble");
            assertEquals(walk.getTitle(), near, row.findViewById(R.id.text_distance_itemhike).getVisibility() == View.VISIBLE);
            assertEquals(walk.getTitle(), !near, row.findViewById(R.id.view_color_itemhike).getVisibility() == View.VISIBLE);
            // Whichever view is visible carries the walk's colour as a `ColorDrawable` background,
            // compared with `Utils.getHexFromRGB` applied to the walk's three colour components.
            View coloured = row.findViewById(near ? R.id.text_distance_itemhike : R.id.view_color_itemhike);
            assertEquals(Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2)),
                    ((ColorDrawable) coloured.getBackground()).getColor());
            // Fixed strings for one walk pin the formatting: a comma as decimal separator in the
            // infos, and whole metres for a distance under 1 km.
            if (walk.getTitle().equals("Les berges du Rhône")) {
                assertEquals("2,4 km - 1h", text(row, R.id.text_info_itemhike));
                assertEquals("892 m", text(row, R.id.text_distance_itemhike));
            }
        }
        // Titles are checked as a set, so the test does not depend on the order the server sends
        // them in; the failure message prints what was found.
        assertTrue(titles.toString(), titles.containsAll(List.of("Les berges du Rhône", "Les pentes de la Croix-Rousse",
                "Le parc de la Tête d'Or", "Grenoble, de la ville à la Bastille")));
        assertEquals("4 " + Utils.getAPText("walks_number_subtitle"), text(list.getView(), R.id.text_list_home_subtitle));

        // First launch: the tutorial covers the list
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.first_launch_layout).getVisibility());
        assertEquals(Utils.getAPText("welcome"), text(list.getView(), R.id.text_tuto));

        // A tap on a row opens that walk
        Walk tapped = walks.get(2);
        row(recycler, 2).performClick();
        waitFor("the walk screen", () -> shown(main) instanceof WalkFragment);
        // The walk screen receives the tapped walk's id, not the walk itself, under "extra_walk".
        assertEquals(tapped.getId(), shown(main).getArguments().getSerializable("extra_walk"));

        // Second start, the server having no walk: no tutorial, the no-connection text instead of the list
        Runnable restore = emptyServerWalks();
        try {
            MainActivity again = startToMain(true);
            View view = shown(again).getView();
            assertEquals(View.GONE, view.findViewById(R.id.first_launch_layout).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.recyclerView).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.txt_not_walk).getVisibility());
            assertEquals(Utils.getAPText("walk_list_no_connection"), text(view, R.id.txt_not_walk));
        } finally {
            restore.run();
        }
    }

    /** J3: every path and step marker; "list" goes back; a marker tap shows its walk's card, which opens the walk. */
    @Test
    public void mapOfWalksFromStart() {
        MainActivity main = startToMain(true);
        List<Walk> walks = BaladesApplication.application.getWalks();
        shown(main).getView().findViewById(R.id.text_map_home).performClick();
        waitFor("the map", () -> shown(main) instanceof MapWalkFragment);
        // `mapOf` returns only once markers exist, so the counts below are read from a drawn map.
        GoogleMap map = mapOf(main);

        // One polyline per walk in its colour through its layout points; one marker per step
        List<Polyline> paths = map.getPolylines();
        // Polylines are added in the same order as the walks, which lets index i pair path i with
        // walk i.
        assertEquals(walks.size(), paths.size());
        int steps = 0;
        for (int i = 0; i < walks.size(); i++) {
            Walk walk = walks.get(i);
            assertEquals(walk.getGpsPoints().size(), paths.get(i).getPoints().size());
            // Coordinates are doubles, so they are compared with a 1e-9 tolerance rather than
            // exactly.
            assertEquals(walk.getGpsPoints().get(0).getLat(), paths.get(i).getPoints().get(0).latitude, 1e-9);
            assertEquals(Utils.getHexFromRGB(walk.getColor().get(0), walk.getColor().get(1), walk.getColor().get(2)),
                    paths.get(i).getColor());
            steps += walk.getSteps().size();
        }
        // The four walks of the server's data have 12 steps between them, one marker per step.
        assertEquals(12, steps);
        List<Marker> markers = map.getMarkers();
        assertEquals(steps, markers.size());
        // Each marker is remembered with the unique id of the step it stands on
        for (Marker marker : markers) {
            // `Utils.idWalkMarker` maps each marker to its step's `UUID`; `stepOf` throws when no
            // step has that id, so a marker without a known step fails the test.
            Step step = stepOf(walks, Utils.idWalkMarker.get(marker));
            assertEquals(step.getTitle(), marker.getTitle());
            assertEquals(step.getLat(), marker.getPosition().latitude, 1e-9);
            assertEquals(step.getLng(), marker.getPosition().longitude, 1e-9);
        }

        // "list" goes back to the list
        shown(main).getView().findViewById(R.id.text_list_home).performClick();
        waitFor("the list", () -> shown(main) instanceof ListWalkFragment);
        shown(main).getView().findViewById(R.id.text_map_home).performClick();
        waitFor("the map again", () -> shown(main) instanceof MapWalkFragment);
        MapView mapView = shown(main).getView().findViewById(R.id.mapView);
        // Coming back creates a new map fragment, so its map is fetched again instead of reusing
        // the markers of the first one.
        GoogleMap again = mapOf(main);

        // A tap on the second step of the Tête d'Or walk shows that walk on the card
        Walk park = null;
        for (Walk walk : walks) if (walk.getTitle().equals("Le parc de la Tête d'Or")) park = walk;
        Marker tapped = null;
        for (Marker marker : again.getMarkers()) {
            // The marker is matched by the unique id of the park walk's second step, not by
            // position, since marker order is not asserted.
            if (park.getSteps().get(1).getUniqueId().equals(Utils.idWalkMarker.get(marker))) tapped = marker;
        }
        View card = shown(main).getView().findViewById(R.id.card);
        assertEquals(View.INVISIBLE, card.getVisibility());
        // The view inside the `MapView` tagged with the marker's id is clicked in place of a real
        // tap on the marker.
        mapView.findViewWithTag(tapped.getId()).performClick();
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(park.getTitle(), text(card, R.id.title_card_map));
        assertEquals(Utils.getInfos(park), text(card, R.id.info_card_map));

        // The card opens that walk
        card.performClick();
        waitFor("the walk screen", () -> shown(main) instanceof WalkFragment);
        assertEquals(park.getId(), shown(main).getArguments().getSerializable("extra_walk"));
    }

    /** The badge shows only with location granted and 0 < distance < 50000 m; metres below 1 km, else km. */
    @Test
    public void distanceBadgeBounds() {
        MainActivity main = startToMain(true);
        ListWalkFragment list = (ListWalkFragment) shown(main);
        RecyclerView recycler = list.getView().findViewById(R.id.recyclerView);
        Walk model = BaladesApplication.application.getWalks().get(0);
        // Worked cases: 0 shows nothing because the lower bound is exclusive; 1 and 999 show
        // metres; 1000 shows "1,0 km"; 49999 rounds to "50,0 km"; 50000 and -5 fall outside the
        // range and show the strip.
        double[] distances = {0, 1, 999, 1000, 49999, 50000, -5};
        String[] badges = {null, "1 m", "999 m", "1,0 km", "50,0 km", null, null};
        List<Walk> walks = new ArrayList<>();
        for (double distance : distances) {
            // Each made-up walk copies the first walk's colour, picture and distance so its row
            // binds like a real one; only the distance from the user differs.
            Walk walk = new Walk();
            walk.setTitle("at " + distance);
            walk.setColor(model.getColor());
            walk.setMainPicture(model.getMainPicture());
            walk.setDistance(model.getDistance());
            walk.setDistanceFromUser(distance);
            walks.add(walk);
        }
        // `setData` replaces the list's content directly, without asking the server.
        list.setData(walks);
        for (int i = 0; i < distances.length; i++) {
            View row = row(recycler, i);
            View badge = row.findViewById(R.id.text_distance_itemhike);
            View strip = row.findViewById(R.id.view_color_itemhike);
            assertEquals("badge at " + distances[i], badges[i] != null, badge.getVisibility() == View.VISIBLE);
            assertEquals("strip at " + distances[i], badges[i] == null, strip.getVisibility() == View.VISIBLE);
            if (badges[i] != null) assertEquals(badges[i], ((TextView) badge).getText().toString());
        }

        // Without the location permission every row gets the strip
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.setData(walks);
        for (int i = 0; i < distances.length; i++) {
            View row = row(recycler, i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.view_color_itemhike).getVisibility());
            assertFalse(row.findViewById(R.id.text_distance_itemhike).getVisibility() == View.VISIBLE);
        }
    }

    /** Tablet: the list is a 3-column spanned grid, the first walk over 2 by 2 cells, the others filling the gaps. */
    @Test
    @Config(qualifiers = "+sw600dp-w800dp-h1280dp")
    public void tabletSpannedGrid() {
        MainActivity main = startToMain(true);
        // The sw600dp qualifier of this test is what makes `isTablet` true and selects the spanned
        // grid.
        assertTrue(BaladesApplication.application.isTablet());
        RecyclerView recycler = shown(main).getView().findViewById(R.id.recyclerView);
        assertTrue(recycler.getLayoutManager() instanceof SpannedGridLayoutManager);
        // Waiting for position 3 ensures the first four items are laid out before their bounds are
        // read.
        waitFor("the grid", () -> recycler.getLayoutManager().findViewByPosition(3) != null);

        // Row height is half a column width. With a 1200 px content width: cell 200, third 400,
        // twoThirds 800. Item 0 covers 0..800 by 0..400; items 1 and 2 stack in the right column,
        // 200 each; item 3 starts the third row at top 400, 400 wide.
        int width = recycler.getWidth() - recycler.getPaddingLeft() - recycler.getPaddingRight();
        int cell = Math.round(width / 3f / 2f);
        int third = Math.round(width / 3f), twoThirds = Math.round(2 * width / 3f);
        int[][] expected = {          // left, top, right, bottom
                {0, 0, twoThirds, 2 * cell},
                {twoThirds, 0, width, cell},
                {twoThirds, cell, width, 2 * cell},
                {0, 2 * cell, third, 3 * cell}};
        List<Walk> walks = BaladesApplication.application.getWalks();
        for (int i = 0; i < expected.length; i++) {
            View item = recycler.getLayoutManager().findViewByPosition(i);
            // Bounds are taken relative to the padding so they line up with the expected grid,
            // which starts at 0.
            int left = item.getLeft() - recycler.getPaddingLeft(), top = item.getTop() - recycler.getPaddingTop();
            assertEquals("item " + i, List.of(expected[i][0], expected[i][1], expected[i][2], expected[i][3]),
                    List.of(left, top, left + item.getWidth(), top + item.getHeight()));
            // The title check confirms the grid keeps the list's order of walks.
            assertEquals(walks.get(i).getTitle(), text(item, R.id.text_name_itemhike));
        }
    }

    /** A row that showed a loading walk, bound again to a walk not loading, hides its progress bar. */
    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowHidesTheLoadingBar() throws Exception {
        MainActivity main = startToMain(true);
        RecyclerView recycler = shown(main).getView().findViewById(R.id.recyclerView);
        // The private `loading` field of the first walk is set by reflection before any row is
        // bound.
        Field loading = Walk.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.setBoolean(BaladesApplication.application.getWalks().get(0), true);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // A single holder is created by hand and bound first to position 0, then to position 1,
        // which mimics a recycled row; the bar must be hidden explicitly, not merely left as the
        // earlier binding set it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.progress_bar).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.progress_bar).getVisibility());
    }

    /** J3: a tap on a marker's info window, then on the card, opens the walk's steps at that step. */
    @Test
    public void infoWindowThenCardOpensTheStep() {
        MainActivity main = startToMain(true);
        shown(main).getView().findViewById(R.id.text_map_home).performClick();
        waitFor("the map", () -> shown(main) instanceof MapWalkFragment);
        // The second marker is used, and its step is found through `idWalkMarker` so the expected
        // step position follows from the marker itself.
        Marker marker = mapOf(main).getMarkers().get(1);
        Step step = stepOf(BaladesApplication.application.getWalks(), Utils.idWalkMarker.get(marker));
        MapView mapView = shown(main).getView().findViewById(R.id.mapView);
        mapView.findViewWithTag(marker.getId()).performClick();
        // Clicking every visible `TextView` child of the `MapView` after the marker tap stands for
        // the tap on its info window.
        for (int i = 0; i < mapView.getChildCount(); i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) child.performClick();
        }
        shown(main).getView().findViewById(R.id.card).performClick();
        waitFor("the step screen", () -> shown(main) instanceof StepDetailFragment);
        assertTrue(shown(main).getArguments().getSerializable("extra_walk") instanceof Walk);
        // "selected_step" is zero-based: a step whose order is 2 is opened at position 1.
        assertEquals(step.getOrder() - 1, shown(main).getArguments().getInt("selected_step"));
    }

    // ---------------------------------------------------------------- helpers

    private static Fragment shown(MainActivity main) {
        // Whichever screen is current sits in `content_frame`, so this returns the list, the map
        // or a detail fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The laid-out row at a position, scrolled into view. */
    private static View row(RecyclerView recycler, int position) {
        // `scrollToPosition` only requests a layout, so the holder is polled until it exists
        // before its `itemView` is returned.
        recycler.scrollToPosition(position);
        waitFor("row " + position, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The map of the shown MapWalkFragment once it has drawn the walks. */
    private static GoogleMap mapOf(MainActivity main) {
        MapView mapView = shown(main).getView().findViewById(R.id.mapView);
        GoogleMap[] map = new GoogleMap[1];
        // The callback fills the array. Waiting for markers as well as the map means the returned
        // map already has the walks drawn.
        mapView.getMapAsync(ready -> map[0] = ready);
        waitFor("the map to be drawn", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        return map[0];
    }

    /**
     * Empties the server's walks and returns what puts them back. The server's data is a Gson tree
     * of the class loader outside the sandbox, so it is reached by reflection.
     */
    private static Runnable emptyServerWalks() throws Exception {
        Object data = server.getClass().getMethod("getData").invoke(server);
        Object walks = data.getClass().getMethod("getAsJsonArray", String.class).invoke(data, "walks");
        // The copy is taken before any removal, so the restore has the original elements.
        Object saved = walks.getClass().getMethod("deepCopy").invoke(walks);
        Method size = walks.getClass().getMethod("size"), remove = walks.getClass().getMethod("remove", int.class);
        while ((int) size.invoke(walks) > 0) remove.invoke(walks, 0);
        Method addAll = walks.getClass().getMethod("addAll", walks.getClass());
        // `addAll` appends into that same array, which puts the walks back in their former order
        // as long as it is still empty at restore time.
        return () -> {
            try {
                addAll.invoke(walks, saved);
            } catch (ReflectiveOperationException e) {
                // A `Runnable` cannot throw checked exceptions, so reflective failures are
                // rethrown as an `AssertionError` that fails the test.
                throw new AssertionError(e);
            }
        };
    }

    /**
     * Linear search through every walk's steps, comparing `UUID`s with `equals`; the first match
     * is returned.
     */
    private static Step stepOf(List<Walk> walks, UUID uniqueId) {
        for (Walk walk : walks) {
            for (Step step : walk.getSteps()) {
                if (step.getUniqueId().equals(uniqueId)) return step;
            }
        }
        throw new AssertionError("no step with the marker's id " + uniqueId);
    }
}
