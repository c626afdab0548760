/*
 * Runs when a push notification is tapped or dismissed: it reads the extras of the intent that
 * started it, acts on them and finishes in onCreate, so it never shows any UI of its own. A cancel
 * flag only removes one badge. Otherwise the JSON payload is parsed into an APPush and a click
 * stat is reported. Then an http link opens in a viewer, another link goes to the SDK listener, or
 * the main activity is launched. A rating request may follow.
 */
package com.milerix.manager.push

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.milerix.APSDK
import com.milerix.manager.push.entities.APPush
import com.milerix.manager.rating.APRatingManager
import com.milerix.utils.APBadgeUtils
import com.google.gson.Gson
import timber.log.Timber

class APPushActionActivity : AppCompatActivity() {

    val TAG = "APPushActionActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        processPushActions()
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent return this newer delivery instead of the one that
        // first created the activity.
        setIntent(intent)
    }

    fun processPushActions() {
        Timber.d("processPushActions")
        val bundle = intent.extras
        if (bundle != null) {
            // The cancel flag is checked first, so a dismissed notification is never parsed or
            // counted as clicked.
            if (bundle.getBoolean("EXTRA_PUSH_CANCELED", false)) {
                APBadgeUtils.removeOneBadge(this@APPushActionActivity)
                Timber.d("cancel")

            } else if (bundle.containsKey("EXTRA_PUSH_PAYLOAD")) {
                val payload = bundle.getString("EXTRA_PUSH_PAYLOAD")
                val gson = Gson()
                val push: APPush = gson.fromJson(payload, APPush::class.java)
                APPushManager.processStats(push.id, APPushManager.AP_PUSH_CLICKED)
                var hasBeenClicked = false
                val urlRedirect = push.urlRedirect
                if (urlRedirect != null) {
                    if (urlRedirect.startsWith("http")) {
                        val uri = Uri.parse(urlRedirect)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        hasBeenClicked = true
                    } else if (APSDK.listener != null) {
                        hasBeenClicked = true
                        APSDK.listener?.onDeepLinkReceived(urlRedirect)
                    }
                }
                if (!hasBeenClicked) {
                    // When the app is already running, only one badge is removed and no activity
                    // is launched.
                    if (APSDK.isApplicationRunning) {
                        APBadgeUtils.removeOneBadge(this@APPushActionActivity)
                    } else {
                        Timber.d("activity")
                        val intent: Intent? = APPushManager.mainActivityIntent
                        if (intent != null) {
                            // FLAG_ACTIVITY_NEW_TASK or CLEAR_TOP reuses the existing task and
                            // clears activities above the target; flags 0 leaves the launch to
                            // default behaviour.
                            if (APPushManager.recreateActivityOnPushClicked) {
                                intent.flags = 0
                            } else {
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            }
                            // The extras were found non-null above; copying them lets the main
                            // activity read EXTRA_PUSH_PAYLOAD too.
                            intent.putExtras(this@APPushActionActivity.intent.extras!!)
                            startActivity(intent)
                            APBadgeUtils.removeOneBadge(this@APPushActionActivity)
                        }
                    }
                }

                // The rating check runs whichever way the click was handled.
                if (push.data?.has("apnl_id_rating") == true) {
                    val ratingId = push.data?.get("apnl_id_rating")?.asInt
                    if (ratingId != null) {
                        APRatingManager.request(null, ratingId)
                    }
                } else {
                    Timber.i("no apnl_id_rating data")
                }

            } else {
                Timber.d("no payload")
            }
        }
    }
}
