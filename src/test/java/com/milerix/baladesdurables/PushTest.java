package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerix.APSDK;
import com.milerix.APSDKInterface;
import com.milerix.manager.push.APPushActionActivity;
import com.milerix.manager.push.fcm.APFirebaseMessagingService;
import com.milerix.manager.rating.APRatingActivity;
import com.milerix.utils.APDeviceUtils;
import com.milerix.utils.APPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's push (K5) as Firebase hands messages to the manifest's APFirebaseMessagingService,
 * with the app as Android starts it (BaladesApplication sets the launcher as the push's main
 * activity): notification, badge, tap and dismissal through APPushActionActivity, rating, token.
 */
public class PushTest extends AppTestBase {

    // ---------------------------------------------------------------- the job

    @Test
    public void apnlPushShowsItsNotificationWhoseTapOpensTheAppAndTheRatingAndWhoseDismissalLowersTheBadge() {
        APSDK.INSTANCE.setApplicationRunning(false);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        int badge = badge();

        // Another sender: nothing shown.
        receive(message("other", "push-other", null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
        assertEquals(badge, badge());

        receive(message("apnl", "push-1", server.getBaseUrl() + "media/push.png", null, "{\"apnl_id_rating\":1}"));
        waitFor("the notification", () -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Nouvelle balade", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Au bord du lac", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The served 640x400 picture, scaled to the notification's size.
        Bitmap picture = picture(notification);
        assertEquals(640 * picture.getHeight(), 400 * picture.getWidth());
        assertEquals(badge + 1, badge());

        // The tap: the click is recorded, the launcher opens with the push, the badge goes down and,
        // for "apnl_id_rating", the rating is asked from the server and shown.
        tap(notification.contentIntent);
        List<Intent> started = new ArrayList<>();
        waitFor("the open statistic and the rating", () -> pushStats("push-1", "open") > 0
                && started(started, APRatingActivity.class.getName()) != null);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Intent main = started(started, launcher.getComponent().getClassName());
        assertEquals(2, started.size());
        assertTrue(main.getStringExtra("EXTRA_PUSH_PAYLOAD").contains("push-1"));
        assertEquals(badge, badge());

        // A second push dismissed: the badge goes back down.
        receive(message("apnl", "push-2", null, null, null));
        waitFor("the second notification", () -> badge() == badge + 1);
        tap(notifications.getAllNotifications().get(0).deleteIntent);
        assertEquals(badge, badge());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // The rating answered: its stars reach the server.
        APRatingActivity rating = Robolectric.buildActivity(APRatingActivity.class, started(started, APRatingActivity.class.getName())).setup().get();
        ViewGroup items = rating.findViewById(com.milerix.R.id.dialog_items);
        assertEquals(List.of("Votre avis", "Que pensez-vous de votre dernière balade ?", "Le parcours", "Le guide audio",
                "Plus tard", "Envoyer"), texts(rating.findViewById(com.milerix.R.id.dialog)));
        ((RatingBar) items.getChildAt(0).findViewById(com.milerix.R.id.rating_item_stars)).setRating(4);
        ((RatingBar) items.getChildAt(1).findViewById(com.milerix.R.id.rating_item_stars)).setRating(2);
        int answers = server.getRatingAnswers().size();
        rating.findViewById(com.milerix.R.id.dialog_send_button).performClick();
        waitFor("the rating answer", () -> server.getRatingAnswers().size() > answers);
        assertEquals(JsonParser.parseString("{\"id\":1,\"answers\":[{\"id\":1,\"value\":4.0},{\"id\":2,\"value\":2.0}]}"),
                json(server.getRatingAnswers().get(answers)));
        waitFor("the thanks", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Merci"));
    }

    // ---------------------------------------------------------------- the rules of a tap

    @Test
    public void aTappedRedirectOpensAViewerOrGoesToTheListenerAndARunningAppIsNotReopened() {
        APSDK.INSTANCE.setApplicationRunning(false);
        List<String> deepLinks = new ArrayList<>();
        APSDKInterface appListener = APSDK.INSTANCE.getListener();
        APSDK.INSTANCE.setListener(new APSDKInterface() {
            @Override public void onDeepLinkReceived(String deepLink) { deepLinks.add(deepLink); }
        });
        try {
            // An http(s) redirect opens in a viewer, not the app.
            tap(notify(message("apnl", "push-url", null, "https://www.example.org/balade", null)).contentIntent);
            Intent viewer = nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals("https://www.example.org/balade", viewer.getDataString());
            assertNull(shadowOf(app()).getNextStartedActivity());

            // Another redirect is the listener's deep link.
            tap(notify(message("apnl", "push-link", null, "baladesdurables://walk/1", null)).contentIntent);
            assertEquals(List.of("baladesdurables://walk/1"), deepLinks);
            assertNull(shadowOf(app()).getNextStartedActivity());

            // No redirect while the app runs: only the badge goes down.
            APSDK.INSTANCE.setApplicationRunning(true);
            Notification running = notify(message("apnl", "push-running", null, null, null));
            int badge = badge();
            tap(running.contentIntent);
            assertNull(shadowOf(app()).getNextStartedActivity());
            assertEquals(badge - 1, badge());
            waitFor("the open statistics", () -> pushStats("push-url", "open") > 0 && pushStats("push-link", "open") > 0
                    && pushStats("push-running", "open") > 0);
            // Each event is sent once, though a tap's post leaves before the receipt's is answered.
            for (String id : List.of("push-url", "push-link", "push-running")) {
                assertEquals(id, 1, pushStats(id, "open"));
                assertEquals(id, 1, pushStats(id, id.equals("push-running") ? "appopen" : "appclosed"));
            }
        } finally {
            APSDK.INSTANCE.setListener(appListener);
            APSDK.INSTANCE.setApplicationRunning(false);
        }
    }

    // ---------------------------------------------------------------- token

    @Test
    public void aNewTokenReachesTheServerWithThisDevice() {
        Robolectric.buildService(APFirebaseMessagingService.class).create().get().onNewToken("token-42");
        String uid = APDeviceUtils.INSTANCE.getDeviceUID();
        waitFor("the device", () -> server.getDevices().containsKey(uid)
                && json(server.getDevices().get(uid)).getAsJsonObject().has("push_token"));
        JsonObject device = json(server.getDevices().get(uid)).getAsJsonObject();
        assertEquals("token-42", device.get("push_token").getAsString());
        assertEquals(app().getPackageName(), device.get("app_id").getAsString());
        assertEquals("1.0", device.get("app_version").getAsString());
        assertEquals("token-42", APPrefUtils.Companion.readString("PUSH_TOKEN", null));
    }

    // ---------------------------------------------------------------- helpers

    /** A data message as Firebase delivers it: flat strings, the JSON parts as text, absent keys left out. */
    private static Map<String, String> message(String sender, String id, String picture, String urlRedirect, String data) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("aps", "{\"alert\":{\"title\":\"Nouvelle balade\",\"body\":\"Au bord du lac\"},\"badge\":1,\"content-available\":\"1\"}");
        message.put("id", id);
        message.put("sender", sender);
        message.put("priority", "high");
        if (picture != null) message.put("picture", picture);
        if (urlRedirect != null) message.put("url_redirect", urlRedirect);
        if (data != null) message.put("data", data);
        return message;
    }

    private static void receive(Map<String, String> message) {
        Robolectric.buildService(APFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }

    /** Receives a message without picture and returns its notification. */
    private static Notification notify(Map<String, String> message) {
        receive(message);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    /** Fires a notification's intent and runs the APPushActionActivity it starts, which closes in onCreate. */
    private static void tap(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        Intent action = nextStartedActivity();
        assertEquals(APPushActionActivity.class.getName(), action.getComponent().getClassName());
        Robolectric.buildActivity(APPushActionActivity.class, action).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStartedActivity() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Adds the activities started since the last call to started, and returns the one of that class. */
    private static Intent started(List<Intent> started, String className) {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(intent);
        for (Intent intent : started) {
            if (className.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private static int badge() {
        return APPrefUtils.Companion.readInteger("BADGE_PREF_KEY", 0);
    }

    /** The big picture of a notification, as a bitmap or a bitmap icon. */
    private static Bitmap picture(Notification notification) {
        Object picture = notification.extras.get(Notification.EXTRA_PICTURE);
        if (picture == null) {
            Icon icon = notification.extras.getParcelable(Notification.EXTRA_PICTURE_ICON, Icon.class);
            assertNotNull("no picture in " + notification.extras.keySet(), icon);
            picture = icon.getBitmap();
        }
        return (Bitmap) picture;
    }

    /** The server's JSON read again with the app's Gson (the server's classes live outside the sandbox). */
    private static JsonElement json(Object serverJson) {
        return JsonParser.parseString(String.valueOf(serverJson));
    }

    /** How many times /sdk/statistics received this push tracking event. */
    private static int pushStats(String id, String type) {
        int count = 0;
        for (Object sent : server.getStatistics()) {
            JsonElement statistics = json(sent);
            if (!statistics.isJsonObject() || !statistics.getAsJsonObject().has("pushes")) continue;
            for (JsonElement push : statistics.getAsJsonObject().getAsJsonArray("pushes")) {
                JsonObject p = push.getAsJsonObject();
                if (!p.get("id").isJsonNull() && id.equals(p.get("id").getAsString()) && type.equals(p.get("type").getAsString())) {
                    count++;
                }
            }
        }
        return count;
    }
}
