// Stand-in for Firebase (com.google.firebase.Firebase): the real services are Google's servers,
// which no machine here reaches. Called members only.
package com.google.firebase

/**
 * Entry point the Kotlin extensions (e.g. Firebase.crashlytics) hang from.
 */
object Firebase
