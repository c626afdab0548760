/*
 * Drives the app under Robolectric from launch through the walk list into the step screens, and
 * checks each screen against what the stub server returns for the opened walk. The navigation
 * helpers chain together: openFirstWalk, then the launch button, then the fragment in
 * content_frame. The expected titles and soundtrack URLs are fetched straight from the server. The
 * main looper only runs when idle or advance is called, so every tap is followed by one of them
 * before anything is asserted. The media player and its service are wired up by hand. The picture
 * tests answer the app's dialogs and activity results through shadows and then inspect the
 * server's stored pictures and request log.
 */
package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.baladesdurables.presentation.features.steps.StepDetailFragment;
import com.milerix.baladesdurables.presentation.features.steps.audio.MediaPlayerService;
import com.milerix.baladesdurables.presentation.features.steps.camera.CameraGalleryFragment;
import com.milerix.baladesdurables.presentation.features.walk.StepDetailTabletFragment;
import com.milerix.baladesdurables.presentation.features.walk.WalkFragment;
import com.milerix.baladesdurables.presentation.models.Walk;
import com.milerix.baladesdurables.presentation.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Jobs J8 (steps), J9 (audio guide) and J10 (picture upload), from the launcher as a user runs
 * them: a walk opened from the list, "start the walk", then the step screens' controls.
 */
public class StepsAudioPictureTest extends AppTestBase {

    // ---------------------------------------------------------------- J8 steps

