/*
 * Drives the SDK as the app installs it against the inherited stub `server`. It covers texts and
 * their placeholders, saving the configuration, the version popin, session and screen statistics,
 * web-service calls in every HTTP method, and multipart uploads. Tests change the server's live
 * data by reflection through `call` and `serverJson`, and each one puts the data back in a finally
 * block so later tests see it unchanged. Asynchronous results are awaited with `waitFor`, either
 * on what the server recorded (requests, statistics, uploads) or on the SDK's `PREFS_LAST_REQUEST`
 * stack counted by `stackCount`. Started activities come from the application shadow, which hands
 * out each started intent only once.
 */
package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.manager.text.APTextManager;
import com.milerix.manager.version.APVersionActivity;
import com.milerix.manager.version.entity.APVersionParcelable;
import com.milerix.manager.ws.APIConfig;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.APWSRequest;
import com.milerix.manager.ws.CryptJsonObjectRequest;
import com.milerix.manager.ws.OnAPWSCallListener;
import com.milerix.manager.ws.UploadListener;
import com.milerix.utils.APBadgeUtils;
import com.milerix.utils.APDeviceUtils;
import com.milerix.utils.APPrefUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The SDK's jobs as the app installs it (BaladesApplication): texts (K1), web services (K2),
 * online configuration and version (K3) and statistics (K4), against the stub server. The SDK
 * observes the process lifecycle: the launcher opening brings the app to the foreground, its
 * activities stopping send it to the background. The device is American, so that the server's
 * texts are not the French ones of the assets.
 */
@Config(qualifiers = "en-rUS")
public class SdkTest extends AppTestBase {

    // ---------------------------------------------------------------- K1 texts, K3 configuration

