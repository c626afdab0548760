package com.milerix.baladesdurables;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.milerix.baladesdurables.presentation.features.shared.MainActivity;
import com.milerix.manager.stats.APStatsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as Android starts it: the stub server on a free port of this machine, the
 * application pointed at it by the settings, then the launcher activity.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer server = AppTestRunner.SERVER;

    /** The activities this test launched and has not sent to the background. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Android creates the manifest's content providers when the process starts; androidx.startup's
     * attaches the process lifecycle, which the SDK observes. Robolectric creates one only on demand.
     */
    @Before
    public void startProcess() {
        launched.clear();
        Robolectric.setupContentProvider(InitializationProvider.class, app().getPackageName() + ".androidx-startup");
    }

    /**
     * Each test is a new process, but Robolectric keeps the static state of androidx's classes: the
     * process lifecycle and androidx.startup forget this one, as a new process would start them,
     * and a statistics post whose answer the next test's looper drops is no longer on its way.
     */
    @After
    public void endProcess() throws ReflectiveOperationException {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(owner, "startedCounter", 0);
        set(owner, "resumedCounter", 0);
        set(owner, "pauseSent", true);
        set(owner, "stopSent", true);
        set(owner, "registry", new LifecycleRegistry(owner));
        set(null, AppInitializer.class.getDeclaredField("sInstance"), null);
        set(null, APStatsManager.class.getDeclaredField("sending"), false);
    }

    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        set(owner, owner.getClass().getDeclaredField(name), value);
    }

    private static void set(Object owner, Field field, Object value) throws ReflectiveOperationException {
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** Lets ButterKnife's click debouncer reset (a main-looper task) before the next test clicks. */
    @After
    public void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Opens the app from its launcher, as a user does: the process comes to the foreground. */
    protected static ActivityController<Activity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<Activity> splash = Robolectric.buildActivity(activityClass(launch), launch).setup();
        launched.add(splash);
        return splash;
    }

    /** Leaves the app as the home key does: its activities pause and stop, then the process lifecycle's delay passes. */
    protected static void background() {
        for (ActivityController<?> controller : launched) controller.pause().stop();
        launched.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProcessLifecycleOwner.TIMEOUT_MS));
    }

    /** Starts the launcher activity with location granted or refused, and returns the started MainActivity. */
    protected static MainActivity startToMain(boolean locationGranted) {
        Application app = app();
        if (locationGranted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<Activity> splash = launch();
        if (!locationGranted) {
            ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
            splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        Intent[] next = new Intent[1];
        // Skips the permission request, which Robolectric also records as a started activity.
        waitFor("MainActivity to be started", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null && MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        launched.add(main);
        return main.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible TextViews under a view, in screen order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
