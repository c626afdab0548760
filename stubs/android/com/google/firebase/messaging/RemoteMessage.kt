// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase.messaging): the real
// messages come from Google's servers. Called members only: data.
package com.google.firebase.messaging

/**
 * A received message: its data payload as a flat map of strings.
 */
class RemoteMessage(val data: Map<String, String>)