    @Test
    public void textsFromAssetsThenFromServerOnceTheConfigurationTurnsTheTextManagerOn() throws Exception {
        // At once, from assets/strings, before any foreground.
        JSONObject assets = new JSONObject(asset("strings/apnl_strings_fr_fr.json"));
        // The expected value is read from the asset JSON itself rather than written out, so
        // editing the asset text does not break this check.
        assertEquals(assets.getString("splash_desc"), APTextManager.INSTANCE.getString("splash_desc"));
        // An unknown key comes back as the key itself, not as null or an empty string.
        assertEquals("no_such_key", APTextManager.INSTANCE.getString("no_such_key"));

        // A handle on the server's live text_manager node; `addProperty` on it changes the
        // configuration the server answers from then on.
        Object textManager = serverJson("configuration", "components", "text_manager");
        // Maps "locale/key" to the server's former value, or to null when the key was absent. It
        // is filled by `setServerText` and replayed in finally.
        Map<String, Object> saved = new LinkedHashMap<>();
        try {
            // A text the server changes, with placeholders, and one it empties.
            setServerText("splash_desc", "##COUNT## balades à ##CITY##, ##COUNT## étapes", saved);
            // An empty server text, checked further down to read back as its key.
            setServerText("list", "", saved);
            // Removing the stored configuration means the `PREFS_CONFIGURATION` read after launch
            // can only come from this launch.
            APPrefUtils.Companion.remove("PREFS_CONFIGURATION");
            // Gives the badge a nonzero count so the later 0 shows that launching reset it. The -5
            // default there tells a missing key apart from a reset.
            APBadgeUtils.INSTANCE.addOneBadge(app());

            // Text manager off in the configuration: saved, and no texts asked.
            call(textManager, "addProperty", "active", false);
            // The request count before launch; `requests("/sdk/texts", first)` looks only at
            // requests from this index on.
            int first = server.getRequests().size();
            launch();
            // Waits until the last-requests stack holds one more /sdk/version entry than before;
            // the assertions below need the launch to have got that far.
            waitForStack("/sdk/version", 1);
            // The badge raised above is back to zero after the launch.
            assertEquals(0, APPrefUtils.Companion.readInteger("BADGE_PREF_KEY", -5));
            assertFalse(JsonParser.parseString(APPrefUtils.Companion.readJson("PREFS_CONFIGURATION")).getAsJsonObject()
                    .getAsJsonObject("components").getAsJsonObject("text_manager").get("active").getAsBoolean());
            // With the text manager off, no /sdk/texts request follows the index taken before
            // launch.
            assertEquals(0, requests("/sdk/texts", first).size());
            assertEquals(assets.getString("splash_desc"), APTextManager.INSTANCE.getString("splash_desc"));
            // The server's version is the app's: no popin.
            assertNoVersionActivity();

            // Turned on: the next return to the foreground brings the server's texts.
            call(textManager, "addProperty", "active", true);
            // The index from which the texts request of the coming launch is looked for.
            int second = server.getRequests().size();
            // Sends the app to the background so that the following launch is a return to the
            // foreground.
            background();
            launch();
            // The server's value starts with the literal placeholder while the asset's does not,
            // so this prefix shows which source answered.
            waitFor("the server's texts", () -> APTextManager.INSTANCE.getString("splash_desc").startsWith("##COUNT##"));
            JsonObject configuration = JsonParser.parseString(APPrefUtils.Companion.readJson("PREFS_CONFIGURATION")).getAsJsonObject();
            // The stored configuration equals the server's whole configuration node, including the
            // active flag now set to true.
            assertEquals(JsonParser.parseString(String.valueOf(serverJson("configuration"))), configuration);
            StubServer.Request texts = requests("/sdk/texts", second).get(0);
            // The locale query is the text manager's language and country joined by "_".
            assertEquals(APTextManager.INSTANCE.getLanguage() + "_" + APTextManager.INSTANCE.getCountry(), texts.query().get("locale"));
            assertEquals("baladesdurables-android", texts.headers().get("X-AP-Key"));
            // An empty text reads as its key.
            assertEquals("list", APTextManager.INSTANCE.getString("list"));

            // Parameters: every ##KEY## of each (upper-cased) name; values: the placeholders in turn.
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("count", "3");
            parameters.put("city", "Lyon");
            // With a map, each name is upper-cased and every occurrence replaced: both ##COUNT##
            // take "3" and ##CITY## takes "Lyon".
            assertEquals("3 balades à Lyon, 3 étapes", APTextManager.INSTANCE.getString("splash_desc", parameters));
            // Positional values fill placeholders left to right whatever their names: ##COUNT##
            // gets 3, ##CITY## gets Lyon, the second ##COUNT## gets 5, and the fourth value
            // "extra" has no place and is dropped.
            assertEquals("3 balades à Lyon, 5 étapes", APTextManager.INSTANCE.getString("splash_desc", "3", "Lyon", "5", "extra"));
            // With fewer values than placeholders, the unfilled placeholders stay as written.
            assertEquals("3 balades à ##CITY##, ##COUNT## étapes", APTextManager.INSTANCE.getString("splash_desc", "3"));
            // Values go in literally: "$" and "\" are not read as replacement syntax.
            assertEquals("3 balades à 5 $, \\ étapes", APTextManager.INSTANCE.getString("splash_desc", "3", "5 $", "\\"));

            // A custom locale: its local texts at once, then its texts from the server; the headers follow it.
            int third = server.getRequests().size();
            // The custom locale's local texts are available at once, so the asset values are
            // expected before any server answer.
            APTextManager.INSTANCE.setCustomLocale("FR", "fr");
            assertEquals(assets.getString("home_tab"), APTextManager.INSTANCE.getString("home_tab"));
            assertEquals(assets.getString("splash_desc"), APTextManager.INSTANCE.getString("splash_desc"));
            // The server's texts for the custom locale then replace the local ones, as the
            // placeholder prefix shows.
            waitFor("the custom locale's texts", () -> APTextManager.INSTANCE.getString("splash_desc").startsWith("##COUNT##"));
            StubServer.Request custom = requests("/sdk/texts", third).get(0);
            assertEquals("fr_FR", custom.query().get("locale"));
            assertEquals("fr_FR", custom.headers().get("Accept-Language"));
        } finally {
            // Removes the locale preferences and reruns initialisation, so the text manager no
            // longer holds this test's custom locale.
            APPrefUtils.Companion.remove("AP_PREFS_COUNTRY");
            APPrefUtils.Companion.remove("AP_PREFS_LANGUAGE");
            APTextManager.INSTANCE.initialisation();
            // Puts active back to true whatever state the test stopped in.
            call(textManager, "addProperty", "active", true);
            saved.forEach((key, value) -> {
                // Keys are "locale/key"; the limit of 2 keeps any further "/" inside the text key.
                String[] localeAndKey = key.split("/", 2);
                Object texts = serverJson("texts", localeAndKey[0]);
                // A null former value means the key was absent on the server, so it is removed
                // rather than added back.
                if (value == null) call(texts, "remove", localeAndKey[1]);
                else call(texts, "add", localeAndKey[1], value);
            });
        }
    }

