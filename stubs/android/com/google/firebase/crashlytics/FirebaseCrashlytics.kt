// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics): the real service is Google's
// servers. Called members only: Firebase.crashlytics and setCustomKeys { key(k, v) }; the keys are
// kept in memory.
package com.google.firebase.crashlytics

import com.google.firebase.Firebase

class FirebaseCrashlytics private constructor() {

    /** Custom keys set so far, by name; setting a key again replaces its value. */
    val customKeys: MutableMap<String, Any> = LinkedHashMap()

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

val Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()

class KeyValueBuilder(private val crashlytics: FirebaseCrashlytics) {
    fun key(key: String, value: String) {
        crashlytics.customKeys[key] = value
    }
}

fun FirebaseCrashlytics.setCustomKeys(init: KeyValueBuilder.() -> Unit) {
    KeyValueBuilder(this).init()
}
