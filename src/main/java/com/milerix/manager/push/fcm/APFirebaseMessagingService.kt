/*
 * Receives Firebase Cloud Messaging callbacks. On a new token it forwards the token to
 * APPushManager and stores it in preferences under PUSH_TOKEN. On a message it copies a fixed set
 * of keys from the data map into a JSON object, parsing aps, data and datas as nested objects. It
 * hands that JSON to APPushManager.processPush as the "appush" extra only for sender "apnl".
 */
package com.milerix.manager.push.fcm

import android.content.Intent
import com.milerix.manager.push.APPushManager
import com.milerix.utils.APLogUtils
import com.milerix.utils.APPrefUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import timber.log.Timber

class APFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(refreshedToken: String) {
        super.onNewToken(refreshedToken)
        Timber.d("Refreshed token: $refreshedToken")
        sendRegistrationToServer(refreshedToken)

        // The token is saved after the call to APPushManager.sendRegistrationToServer has
        // returned.
        APPrefUtils.writeString("PUSH_TOKEN", refreshedToken)
    }

    private fun sendRegistrationToServer(token: String) {
        APPushManager.sendRegistrationToServer(token)
    }

    override fun onDeletedMessages() {
        Timber.d("onDeletedMessages")
        APLogUtils.log("onDeletedMessages")
        super.onDeletedMessages()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.d("onTaskRemoved")
        super.onTaskRemoved(rootIntent)
    }

    /**
     * exemple :
     * data:{aps={"alert":{"title":"test 4239","body":"test desc"},"badge":2,"content-available":"1"},
     * id=546,sender=apnl,collapse_key=do_not_collapse,priority=high,picture=null,url_redirect=null}
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Timber.d("AP FCM Service - onMessageReceived data : ${remoteMessage.data}")

        val intent = Intent()
        val json = JSONObject()

        // Keys missing from the map are left out of the JSON. In the example above, collapse_key
        // is dropped because it is not in the copied set, while aps becomes a nested object.
        if(remoteMessage.data.containsKey("id")){
            json.put("id", remoteMessage.data["id"])
        }
        if(remoteMessage.data.containsKey("sender")){
            json.put("sender", remoteMessage.data["sender"])
        }
        if(remoteMessage.data.containsKey("aps")){
            // A value that does not parse as a JSON object makes the org.json constructor throw,
            // which ends handling of this message.
            remoteMessage.data["aps"]?.let { JSONObject(it) }?.let { json.put("aps", it) }
        }
        if(remoteMessage.data.containsKey("data")){
            remoteMessage.data["data"]?.let { JSONObject(it) }?.let { json.put("data", it) }
        }
        if(remoteMessage.data.containsKey("priority")){
            json.put("priority", remoteMessage.data["priority"])
        }
        if(remoteMessage.data.containsKey("picture")){
            json.put("picture", remoteMessage.data["picture"])
        }
        if(remoteMessage.data.containsKey("url_redirect")){
            json.put("url_redirect", remoteMessage.data["url_redirect"])
        }
        if(remoteMessage.data.containsKey("idPush")){
            json.put("idPush", remoteMessage.data["idPush"])
        }
        if(remoteMessage.data.containsKey("url")){
            json.put("url", remoteMessage.data["url"])
        }
        if(remoteMessage.data.containsKey("datas")){
            remoteMessage.data["datas"]?.let { JSONObject(it) }?.let { json.put("datas", it) }
        }

        // Messages from any other sender are ignored; nothing is posted for them.
        if(json.has("sender") && json.getString("sender") == "apnl") {
            intent.putExtra("appush", json.toString())

            APPushManager.processPush(this, intent)
        }

    }

}
