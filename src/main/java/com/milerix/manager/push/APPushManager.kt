package com.milerix.manager.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.milerix.APConst
import com.milerix.APModuleManagerBase
import com.milerix.APSDK
import com.milerix.manager.device.entity.APDevice
import com.milerix.manager.push.entities.APPush
import com.milerix.manager.stats.APStatsManager
import com.milerix.manager.ws.APWSManager
import com.milerix.manager.ws.APWSRequest
import com.milerix.manager.ws.OnAPWSCallListener
import com.milerix.utils.APBadgeUtils
import com.milerix.utils.APDeviceUtils
import com.milerix.utils.APScreenUtils
import com.google.gson.Gson
import org.json.JSONObject
import timber.log.Timber
import java.util.Locale

object APPushManager : APModuleManagerBase() {

    /**
     * Tracking type sent when a notification is tapped.
     */
    const val AP_PUSH_CLICKED = APConst.ACTION_STAT_TYPE_PUSH_OPEN

    private const val CHANNEL_ID = "apnl_push"

    /**
     * The activity opened by a tapped push that carries no redirect, while the app is not running
     * (the app's launcher, set by the app).
     */
    var mainActivityIntent: Intent? = null

    /**
     * True: the main activity is stacked anew on each tap; false: an existing one is reused.
     */
    var recreateActivityOnPushClicked = false

    /**
     * Shows the push carried as JSON by the "appush" extra, unless the SDK listener handles it
     * (onPushReceived returning true): the badge goes up and a notification is posted, whose tap
     * opens APPushActionActivity with the payload and whose dismissal tells it so.
     */
    fun processPush(context: Context, intent: Intent) {
        val payload = intent.getStringExtra("appush") ?: return
        val push = Gson().fromJson(payload, APPush::class.java) ?: return
        Timber.d("processPush ${push.id}")

        processStats(push.id, if (APSDK.isApplicationRunning) APConst.ACTION_STAT_TYPE_PUSH_APPOPEN else APConst.ACTION_STAT_TYPE_PUSH_APPCLOSED)

        if (APSDK.listener?.onPushReceived(context, intent) == true) {
            return
        }

        APBadgeUtils.addOneBadge(context)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_HIGH)
            )
        }

        val clickIntent = Intent(context, APPushActionActivity::class.java)
        clickIntent.putExtra(APConst.EXTRA_PUSH_PAYLOAD, payload)
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val cancelIntent = Intent(context, APPushActionActivity::class.java)
        cancelIntent.putExtra(APConst.EXTRA_PUSH_CANCELED, true)
        cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(push.aps.alert?.title)
            .setContentText(push.aps.alert?.body)
            .setAutoCancel(true)
            .setPriority(if (push.priority == "high") NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(PendingIntent.getActivity(context, push.collapseKey * 2, clickIntent, flags))
            .setDeleteIntent(PendingIntent.getActivity(context, push.collapseKey * 2 + 1, cancelIntent, flags))
        APSDK.notificationBackgroundColor?.let { builder.setColor(it) }

        if (push.picture.isNullOrEmpty()) {
            notificationManager.notify(push.collapseKey, builder.build())
        } else {
            @Suppress("DEPRECATION")
            APPushImage(push, builder, notificationManager).execute()
        }
    }

    /**
     * Push tracking: the event (a type from APConst) is kept with the statistics and sent to
     * /sdk/statistics.
     */
    fun processStats(id: String?, type: String) {
        APStatsManager.addPushStat(id, type)
        APStatsManager.sendSavedState()
    }

    /**
     * Sends this device and its push token to /sdk/devices.
     */
    fun sendRegistrationToServer(token: String) {
        val device = APDevice()
        device.deviceUID = APDeviceUtils.getDeviceUID()
        device.lastSync = System.currentTimeMillis() / 1000
        device.appId = context.packageName
        device.appVersion = localConfiguration.versionApp
        device.screenResolution = APScreenUtils.getScreenSizeString(context)
        device.pixelRatio = context.resources.displayMetrics.density
        device.language = Locale.getDefault().toString()

        val body = JSONObject(Gson().toJson(device))
        body.put("push_token", token)

        val request = APWSRequest(APWSManager.HttpMethod.POST, APConst.ACTION_DEVICE, object : OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                Timber.d("device registered")
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("device error $httpCode : $responseContent")
            }
        })
        request.isSdkRequest = true
        request.addJsonParam(body.toString())
        APWSManager.doRequest(request)
    }
}
