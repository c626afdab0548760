/*
 * Checks five pieces of the SDK under Robolectric: the crash handler passing an uncaught exception
 * to the app listener, the poll manager logging after its delay, the rules of device equality, a
 * parcel round trip of the feedback design model, and how the network utilities name the
 * connection. The crash test changes two process-wide values, the default uncaught exception
 * handler and the SDK listener, and puts both back in a finally block. The network test drives the
 * shadowed connectivity and telephony services and the phone permission step by step, reading the
 * result after each change.
 */
package com.milerix.baladesdurables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.milerix.APSDK;
import com.milerix.APSDKInterface;
import com.milerix.manager.crash.APCrashManager;
import com.milerix.manager.device.entity.APDevice;
import com.milerix.manager.feedback.APFeedbackDesignModel;
import com.milerix.manager.log.APLog;
import com.milerix.manager.poll.APPollManager;
import com.milerix.utils.APDeviceUtils;
import com.milerix.utils.APNetworkUtils;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's crash manager (K6), poll manager (K7) and utilities (K8), as their comments set them
 * out.
 */
public class SdkUtilsTest extends AppTestBase {

    @Test
    public void crashManagerGivesAnUncaughtExceptionToTheListenerWhichConsumesIt() {
        // Both the process-wide handler and the app listener are saved first, so the finally block
        // can restore them; without this, later tests would run with this test's handler and its
        // one-off listener.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        APSDKInterface appListener = APSDK.INSTANCE.getListener();
        List<Throwable> crashes = new ArrayList<>();
        try {
            // A listener answering true handles the crash: no earlier handler, no exit.
            APSDK.INSTANCE.setListener(new APSDKInterface() {
                @Override public boolean onCrash(@NotNull Throwable e) { crashes.add(e); return true; }
                @Override public boolean onPushReceived(@NotNull Context from, @NotNull Intent e) { return false; }
                @Override public void onTextsLoaded() { }
                @Override public void onDeepLinkReceived(@NotNull String deepLink) { }
            });
            // Starting the crash manager must install a new default handler, which the identity
            // check below proves.
            APCrashManager.Companion.start();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertNotSame(before, handler);
            IllegalStateException crash = new IllegalStateException("boom");
            // The handler is called directly rather than by throwing, so the test thread does not
            // die and the listener's answer can be checked.
            handler.uncaughtException(Thread.currentThread(), crash);
            // Exactly one call, with the very same exception object, so the handler neither wraps
            // it nor reports it twice.
            assertEquals(1, crashes.size());
            assertSame(crash, crashes.get(0));
        } finally {
            // Restored in this order whether or not an assertion failed above.
            Thread.setDefaultUncaughtExceptionHandler(before);
            APSDK.INSTANCE.setListener(appListener);
        }
    }

    @Test
    public void pollManagerLogsOnceItsDelayInSecondsHasPassed() {
        // Without an app log component every SDK log is written.
        APLog.INSTANCE.configure(null, null);
        ShadowLog.clear();
        // Taken before start, so the elapsed time covers the whole delay: a delay of 1 second must
        // mean at least 1000 ms.
        long start = System.currentTimeMillis();
        APPollManager.Companion.start(1);
        waitFor("the poll log", () -> !ShadowLog.getLogsForTag("APPollManager").isEmpty());
        assertTrue(System.currentTimeMillis() - start >= 1000);
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("APPollManager").get(0);
        assertEquals(Log.WARN, item.type);
        // The message carries the delay given to start, here 1.
        assertEquals("STARTED AFTER DELAY (in seconds): 1", item.msg);
    }