    /**
     * Raises the server's version above the app's so that launching starts APVersionActivity, then
     * drives both of the popin's buttons.
     */
    @Test
    public void newerVersionOnTheServerShowsThePopinWhoseUpdateOpensTheLink() {
        // A snapshot parsed from text, independent of the live node changed next; finally restores
        // the version from it, and the expected message and url are read from it.
        JsonObject version = JsonParser.parseString(String.valueOf(serverJson("version"))).getAsJsonObject();
        try {
            call(serverJson("version"), "addProperty", "version", "1.1");
            // The count before launch, so the wait below can see the texts request that comes with
            // the configuration.
            int texts = stackCount("/sdk/texts");
            launch();
            // A one-element array lets the lambda hand the found intent back out.
            Intent[] popin = new Intent[1];
            // `nextStarted` consumes started intents until it meets APVersionActivity; any others
            // it passes are dropped.
            waitFor("APVersionActivity", () -> (popin[0] = nextStarted(APVersionActivity.class)) != null);
            // (The texts asked with the configuration, answered before going on.)
            waitFor("the texts", () -> stackCount("/sdk/texts") > texts);

            // The parcel travels under the endpoint path as its extra key.
            APVersionParcelable parcel = popin[0].getParcelableExtra("/sdk/version", APVersionParcelable.class);
            assertEquals("1.1", parcel.getVersion());
            assertEquals(version.get("message").getAsString(), parcel.getMessage());
            assertEquals(version.get("url").getAsString(), parcel.getUrl());
            // The version is not forced, so the popin also offers a "later" choice, tried at the
            // end of the test.
            assertFalse(parcel.getForce());

            // Update: opens the link and closes the popin.
            APVersionActivity activity = Robolectric.buildActivity(APVersionActivity.class, popin[0]).setup().get();
            // The activity shows its content as an AlertDialog during setup, so the latest dialog
            // is the popin.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(version.get("message").getAsString(),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // The update choice is the neutral button and carries the server's ok_button text.
            assertEquals(version.get("ok_button").getAsString(), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent browser = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(version.get("url").getAsString(), browser.getDataString());
            // After update, the link has opened in a viewer and the activity is closing.
            assertTrue(activity.isFinishing());

            // Later (not forced): only the popin closes.
            APVersionActivity later = Robolectric.buildActivity(APVersionActivity.class, popin[0]).setup().get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button is "later": the activity closes and no viewer is checked for.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(later.isFinishing());
        } finally {
            // Restores the original version string on the server's live node.
            call(serverJson("version"), "addProperty", "version", version.get("version").getAsString());
        }
    }

    // ---------------------------------------------------------------- K4 statistics

    @Test
    public void atStopTheSessionAndTheScreensSeenReachTheServer() {
        MainActivity main = startToMain(true);
        // The list screen is seen, then the news tab.
        main.findViewById(R.id.txt_news_nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Index of the first statistics post this test reads.
        int sent = server.getStatistics().size();

        // Going to the background ends the session, and the statistics post follows.
        background();
        waitFor("the statistics", () -> server.getStatistics().size() > sent);

        // The first post after the index taken before going to the background.
        JsonObject statistics = JsonParser.parseString(String.valueOf(server.getStatistics().get(sent))).getAsJsonObject();
        JsonArray sessions = statistics.getAsJsonArray("sessions");
        // The last session in the post is the one just ended.
        JsonObject session = sessions.get(sessions.size() - 1).getAsJsonObject();
        assertTrue(session.get("start").getAsLong() <= session.get("end").getAsLong());
        List<JsonObject> views = new ArrayList<>();
        for (JsonElement kpi : statistics.getAsJsonArray("kpis")) {
            // Only the kpis whose session_id element equals the session's belong to it.
            if (kpi.getAsJsonObject().get("session_id").equals(session.get("session_id"))) views.add(kpi.getAsJsonObject());
        }
        // The last two views in order of display: the list first, then news.
        JsonObject list = views.get(views.size() - 2), news = views.get(views.size() - 1);
        assertEquals("List Walk - Main View", list.get("tag").getAsString());
        assertEquals("News", news.get("tag").getAsString());
        assertEquals("view", news.get("type").getAsString());
        // A screen ends when the next one shows; the last one when the session ends.
        assertEquals(news.get("start"), list.get("end"));
        assertEquals(session.get("end"), news.get("end"));
        // What the server accepted is not sent again.
        waitFor("the sent state to be cleared", () -> "[]".equals(APPrefUtils.Companion.readString("PREFS_STATS_SESSION_ARRAY", null)));
        assertEquals("[]", APPrefUtils.Companion.readString("PREFS_STATS_KPI_ARRAY", null));
    }

    // ---------------------------------------------------------------- K2 web services

    @Test
    public void doRequestSendsEachMethodSecureOrNotWithARegisteredApiConfiguration() throws Exception {
        // The server knows a second app, the partner API's.
        Object apps = call(call(server, "getData"), "getAsJsonArray", "apps");
        // A deep copy of the first app, so the partner entry keeps that app's other fields and
        // overrides only name, key and secret.
        Object partner = call(call(apps, "get", 0), "deepCopy");
        call(partner, "addProperty", "name", "partnerapp");
        call(partner, "addProperty", "key", "partner-key");
        // The same name, key and secret are registered in the SDK below, so the server can check
        // the partner's signatures.
        call(partner, "addProperty", "secret", "P4rtn3rS3cr3t-of-24-chars");
        // Added to the live data and removed again in finally.
        call(apps, "add", partner);
        try {
            // Entries already on the stack, so only those added by this test are checked.
            int stored = new JSONArray(APPrefUtils.Companion.readString("PREFS_LAST_REQUEST", "[]")).length();
            APWSManager.INSTANCE.registerAPIConfiguration("partner", new APIConfig("partnerapp", "partner-key", "P4rtn3rS3cr3t-of-24-chars"));
            Map<String, Answer> answers = new LinkedHashMap<>();
            // One echo request per HTTP method, each stored under its method name.
            for (APWSManager.HttpMethod method : APWSManager.HttpMethod.values()) {
                APWSManager.INSTANCE.doRequest(echo(method, false, answers, method.name()));
            }
            APWSManager.INSTANCE.doRequest(echo(APWSManager.HttpMethod.PUT, true, answers, "secure"));
            APWSManager.INSTANCE.doRequestWithConfig(echo(APWSManager.HttpMethod.POST, false, answers, "partner"), "partner");
            APWSManager.INSTANCE.doRequestWithConfig(echo(APWSManager.HttpMethod.PATCH, true, answers, "partner secure"), "partner");
            // A secure POST to an unknown path with a body of walk=4, used to check the error
            // path.
            APWSRequest missing = new APWSRequest(APWSManager.HttpMethod.POST, "/no/such/path", listener(answers, "missing"));
            missing.addPostParam("walk", 4);
            missing.setSecure(true);
            APWSManager.INSTANCE.doRequest(missing);
            // The 9 is every HttpMethod value plus the four named requests. Answers are keyed by
            // name, so a repeated name would overwrite another and the count would not be reached.
            waitFor("the answers", () -> answers.size() == 9);

            String deviceUid = APDeviceUtils.INSTANCE.getDeviceUID();
            for (APWSManager.HttpMethod method : APWSManager.HttpMethod.values()) {
                Answer answer = answers.get(method.name());
                assertEquals(200, answer.code);
                JSONObject echo = new JSONObject(answer.body);
                assertEquals(method.name(), echo.getString("method"));
                assertEquals("/echo", echo.getString("path"));
                // `addGetParam("page", 3)` arrives as the query text "3".
                assertEquals("3", echo.getJSONObject("query").getString("page"));
                assertEquals("baladesdurables-android", header(echo, "X-AP-Key"));
                assertEquals(deviceUid, header(echo, "X-AP-Deviceuid"));
                // The boolean header value true arrives as "1".
                assertEquals("1", header(echo, "X-AP-Trace"));
                // The JWT's signature checked by the server with the app's secret.
                assertEquals("baladesdurables", echo.getJSONObject("jwt").getString("appname"));
                // Plain requests sign with secure_parameter 0; the secure PUT below has 1.
                assertEquals(0, echo.getJSONObject("jwt").getJSONObject("sec").getInt("secure_parameter"));
                // A GET carries no body, so only the other methods echo the post parameter.
                if (method != APWSManager.HttpMethod.GET) {
                    assertEquals("Croix-Rousse", echo.getJSONObject("body").getString("name"));
                }
            }
            // The DELETE also carries an X-AP-Method header naming it, while PATCH reaches the
            // server as its own method.
            assertEquals("DELETE", serverRequest("DELETE").headers().get("X-AP-Method"));
            assertEquals("PATCH", serverRequest("PATCH").method());

            // Secure: the server decrypts the body and encrypts the answer, which the SDK decrypts.
            JSONObject secure = new JSONObject(answers.get("secure").body);
            assertEquals("PUT", secure.getString("method"));
            assertEquals("Croix-Rousse", secure.getJSONObject("body").getString("name"));
            assertEquals(1, secure.getJSONObject("jwt").getJSONObject("sec").getInt("secure_parameter"));

            // The registered API configuration: its key, name and secret.
            for (String name : new String[]{"partner", "partner secure"}) {
                Answer answer = answers.get(name);
                // The name is passed as the assertion message, so a failure shows which partner
                // request it was.
                assertEquals(name, 200, answer.code);
                JSONObject echo = new JSONObject(answer.body);
                assertEquals("partner-key", header(echo, "X-AP-Key"));
                assertEquals("partnerapp", echo.getJSONObject("jwt").getString("appname"));
                assertEquals("Croix-Rousse", echo.getJSONObject("body").getString("name"));
            }

            // An error: its code and its (decrypted) body.
            Answer error = answers.get("missing");
            // The 404 reaches `onError`, and its body is stored like a success's.
            assertEquals(404, error.code);
            assertEquals("error", new JSONObject(error.body).getString("status"));

            // A request built with JSON data: a POST whose body is the data.
            JSONObject data = new JSONObject().put("name", "Croix-Rousse");
            // Built only to inspect its method and body; it is never sent.
            CryptJsonObjectRequest post = new CryptJsonObjectRequest(server.getBaseUrl() + "echo", data, r -> {}, null, null, missing);
            // Giving JSON data makes the request a POST.
            assertEquals(Request.Method.POST, post.getMethod());
            assertEquals(data.toString(), new String(post.getBody(), StandardCharsets.UTF_8));

            // The last-requests stack: each call added to what was stored, the error with its body.
            JSONArray stack = new JSONArray(APPrefUtils.Companion.readString("PREFS_LAST_REQUEST", "[]"));
            List<JSONObject> ours = new ArrayList<>();
            // Reads only entries from the stored index on, then keeps those for this test's
            // endpoints.
            for (int i = stored; i < stack.length(); i++) {
                String endpoint = stack.getJSONObject(i).getString("endpoint");
                if (endpoint.equals("/echo") || endpoint.equals("/no/such/path")) ours.add(stack.getJSONObject(i));
            }
            // One entry per request: the eight echoes and the missing path.
            assertEquals(9, ours.size());
            int successes = 0;
            for (JSONObject entry : ours) {
                if (entry.getBoolean("success")) {
                    successes++;
                    assertEquals(200, entry.getInt("http_code"));
                    // A success entry keeps no result.
                    assertFalse(entry.has("result"));
                } else {
                    assertEquals("/no/such/path", entry.getString("endpoint"));
                    assertEquals(404, entry.getInt("http_code"));
                    // A failure entry keeps the error body and the JSON of the post parameters it
                    // sent.
                    assertEquals(error.body, entry.getString("result"));
                    assertEquals("{\"walk\":4}", entry.getString("body"));
                }
            }
            // Every request except the missing path succeeded.
            assertEquals(8, successes);
        } finally {
            // Takes the partner app back out of the server's live data.
            call(apps, "remove", partner);
        }
    }

    @Test
    public void uploadFileSendsAMultipartFileTheServerStores() throws Exception {
        // The non-ASCII "é" checks that the file name survives the multipart encoding.
        File file = new File(app().getFilesDir(), "photo-été.png");
        byte[] bytes = new byte[3000];
        // A fixed pattern reduced to a byte, e.g. i=37 gives 259, stored as 3, so many different
        // byte values are sent and compared.
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("walk", "4");
        params.put("place", "Fourvière");
        // A single slot written by whichever of the three callbacks fires.
        String[] response = new String[1];
        // Index of the first upload this test reads.
        int before = server.getUploads().size();

        APWSManager.INSTANCE.uploadFile("picture", file, params, server.getBaseUrl() + "files/upload", new UploadListener() {
            @Override public void onResponse(@NotNull String r) { response[0] = r; }
            @Override public void onError(String error) { response[0] = "error " + error; }
            @Override public void onNoConnection() { response[0] = "no connection"; }
        }, null, null, null);
        // Waits for any of the callbacks, success or not; the JSON parse below fails on an error
        // text.
        waitFor("the upload's answer", () -> response[0] != null);

        StubServer.Upload upload = server.getUploads().get(before);
        assertEquals("picture", upload.field());
        assertEquals("photo-été.png", upload.filename());
        assertEquals("image/png", upload.contentType());
        // The stored bytes match the file exactly, byte for byte.
        assertTrue(java.util.Arrays.equals(bytes, upload.data()));
        assertEquals("4", upload.params().get("walk"));
        assertEquals("Fourvière", upload.params().get("place"));
        JSONObject answer = new JSONObject(response[0]);
        // The server's answer gives back the url it recorded for the stored upload.
        assertEquals(upload.url(), answer.getJSONArray("files").getJSONObject(0).getString("url"));
        StubServer.Request request = serverRequest("/files/upload");
        assertEquals("baladesdurables-android", request.headers().get("X-AP-Key"));
    }

    // ---------------------------------------------------------------- helpers

    private static String asset(String path) throws Exception {
        // Reads the asset through the app's AssetManager and decodes it as UTF-8.
        try (InputStream in = app().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sets a text in each of the server's locales, keeping the former values to put back. */
    private static void setServerText(String key, String value, Map<String, Object> saved) {
        // Iterates the locale names of a parsed copy, but changes the live nodes fetched for each
        // locale.
        for (String locale : JsonParser.parseString(String.valueOf(serverJson("texts"))).getAsJsonObject().keySet()) {
            Object texts = serverJson("texts", locale);
            // Gson's `get` returns null for an absent member, which finally takes to mean
            // "remove".
            saved.put(locale + "/" + key, call(texts, "get", key));
            call(texts, "addProperty", key, value);
        }
    }

    /** The server's live data at that path; its Gson classes are not the sandbox's, hence reflection. */
    private static Object serverJson(String... path) {
        Object node = call(server, "getData");
        // Walks the path one nested object per key, starting from the server's data root.
        for (String key : path) node = call(node, "getAsJsonObject", key);
        return node;
    }

    /** Calls the public method of that name whose parameters take the arguments. */
    private static Object call(Object target, String name, Object... args) {
        // `getMethods` lists public methods, inherited ones included.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            boolean fits = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Boxes int so that an Integer argument fits an int parameter.
                if (type == int.class) type = Integer.class;
                // A null argument fits any parameter type.
                fits &= args[i] == null || type.isInstance(args[i]);
            }
            if (!fits) continue;
            try {
                // The first fitting method found in `getMethods` order is the one invoked.
                return method.invoke(target, args);
            } catch (ReflectiveOperationException e) {
                // Reflection failures become assertion failures, so helpers need no checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no " + name + " on " + target.getClass());
    }

    private static List<StubServer.Request> requests(String path, int from) {
        List<StubServer.Request> all = server.getRequests(), out = new ArrayList<>();
        // Requests before index `from` are ignored; an index past the end throws.
        for (StubServer.Request request : all.subList(from, all.size())) {
            if (request.path().equals(path)) out.add(request);
        }
        return out;
    }

    /** The last request the server received with that method (X-AP-Method applied) or path. */
    private static StubServer.Request serverRequest(String methodOrPath) {
        List<StubServer.Request> all = server.getRequests();
        for (int i = all.size() - 1; i >= 0; i--) {
            // `&&` binds tighter than `||`: "DELETE" matches a DELETE to /echo, while
            // "/files/upload" matches any request at that path. Searching from the end returns the
            // newest match.
            if (all.get(i).method().equals(methodOrPath) && all.get(i).path().equals("/echo")
                    || all.get(i).path().equals(methodOrPath)) return all.get(i);
        }
        throw new AssertionError("no request " + methodOrPath);
    }

    /** Waits until the last-requests stack holds `count` more answers for the endpoint than before the call. */
    private static void waitForStack(String endpoint, int count) throws Exception {
        // The count is taken at the call, so entries made earlier do not satisfy the wait; `>=`
        // tolerates extra ones.
        int before = stackCount(endpoint);
        waitFor(endpoint + " answered", () -> stackCount(endpoint) >= before + count);
    }

    private static int stackCount(String endpoint) {
        try {
            // The stack is stored as JSON array text, and "[]" stands in when nothing is stored.
            JSONArray stack = new JSONArray(APPrefUtils.Companion.readString("PREFS_LAST_REQUEST", "[]"));
            int count = 0;
            for (int i = 0; i < stack.length(); i++) {
                if (stack.getJSONObject(i).getString("endpoint").equals(endpoint)) count++;
            }
            return count;
        } catch (Exception e) {
            // Wraps the checked JSON exception, which the lambdas calling this method could not
            // throw.
            throw new AssertionError(e);
        }
    }

    private static Intent nextStarted(Class<?> activity) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // Implicit intents have no component and are skipped; every intent read here is
            // consumed either way.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) return intent;
        }
        return null;
    }

    private static void assertNoVersionActivity() {
        // Any started intents before an APVersionActivity are consumed by this check too.
        assertNull(nextStarted(APVersionActivity.class));
    }

    /** A header the echo answer shows (the server's names are not in the sender's case). */
    private static String header(JSONObject echo, String name) throws Exception {
        JSONObject headers = echo.getJSONObject("headers");
        for (java.util.Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Header names are compared ignoring case.
            if (key.equalsIgnoreCase(name)) return headers.getString(key);
        }
        return null;
    }

    /**
     * Holds the HTTP code and body text from whichever listener callback answered.
     */
    private static final class Answer {
        int code;
        String body;
    }

    private static APWSRequest echo(APWSManager.HttpMethod method, boolean secure, Map<String, Answer> answers, String name) {
        APWSRequest request = new APWSRequest(method, "/echo", listener(answers, name));
        request.addGetParam("page", 3);
        request.addPostParam("name", "Croix-Rousse");
        // A boolean header value, expected by the checks as "1".
        request.addHeader("X-AP-Trace", true);
        if (secure) request.setSecure(true);
        return request;
    }

    private static OnAPWSCallListener listener(Map<String, Answer> answers, String name) {
        return new OnAPWSCallListener() {
            @Override
            public void onResponse(@NotNull APWSRequest request, int httpCode, @NotNull Object response, @NotNull Map<String, String> headers) {
                Answer answer = new Answer();
                answer.code = httpCode;
                // The response object is kept as its `toString` text, parsed again by the checks
                // as JSON.
                answer.body = response.toString();
                answers.put(name, answer);
            }

            @Override
            public void onError(@NotNull APWSRequest request, int httpCode, @NotNull String responseContent) {
                Answer answer = new Answer();
                answer.code = httpCode;
                // The error's raw content is kept as the body, later compared with the stack's
                // stored result.
                answer.body = responseContent;
                answers.put(name, answer);
            }
        };
    }
}
