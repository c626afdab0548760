package com.milerix.utils

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys
import java.util.UUID

object APDeviceUtils {

    // Synchronized: requests read it from several network threads, and the first ones must not
    // each store a UUID of their own.
    @Synchronized
    fun getDeviceUID(): String {
        val deviceUIDStored = APPrefUtilsEncrypted.getString("PREFS_DEVICEUID", null)
        // A UUID is generated only when none is stored, then persisted, so later calls return the
        // same value.
        val deviceUID = deviceUIDStored ?: UUID.randomUUID().toString().also {
            APPrefUtilsEncrypted.writeString("PREFS_DEVICEUID", it)
        }

        // The Crashlytics key is set again on every call, not just when the UUID is created.
        Firebase.crashlytics.setCustomKeys {
            key("device_uid", deviceUID)
        }

        return deviceUID
    }

}