    @Test
    public void deviceIsEqualsOnlyForThisDeviceFreshlySyncedWithTheSameValues() {
        // In seconds, the unit the last sync is set in below.
        long now = System.currentTimeMillis() / 1000;
        APDevice stored = new APDevice();
        stored.setDeviceUID(APDeviceUtils.INSTANCE.getDeviceUID());
        // A sync 86000 s old counts as fresh, while one 86500 s old (below) does not; together
        // they bracket 86400 s, one day.
        stored.setLastSync(now - 86000);
        // Both objects are built the same way, so every field not set here starts equal, and each
        // step below differs in one field only.
        APDevice current = new APDevice();
        assertTrue(stored.isEquals(current));
        // Not symmetric: the uid and last sync checked are the receiver's.
        assertFalse(current.isEquals(stored));

        stored.setLastSync(now - 86500);
        assertFalse(stored.isEquals(current));
        // A missing last sync never counts as fresh.
        stored.setLastSync(null);
        assertFalse(stored.isEquals(current));
        // Made fresh again, so the next check fails on the uid alone.
        stored.setLastSync(now);
        stored.setDeviceUID("another-device");
        assertFalse(stored.isEquals(current));
        // Uid restored, so each later check fails only on the field changed on current.
        stored.setDeviceUID(APDeviceUtils.INSTANCE.getDeviceUID());

        current.setPixelRatio(2f);
        assertFalse(stored.isEquals(current));
        // Set back to 1f, which this test takes to be the value in stored.
        current.setPixelRatio(1f);
        // Picks whichever of the two zones differs from stored's, so the zones differ on any
        // machine default.
        current.setTimeZone("Pacific/Chatham".equals(stored.getTimeZone()) ? "Europe/Paris" : "Pacific/Chatham");
        assertFalse(stored.isEquals(current));
        current.setTimeZone(stored.getTimeZone());
        // Appending to stored's model guarantees a different model whatever the device reports.
        current.setModel(stored.getModel() + " 2");
        assertFalse(stored.isEquals(current));
    }

    @Test
    public void feedbackDesignModelComesBackWholeFromAParcel() {
        // Null and non-null fields are mixed so that each kind is written and read back in step.
        APFeedbackDesignModel model = new APFeedbackDesignModel();
        model.setPrimaryColor("#112233");
        model.setSecondaryColor(null);
        model.setTitleFontSize(null);
        model.setIntroductionFontSize(14f);
        model.setButtonRadius(6f);
        model.setButtonFontSize(null);
        model.setDisabledButtonTextColor("#445566");
        model.setHeaderTitleFontSize(18f);
        model.setEditFontSize(null);
        model.setEditCornerRadius(3f);
        model.setEditBorderWidth(1.5f);
        model.setDialogTitleFont(null);
        model.setDialogMessageFontSize(12f);
        model.setDialogRadius(9f);

        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or the creator would start at the end of the
        // data.
        parcel.setDataPosition(0);
        APFeedbackDesignModel read = APFeedbackDesignModel.CREATOR.createFromParcel(parcel);
        // Relies on the model's equals comparing every field, nulls included.
        assertEquals(model, read);
        // No bytes left over: the reader consumed exactly what the writer wrote, so the two agree
        // on fields and order.
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();
    }

    @Test
    public void networkUtilsNameTheConnection() {
        Context context = app();
        // The shadow of this manager supplies every active network and capabilities set below.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The active network's type and subtype (the X-AP-Network header).
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", APNetworkUtils.INSTANCE.getConnectionType(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // An LTE subtype is named, and an active connected network counts as online.
        assertEquals("lte", APNetworkUtils.INSTANCE.getConnectionType(context));
        assertTrue(APNetworkUtils.INSTANCE.isOnline(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true, NetworkInfo.State.CONNECTED));
        // HSPAP has no name here, so a mobile network falls back to unknown.
        assertEquals("unknown", APNetworkUtils.INSTANCE.getConnectionType(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", APNetworkUtils.INSTANCE.getConnectionType(context));
        assertFalse(APNetworkUtils.INSTANCE.isOnline(context));

        // The active network's transports: wifi first; cellular by generation, with the phone permission only.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // Only cellular at first; the wifi transport is added to the same object at the end.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setDataNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without the phone permission the generation is not read, so the result is unknown.
        assertEquals("unknown", APNetworkUtils.INSTANCE.getNetworkType(context));
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission, HSPAP is reported as 3G.
        assertEquals("3G", APNetworkUtils.INSTANCE.getNetworkType(context));
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals("wifi", APNetworkUtils.INSTANCE.getNetworkType(context));
    }
}
