/*
 * Starts the app the way a person would, as a manual run rather than a check: a stub server, a
 * last known network position, then the launcher flow down to MainActivity. It prints the texts of
 * every screen as it resumes, along with the requests the stub server received, and saves a PNG of
 * the final screen. Native graphics mode lets drawing produce real pixels, and the qualifiers fix
 * the screen size.
 */
package com.milerix.baladesdurables;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.milerix.baladesdurables.presentation.features.shared.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start: the stub server, then the app from its launcher with location granted (the
 * device's last known position is set, as a phone would give it); prints the texts on screen, the
 * requests the server received, and writes target/start-screenshot.png. Excluded from the test
 * run; started with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        // The position comes from the start.lat and start.lng properties when given, and from
        // these defaults otherwise; a non-numeric value makes parseDouble throw.
        here.setLatitude(Double.parseDouble(System.getProperty("start.lat", "45.7640")));
        here.setLongitude(Double.parseDouble(System.getProperty("start.lng", "4.8357")));
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        System.out.println("stub server: " + server.getBaseUrl());

        // Registered before the start, so the splash screen's resume is seen.
        app().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter());
        MainActivity main = startToMain(true);
        // More than four texts is taken as the sign that walk rows have been added beneath the
        // fixed titles.
        waitFor("the walk list", () -> texts(main.getWindow().getDecorView()).size() > 4);
        // The SDK, on the process coming to the foreground: online configuration, version, texts.
        waitFor("the SDK's texts", () -> server.getRequests().stream().anyMatch(r -> r.path().equals("/sdk/texts")));
        System.out.println("Requests received by the stub server:");
        // The query is printed only when it is non-empty.
        for (StubServer.Request request : server.getRequests()) {
            System.out.println("  " + request.method() + " " + request.path() + (request.query().isEmpty() ? "" : " " + request.query()));
        }
        View root = main.getWindow().getDecorView();
        System.out.println("On screen (" + main.getClass().getSimpleName() + "):");
        for (String text : texts(root)) System.out.println("  " + text);

        // Sized to the decor view, which must be laid out by now; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screenshot.png");
        // The target directory must already exist; the stream is closed even if compress fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Prints the splash screen's texts once it shows. */
    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityResumed(Activity activity) {
            // MainActivity is skipped here, because start prints its texts once the list has
            // loaded.
            if (activity instanceof MainActivity) return;
            System.out.println("On screen (" + activity.getClass().getSimpleName() + "):");
            for (String text : texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
        }
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
