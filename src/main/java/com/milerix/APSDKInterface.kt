/*
 * Declares optional SDK callbacks with no-op defaults; the Boolean hooks return false unless
 * overridden.
 */
package com.milerix

import android.content.Context
import android.content.Intent

interface APSDKInterface {
    fun onCrash(e: Throwable): Boolean = false
    fun onPushReceived(from: Context, e: Intent): Boolean = false
    fun onTextsLoaded() {}

    fun onDeepLinkReceived(deepLink: String) {}
}
