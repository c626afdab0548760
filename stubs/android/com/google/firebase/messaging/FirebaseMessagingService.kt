// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase.messaging):
// the real service receives messages from Google's servers. Called members only. As the real one,
// it is started with the "com.google.firebase.MESSAGING_EVENT" action, whose string extras become
// the message data, or with "com.google.firebase.messaging.NEW_TOKEN" and a "token" extra.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    open fun onDeletedMessages() {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "com.google.firebase.MESSAGING_EVENT" -> {
                val extras = intent.extras
                val data = LinkedHashMap<String, String>()
                extras?.keySet()?.forEach { key -> extras.getString(key)?.let { data[key] = it } }
                onMessageReceived(RemoteMessage(data))
            }
            "com.google.firebase.messaging.NEW_TOKEN" -> intent.getStringExtra("token")?.let { onNewToken(it) }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
