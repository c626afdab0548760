/*
 * Collects the string constants the SDK shares internally: storage keys grouped by feature, intent
 * extra names, server endpoint paths and push tracking labels. Saved data is looked up by these
 * exact values. Changing a value, rather than a constant name, leaves entries saved earlier
 * unreadable under the new key.
 */
package com.milerix

/**
 * Internal, so these keys are visible only inside this module.
 */
internal object APConst {

    const val SDK_PLATFORM = "android"

    const val PREFS_CONFIGURATION = "PREFS_CONFIGURATION"

    //Prefs builtin

    const val PREFS_COUNTRY = "AP_PREFS_COUNTRY"
    const val PREFS_LANGUAGE = "AP_PREFS_LANGUAGE"

    //Prefs configuration
    const val PREFS_LAST_REQUEST = "PREFS_LAST_REQUEST"
    const val PREFS_LOCAL_CONF = "PREFS_LOCAL_CONF"
    const val PREFS_NEED_ASK_PERMISSIONS = "PREFS_NEED_ASK_PERMISSIONS"

    //Prefs begRate
    val PREF_RATING_LAST_VIEW = "PREF_RATING_LAST_VIEW"
    /**
     * This key and the one above it are plain vals rather than const, so they are read through the
     * object at runtime instead of being inlined by the compiler.
     */
    val PREF_RATING_LAUNCHS = "PREF_RATING_LAUNCHS"

    //Prefs cache text manager
    const val PREFS_TEXTMANAGER_CONTENT = "PREFS_TEXTMANAGER_CONTENT"
    const val PREFS_TEXTMANAGER_COUNT = "PREFS_TEXTMANAGER_COUNT"

    //Prefs cache stats manager
    const val PREFS_STATS_START = "start_timestamp"
    const val PREFS_STATS_STOP = "stop_timestamp"
    const val PREFS_STATS_OLD_VIEW = "old_view"
    const val PREFS_STATS_ARRAY = "PREFS_STATS_ARRAY"
    const val PREFS_STATS_SESSION_ARRAY = "PREFS_STATS_SESSION_ARRAY"
    const val PREFS_STATS_KPI_ARRAY = "PREFS_STATS_KPI_ARRAY"
    const val PREFS_KPI_PUSHES = "PREFS_KPI_PUSHES"

    //Prefs device manager
    const val PREFS_DEVICE_LAST_PATCH = "PREFS_DEVICE_LAST_PATCH"
    const val PREFS_DEVICE_LAST_PATCH_ERROR = "PREFS_DEVICE_LAST_PATCH_ERROR"

    //Prefs metier
    const val PREFS_COMPTEUR_LANCEMENT = "cpt_lancement"
    const val PREFS_A_NOTE = "aVoter"

    //Prefs interestitial
    const val PREFS_LAST_INTERSTITIAL = "PREFS_LAST_INTERSTITIAL"

    //Prefs PUSH panel
    const val PUSH_ENABLE = "PUSH_ENABLE"
    const val PUSH_TOKEN = "PUSH_TOKEN"
    const val PREFS_PUSH_TYPE_NOTIF = "appush_typeNotif"
    const val PREFS_PUSH_SON_NOTIF = "appush_sonNotif"
    const val PREFS_PUSH_OPENED = "PREFS_PUSH_OPENED"

    //Prefs WS local cache
    const val PREFS_WS_LOCAL_CACHE_CONTENT = "PREFS_WS_LOCAL_CACHE_CONTENT"
    const val PREFS_WS_LOCAL_CACHE_TIMESTAMP = "PREFS_WS_LOCAL_CACHE_TIMESTAMP"
    const val PREFS_WS_LOCAL_CACHE_IV = "PREFS_WS_LOCAL_CACHE_IV"
    const val PREFS_WS_LOCAL_CACHE_CONTENT_MD5 = "PREFS_WS_LOCAL_CACHE_CONTENT_MD5"

    //Prefs Settings
    const val PREF_DEBUGGABLE = "PREF_DEBUGGABLE"

    //Prefs Notification
    const val EXTRA_PUSH_PAYLOAD = "EXTRA_PUSH_PAYLOAD"
    const val EXTRA_PUSH_CANCELED = "EXTRA_PUSH_CANCELED"

    //Prefs Ratings
    const val EXTRA_RATING = "EXTRA_RATING"

    /**
     * The values of these keys do not match their constant names, so renaming a constant leaves
     * storage untouched while editing the string does not.
     */
    const val ENCRYPTED_PREFS_DEVICEUID = "PREFS_DEVICEUID"
    const val ENCRYPTED_PREFS_DEVICE = "PREFS_DEVICE"
    const val ENCRYPTED_PREFS_SESSION_TOKEN = "APPSPANELTOKEN"

    //actions apis
    const val ACTION_VERSION = "/sdk/version"
    const val ACTION_CONFIGURATION = "/sdk/configuration"
    const val ACTION_DEVICE = "/sdk/devices"
    const val ACTION_INTERSTITIAL = "/sdk/interstitials"
    const val ACTION_STAT = "/sdk/statistics"
    const val ACTION_DIALOG = "/sdk/dialog"
    const val ACTION_RATING = "/sdk/rating"
    const val ACTION_TEXTMANAGER = "/sdk/texts"
    const val ACTION_FEEDBACK = "/sdk/feedback"
    /**
     * Common prefix of the endpoint paths above; it keeps a trailing slash, which the specific
     * paths do not have.
     */
    const val ACTION_BASE = "/sdk/"

    //Type tracking push
    const val ACTION_STAT_TYPE_PUSH_URLOAD = "urload"
    /**
     * ACTION_STAT_TYPE_PUSH_OPENAPPOPEN is its own literal value and is not built from the open
     * and appopen labels.
     */
    const val ACTION_STAT_TYPE_PUSH_OPEN = "open"
    const val ACTION_STAT_TYPE_PUSH_OPENAPPOPEN = "openappopen"
    const val ACTION_STAT_TYPE_PUSH_APPOPEN = "appopen"
    const val ACTION_STAT_TYPE_PUSH_APPCLOSED = "appclosed"


}