    /** Phone pager at the first step, next / previous, the "ensavoirplus://" popup and the share. */
    @Test
    public void startedWalkPagesThroughStepsShowsPopupAndSharesStep() {
        MainActivity main = startToMain(true);
        StepDetailFragment steps = startWalk(main);
        JsonArray expected = serverSteps(walkOf(steps));
        ViewPager pager = steps.getView().findViewById(R.id.pager_step);

        // The pager opens at the first step, and the first step has no previous page, so its
        // previous arrow is invisible.
        assertEquals(0, pager.getCurrentItem());
        View page = currentPage(pager);
        assertEquals(title(expected, 0), text(page, R.id.txt_step_title_detail_step));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.img_previous_detail_step).getVisibility());

        // Tapping next moves the pager to index 1, which must show the server's second title;
        // tapping previous there brings the pager back to 0.
        page.findViewById(R.id.img_next_detail_step).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(title(expected, 1), text(currentPage(pager), R.id.txt_step_title_detail_step));
        currentPage(pager).findViewById(R.id.img_previous_detail_step).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());

        // The description's "en savoir plus" link opens its Base64 page in the popup
        page = currentPage(pager);
        WebView description = page.findViewById(R.id.webview_detail_step);
        String link = ensavoirplusLink(shadowOf(description).getLastLoadDataWithBaseURL().data);
        String hidden = new String(Base64.decode(link.substring(15), Base64.DEFAULT), StandardCharsets.UTF_8);
        View popup = page.findViewById(R.id.step_detail_info_popup);
        assertEquals(View.GONE, popup.getVisibility());
        // Feeds the link to the description's own WebViewClient as if the user tapped it. A true
        // return means the app handles the URL itself instead of letting the WebView navigate, and
        // that handling is what makes the popup visible.
        assertTrue(shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, link));
        assertEquals(View.VISIBLE, popup.getVisibility());
        WebView popupText = page.findViewById(R.id.step_detail_info_popup_webview);
        // The popup's WebView must have been loaded with HTML containing the decoded text.
        assertTrue(shadowOf(popupText).getLastLoadDataWithBaseURL().data.contains(hidden));
        page.findViewById(R.id.step_detail_info_popup_close).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // Share: a chooser around an ACTION_SEND of the step's title and page
        page.findViewById(R.id.img_share_detail_step).performClick();
        Intent shared = sharedIntent();
        // The shared text must hold both the first step's title and its "url" field from the
        // server.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(title(expected, 0)));
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(
                expected.get(0).getAsJsonObject().get("url").getAsString()));
    }

    /**
     * Tablet: "start the walk" opens the step list at the first step; a later step tapped on the
     * walk detail opens the screen at that step, and its audio and share act on that step.
     */
    @Test
    @Config(qualifiers = "+w1280dp-h800dp-land")
    public void tabletStepScreenOpensAtTheTappedStepAndPlaysIt() {
        // The configuration qualifier gives a 1280x800 landscape screen, so the launch button
        // opens StepDetailTabletFragment instead of the phone pager.
        MainActivity main = startToMain(true);
        WalkFragment walkDetail = openFirstWalk(main);
        walkDetail.getView().findViewById(R.id.txt_launch_balade).performClick();
        idle();
        StepDetailTabletFragment screen = (StepDetailTabletFragment) shown(main);
        JsonArray expected = serverSteps(walkOf(screen));
        RecyclerView list = screen.getView().findViewById(R.id.recycler_step);
        // The tablet screen lists one row per step the server returns, with the first step's name
        // shown.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        assertEquals(title(expected, 0), text(screen.getView(), R.id.txt_name_step));
        screen.getView().findViewById(R.id.img_back).performClick();
        idle();

        // After going back, the walk detail is looked up again because the earlier reference may
        // no longer be the fragment shown.
        walkDetail = waitForWalkDetail(main);
        RecyclerView walkSteps = walkDetail.getView().findViewById(R.id.recycler_step);
        // Taps the second step (adapter position 1) in the walk detail's own step list, which must
        // open the step screen at that step.
        walkSteps.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        screen = (StepDetailTabletFragment) shown(main);
        assertEquals(title(expected, 1), text(screen.getView(), R.id.txt_name_step));

        String url = url(expected, 1);
        // Every soundtrack gets 90000 ms. 90000 / 1000 = 90 s = 1 min 30 s, which is why the end
        // time reads "01:30" and the bar's max is 90000.
        giveDurations(expected, 90000);
        // The create listener and the service binder are set up before the audio tap, because that
        // tap is what creates the player and binds the service.
        List<ShadowMediaPlayer> players = recordPlayers();
        ServiceController<MediaPlayerService> service = hookUpService();
        list = screen.getView().findViewById(R.id.recycler_step);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_audio_launcher_detail).performClick();
        // Delivers the startService the tap requested, and advance(1) then lets one second of
        // playback run.
        startService(service);
        advance(1);
        assertEquals("plays the opened step's audio", DataSource.toDataSource(url), last(players).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last(players).getState());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("01:30", text(row, R.id.txt_end_time_audio));
        SeekBar bar = row.findViewById(R.id.progress_audio);
        assertEquals(90000, bar.getMax());
        // One second is 1000 ms; the check only asks for at least 900, so the bar may lag the
        // clock a little.
        assertTrue("the bar at " + bar.getProgress(), bar.getProgress() >= 900);

        screen.getView().findViewById(R.id.img_share_detail_step).performClick();
        assertTrue(sharedIntent().getStringExtra(Intent.EXTRA_TEXT).contains(title(expected, 1)));
    }

    // ---------------------------------------------------------------- J9 audio guide

    /**
     * The step's audio plays through MediaPlayerService with its times, pauses, resumes and seeks;
     * system back stops it; a downloaded step then plays its local file, and a tab change stops it.
     */
    @Test
    public void audioGuidePlaysPausesSeeksAndStopsOnBackAndTabChange() throws Exception {
        // Recording starts before the app is launched so that every media player the app creates
        // lands in the list.
        List<ShadowMediaPlayer> players = recordPlayers();
        MainActivity main = startToMain(true);
        StepDetailFragment steps = startWalk(main);
        Walk walk = walkOf(steps);
        JsonArray expected = serverSteps(walk);
        // 125000 ms is 125 s = 2 min 5 s, which gives the "02:05" end time below.
        giveDurations(expected, 125000);
        ServiceController<MediaPlayerService> service = hookUpService();
        View page = currentPage(steps.getView().findViewById(R.id.pager_step));

        page.findViewById(R.id.img_audio_launcher_detail).performClick();
        startService(service);
        idle();
        ShadowMediaPlayer player = last(players);
        assertEquals("plays the step's URL", DataSource.toDataSource(url(expected, 0)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_player).getVisibility());
        // While playing, the button shows the pause drawable, and after two seconds of the looper
        // clock the start time reads "00:02".
        assertEquals("02:05", text(page, R.id.txt_end_time_audio));
        assertEquals(R.drawable.cta_pause, drawable(page, R.id.img_play_pause));
        advance(2);
        assertEquals("00:02", text(page, R.id.txt_start_time_audio));

        // Pause holds the time, resume goes on from it
        page.findViewById(R.id.img_play_pause).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        assertEquals(R.drawable.cta_play, drawable(page, R.id.img_play_pause));
        // Three seconds pass while paused and the time must stay at "00:02". One more second after
        // resuming gives "00:03", so the paused span is not counted.
        advance(3);
        assertEquals("00:02", text(page, R.id.txt_start_time_audio));
        page.findViewById(R.id.img_play_pause).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        advance(1);
        assertEquals("00:03", text(page, R.id.txt_start_time_audio));

        // The user drags the bar to 1:00
        SeekBar bar = page.findViewById(R.id.progress_audio);
        // Calls the bar's listener as a user drag (fromUser true) to 60000 ms. That must set the
        // label to "01:00" and seek the player to between 60000 and 61000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        idle();
        assertEquals("01:00", text(page, R.id.txt_start_time_audio));
        assertTrue(player.getCurrentPositionRaw() >= 60000 && player.getCurrentPositionRaw() < 61000);

        main.onBackPressed();
        idle();
        assertTrue(shown(main) instanceof WalkFragment);
        // Going back to the walk detail only requires that the player is no longer in STARTED; it
        // may be paused or stopped.
        assertFalse(player.getState() == ShadowMediaPlayer.State.STARTED);

        // The first step's audio is now downloaded: the walk's list gives its local file
        File local = new File(Utils.getRootDirPath(app(), String.valueOf(walk.getId())),
                expected.get(0).getAsJsonObject().get("id").getAsInt() + ".mp3");
        // The file sits at the walk's root directory under the step's id plus ".mp3". Its three
        // bytes only make it exist; its duration comes from the 30000 ms media info, which shows
        // as "00:30".
        local.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ((WalkFragment) shown(main)).getView().findViewById(R.id.txt_launch_balade).performClick();
        idle();
        page = currentPage(((StepDetailFragment) shown(main)).getView().findViewById(R.id.pager_step));
        page.findViewById(R.id.img_audio_launcher_detail).performClick();
        // No startService is delivered this time; the tap alone must lead to a new player on the
        // local path.
        idle();
        assertEquals("plays the downloaded file", DataSource.toDataSource(local.getAbsolutePath()),
                last(players).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last(players).getState());
        assertEquals("00:30", text(page, R.id.txt_end_time_audio));

        // Switching to the favourites tab must leave the latest player out of STARTED.
        main.findViewById(R.id.txt_favs_nav).performClick();
        idle();
        assertFalse(last(players).getState() == ShadowMediaPlayer.State.STARTED);
    }

    // ---------------------------------------------------------------- J10 picture upload

    /**
     * The picture button asks a pseudo (an empty one is refused), the sheet's gallery pick is
     * compressed and sent: the server stores it and a snackbar thanks the user; when the server
     * refuses it (the walk withdrawn meanwhile), the error is shown.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureIsSentUnderThePseudo() throws Exception {
        MainActivity main = startToMain(true);
        StepDetailFragment steps = startWalk(main);
        int walkId = walkOf(steps).getId();
        View page = currentPage(steps.getView().findViewById(R.id.pager_step));
        // The image-reading permission is granted before any picture tap.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        File picked = new File(app().getCacheDir(), "picked.png");
        // The picked picture is a 48x32 PNG filled with red 200, green 40, blue 40, written to the
        // cache directory so the picker result can point at it.
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        page.findViewById(R.id.img_picture_detail_step).performClick();
        // A pseudo of only spaces must be refused. The empty-pseudo message appears, and no sheet
        // is added under the "camera_gallery" tag.
        answerPseudo("  ");
        assertTrue(texts(main.getWindow().getDecorView()).contains(Utils.getAPText("pseudo_empty")));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("camera_gallery"));

        // The server's picture count is taken first so that the new picture is the one at index
        // before.
        int before = server.getPictures().size();
        page.findViewById(R.id.img_picture_detail_step).performClick();
        answerPseudo("Camille");
        pickFromGallery(main, picked);
        waitFor("the picture on the server", () -> server.getPictures().size() > before);
        StubServer.Picture stored = server.getPictures().get(before);
        assertEquals(walkId, stored.walkId());
        assertEquals("Camille", stored.username());
        // The stored bytes are decoded back into an image. It must keep the 48x32 size, and its
        // centre pixel (24, 16) must stay within 12 of red 200 and green 40, allowing for
        // compression loss. Blue is not checked.
        Bitmap received = BitmapFactory.decodeByteArray(stored.data(), 0, stored.data().length);
        assertEquals(48, received.getWidth());
        assertEquals(32, received.getHeight());
        int pixel = received.getPixel(24, 16);
        assertTrue(Math.abs(Color.red(pixel) - 200) < 12 && Math.abs(Color.green(pixel) - 40) < 12);
        waitFor("the thanks", () -> texts(main.getWindow().getDecorView())
                .contains(Utils.getAPText("done_upload_picture")));

        // The walk is withdrawn from the server: the upload is refused and the error shown
        long posts = picturePosts();
        // Negating the walk's id on the server means no walk there has the id the app sends, so
        // the upload is refused. The finally block puts the id back even if the wait fails, so
        // later tests still find the walk.
        setServerWalkId(walkId, -walkId);
        try {
            page.findViewById(R.id.img_picture_detail_step).performClick();
            answerPseudo("Camille");
            pickFromGallery(main, picked);
            // Waits until exactly one more picture request has been made and the upload error text
            // is on screen.
            waitFor("the refused upload and its error", () -> picturePosts() == posts + 1
                    && texts(main.getWindow().getDecorView()).contains(Utils.getAPText("error_upload_picture")));
        } finally {
            setServerWalkId(-walkId, walkId);
        }
        // The refused picture is not stored: the count is still the one from the successful
        // upload.
        assertEquals(before + 1, server.getPictures().size());
    }

    /**
     * With the camera permission alone (Android 13 grants no storage write), the sheet's photo
     * opens the camera; the sheet recreated meanwhile still sends the picture taken.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureIsSentAfterTheSheetIsRecreated() throws Exception {
        MainActivity main = startToMain(true);
        View page = currentPage(startWalk(main).getView().findViewById(R.id.pager_step));
        // Only the camera permission is granted here.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // sheet's photo tap can resolve to a camera.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        page.findViewById(R.id.img_picture_detail_step).performClick();
        answerPseudo("Camille");
        FragmentManager fragments = main.getSupportFragmentManager();
        CameraGalleryFragment sheet = (CameraGalleryFragment) fragments.findFragmentByTag("camera_gallery");
        while (shadowOf(main).getNextStartedActivityForResult() != null) continue; // MainActivity's asking
        sheet.getView().findViewById(R.id.layout_photo).performClick();
        // The next started-for-result intent after the drain is the sheet's capture request, which
        // carries the EXTRA_OUTPUT Uri the photo should be written to.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        // The content resolver returns a 40x30 PNG for that Uri, standing as the photo the camera
        // wrote.
        shadowOf(app().getContentResolver()).registerInputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(photo.toByteArray()));

        // The sheet's state is saved, the sheet is removed, and a new instance is shown under the
        // same tag with the same arguments and the saved state, as happens when a fragment is
        // recreated.
        Fragment.SavedState state = fragments.saveFragmentInstanceState(sheet);
        fragments.beginTransaction().remove(sheet).commitNow();
        CameraGalleryFragment again = new CameraGalleryFragment();
        again.setArguments(sheet.getArguments());
        again.setInitialSavedState(state);
        again.show(fragments, "camera_gallery");
        idle();
        int before = server.getPictures().size();
        // The result comes with request code 1 and no data intent. The new instance therefore has
        // only its restored state and arguments to find the photo and the pseudo, and the stored
        // picture must carry that pseudo.
        again.onActivityResult(1, Activity.RESULT_OK, null);
        waitFor("the picture on the server", () -> server.getPictures().size() > before);
        assertEquals("Camille", server.getPictures().get(before).username());
    }

    // ---------------------------------------------------------------- helpers

    private static long picturePosts() {
        // Counts every recorded request whose path is exactly "/pictures", whatever the server
        // answered.
        return server.getRequests().stream().filter(r -> r.path().equals("/pictures")).count();
    }

    /** Changes a walk's id in the server's live data, whose JSON classes live outside the sandbox. */
    private static void setServerWalkId(int id, int newId) {
        // Each step goes through reflection on the server's live JSON: the "walks" array, then
        // each element as an object, then its "id".
        Object walks = call(call(server, "getData"), "getAsJsonArray", from(String.class, "walks"));
        // The size is read again on every pass. Every walk whose id matches is changed; if none
        // matches, nothing changes.
        for (int i = 0; i < (int) call(walks, "size"); i++) {
            Object walk = call(call(walks, "get", from(int.class, i)), "getAsJsonObject");
            if ((int) call(call(walk, "get", from(String.class, "id")), "getAsInt") == id) {
                call(walk, "addProperty", from(String.class, "id"), from(Number.class, newId));
            }
        }
    }

    /**
     * Calls the named instance method with typed arguments by reflection and returns its result
     * uncast.
     */
    private static Object call(Object target, String method, ReflectionHelpers.ClassParameter<?>... parameters) {
        return ReflectionHelpers.callInstanceMethod(target, method, parameters);
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper's clock (the media player's too). */
    private static void advance(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs the tasks falling
        // due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Fragment shown(MainActivity main) {
        // The screen's current fragment is whatever sits in content_frame; callers cast it to the
        // type they expect, so a different screen fails with a ClassCastException.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the list's first walk and waits for its detail. */
    private static WalkFragment openFirstWalk(MainActivity main) {
        // A view holder at position 0 exists only once the list has been loaded and laid out, so
        // this waits for the first walk to be tappable.
        waitFor("the walk list", () -> {
            RecyclerView list = main.findViewById(R.id.recyclerView);
            return list != null && list.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView list = main.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        return waitForWalkDetail(main);
    }

    private static WalkFragment waitForWalkDetail(MainActivity main) {
        // The fragment is taken at once, and the wait only ends when its view exists and the
        // launch button has non-empty text.
        WalkFragment walk = (WalkFragment) shown(main);
        waitFor("the walk detail", () -> walk.getView() != null
                && text(walk.getView(), R.id.txt_launch_balade).length() > 0);
        return walk;
    }

    /** From the list's first walk, "start the walk". */
    private static StepDetailFragment startWalk(MainActivity main) {
        WalkFragment walk = openFirstWalk(main);
        walk.getView().findViewById(R.id.txt_launch_balade).performClick();
        idle();
        return (StepDetailFragment) shown(main);
    }

    private static Walk walkOf(Fragment stepScreen) {
        // The step screens carry their walk as the Serializable "extra_walk" argument.
        return (Walk) stepScreen.getArguments().getSerializable("extra_walk");
    }

    private static View currentPage(ViewPager pager) {
        // Asks the pager's adapter for the item at the current position and returns that page
        // fragment's view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    /** The walk's steps as the server gives them. */
    private static JsonArray serverSteps(Walk walk) {
        // Fetches the walk by id straight from the server and returns the object's "steps" array.
        try (InputStreamReader reader = new InputStreamReader(
                new URL(server.getBaseUrl() + "walks?id=" + walk.getId()).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("steps");
        } catch (Exception e) {
            // Any failure to fetch or parse becomes an AssertionError carrying the cause, so the
            // test fails there.
            throw new AssertionError(e);
        }
    }

    private static String title(JsonArray steps, int index) {
        return steps.get(index).getAsJsonObject().get("title").getAsString();
    }

    private static String url(JsonArray steps, int index) {
        // A step's audio URL is its "soundtrack" field.
        return steps.get(index).getAsJsonObject().get("soundtrack").getAsString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int drawable(View root, int id) {
        // Returns the resource id the ImageView's drawable was created from, to compare with
        // R.drawable ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String ensavoirplusLink(String html) {
        Matcher matcher = Pattern.compile("href=\"(ensavoirplus://[^\"]+)\"").matcher(html);
        assertTrue("a link in " + html, matcher.find());
        return matcher.group(1);
    }

    /** The shared ACTION_SEND, out of the chooser the app started (after MainActivity's asking). */
    private static Intent sharedIntent() {
        idle();
        Intent chooser;
        // Skips started activities until a chooser appears; if the queue runs out first, the
        // assertion fails.
        do {
            chooser = shadowOf(app()).getNextStartedActivity();
            assertNotNull("no chooser started", chooser);
        } while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The wrapped intent inside the chooser must be an ACTION_SEND, and that is what callers
        // inspect.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /** The host's part of playing a URL: its length, here for every step's soundtrack. */
    private static void giveDurations(JsonArray steps, int millis) {
        for (int i = 0; i < steps.size(); i++) {
            // Each soundtrack URL gets the given duration and zero preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(steps, i)),
                    new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    private static List<ShadowMediaPlayer> recordPlayers() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is global and replaced on each call, so only the list from the latest call
        // receives new players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static ShadowMediaPlayer last(List<ShadowMediaPlayer> players) {
        assertFalse("no media player created", players.isEmpty());
        // The newest player is the last one created, and an empty list fails with a message.
        return players.get(players.size() - 1);
    }

    /** What Android does for bindService: the service's binder goes to the activity's connection. */
    private static ServiceController<MediaPlayerService> hookUpService() {
        // The service is built but not created here. Its binder from onBind(null) is registered
        // for bindService on MediaPlayerService's component.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), MediaPlayerService.class), service.get().onBind(null));
        return service;
    }

    /** What Android does for the startService the app just made: create the service, then start it. */
    private static void startService(ServiceController<MediaPlayerService> service) {
        // Takes the next started-service intent and checks that it targets MediaPlayerService.
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("the player service was not started", started);
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // The service is created with the app's intent, then given one start with flags 0 and
        // start id 1.
        service.withIntent(started).create().startCommand(0, 1);
    }

    private static void answerPseudo(String pseudo) {
        // Works on the latest AlertDialog, which must carry the pseudo title. The text goes into
        // the dialog's custom view as an EditText, and the positive button submits it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Utils.getAPText("pseudo_title"), shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(pseudo);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps "gallery" on the sheet and answers the picker with the given file. */
    private static void pickFromGallery(MainActivity main, File picture) {
        CameraGalleryFragment sheet = (CameraGalleryFragment) main.getSupportFragmentManager()
                .findFragmentByTag("camera_gallery");
        assertNotNull("the camera / gallery sheet", sheet);
        // The gallery tap must start a chooser wrapping ACTION_GET_CONTENT.
        sheet.getView().findViewById(R.id.layout_gallery).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Intent content = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        // Answers that chooser with RESULT_OK and a file Uri for the given picture, as the picker
        // would.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }
}
