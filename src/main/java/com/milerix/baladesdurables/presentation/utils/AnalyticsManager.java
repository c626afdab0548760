package com.milerix.baladesdurables.presentation.utils;

import android.app.Activity;

import com.milerix.manager.stats.APStatsManager;

/**
 * Screen tracking: each screen view is recorded as a "view" statistic of the Milerix SDK, which
 * sends it with the session's other statistics.
 */
public class AnalyticsManager {

    public static void push(Activity activity, String screenName) {
        APStatsManager.INSTANCE.addView(screenName);
    }
}
