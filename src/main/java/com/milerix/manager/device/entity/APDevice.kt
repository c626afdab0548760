/*
 * Describes the device and app for syncing, serialized by Gson. Most fields take defaults from
 * Build and the default time zone when the object is built. isEquals checks whether this stored
 * record is still current: it must belong to this device, be synced within the last day, and match
 * the other record's descriptive fields.
 */
package com.milerix.manager.device.entity

import android.os.Build

import com.milerix.utils.APDeviceUtils
import com.google.gson.annotations.SerializedName

import java.util.TimeZone

@Suppress("MemberVisibilityCanBePrivate")
class APDevice {
    @SerializedName("device_uid")
    var deviceUID: String? = null

    @SerializedName("last_sync")
    var lastSync: Long? = null

    @SerializedName("model_version")
    var modelVersion: String? = ""

    @SerializedName("app_id")
    var appId: String? = ""

    @SerializedName("app_version")
    var appVersion: String? = ""

    @SerializedName("sdk_version")
    var sdkVersion: String? = "5.6.0"

    @SerializedName("screen_resolution")
    var screenResolution: String? = ""

    @SerializedName("pixel_ratio")
    var pixelRatio: Float? = 1f

    @SerializedName("carrier")
    var carrier: String? = ""

    @SerializedName("time_zone")
    var timeZone: String? = TimeZone.getDefault().id

    @SerializedName("name")
    var name: String? = Build.DEVICE

    @SerializedName("manufacturer")
    var manufacturer: String? = Build.MANUFACTURER

    @SerializedName("language")
    var language: String? = ""

    @SerializedName("os_version")
    var osVersion: String? = Build.VERSION.RELEASE

    @SerializedName("os")
    var os: String? = "android"

    @SerializedName("model")
    var model: String? = Build.MODEL

    fun isEquals(deviceToCompare: APDevice): Boolean {
        // Compares this record's UID with the current device's UID, not with deviceToCompare's.
        // The other record's deviceUID and lastSync are never compared.
        if (deviceUID != APDeviceUtils.getDeviceUID()) {
            return false
        }

        // Uses only this record's lastSync, so a null or stale sync makes the records unequal even
        // when every field matches.
        if (!isLastSyncValid()) {
            return false
        }

        if (appId != deviceToCompare.appId) {
            return false
        }

        if (modelVersion != deviceToCompare.modelVersion) {
            return false
        }

        if (appVersion != deviceToCompare.appVersion) {
            return false
        }

        if (sdkVersion != deviceToCompare.sdkVersion) {
            return false
        }

        if (screenResolution != deviceToCompare.screenResolution) {
            return false
        }

        // Both values are nullable Floats, so != compares them by value through equals. Two nulls
        // count as equal.
        if (pixelRatio != deviceToCompare.pixelRatio) {
            return false
        }

        if (carrier != deviceToCompare.carrier) {
            return false
        }

        if (name != deviceToCompare.name) {
            return false
        }

        if (manufacturer != deviceToCompare.manufacturer) {
            return false
        }

        if (language != deviceToCompare.language) {
            return false
        }

        if (osVersion != deviceToCompare.osVersion) {
            return false
        }

        if (timeZone != deviceToCompare.timeZone) {
            return false
        }

        if (os != deviceToCompare.os) {
            return false
        }

        if (model != deviceToCompare.model) {
            return false
        }

        return true
    }

    /**
     * Treats lastSync as seconds. It is valid while the current time is at most 86400 seconds
     * after it; for example, a lastSync of 1000 stays valid until time 87400, and a null lastSync
     * is never valid.
     */
    private fun isLastSyncValid(): Boolean {
        return lastSync?.let {
            (System.currentTimeMillis() / 1000) <= (it + 86400)
        } ?: kotlin.run {
            false
        }
    }
}
