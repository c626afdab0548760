/*
 * Keeps a launcher badge count in APPrefUtils and pushes each change to the icon through
 * ShortcutBadger. Adding or removing one reads the stored count, changes it by one and writes it
 * back, while clear stores zero.
 */
package com.milerix.utils

import android.content.Context
import me.leolin.shortcutbadger.ShortcutBadger
import timber.log.Timber

object APBadgeUtils {

    private const val BADGE_PREF_KEY = "BADGE_PREF_KEY"

    fun addOneBadge(context: Context) {
        val oldBadgeCount = getBadgeCount()
        val newBadgeCount = oldBadgeCount + 1
        setBadgeCount(context.applicationContext, newBadgeCount)
    }

    fun removeOneBadge(context: Context) {
        val oldBadgeCount = getBadgeCount()
        val newBadgeCount = oldBadgeCount - 1
        setBadgeCount(context.applicationContext, newBadgeCount)
    }

    fun clearBadge(context: Context) {
        setBadgeCount(context.applicationContext, 0)
    }

    private fun getBadgeCount(): Int {
        return APPrefUtils.readInteger(BADGE_PREF_KEY, 0)
    }

    // Stores the count and applies it to the launcher icon badge
    private fun setBadgeCount(context: Context, count: Int) {
        APPrefUtils.writeInteger(BADGE_PREF_KEY, count)
        // applyCount returns false when the launcher cannot show badges. The result is only
        // logged, and the new count stays stored either way.
        val isSuccessfulInsert: Boolean = ShortcutBadger.applyCount(context, count)
        Timber.d(isSuccessfulInsert.toString())
    }
}
