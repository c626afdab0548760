/*
 * Fetches a rating definition and, if it parses, opens APRatingActivity with it. That activity
 * then calls sendAnswer with the stars. Both calls are SDK requests on ACTION_RATING: a GET with
 * an id parameter, and a POST with a JSON body. sendAnswer reports only through onSent: true on
 * any response, false on an HTTP error or no connection.
 */
package com.milerix.manager.rating

import android.app.Activity
import android.content.Intent
import com.milerix.APConst
import com.milerix.APModuleManagerBase
import com.milerix.manager.rating.entities.APRating
import com.milerix.manager.ws.APWSManager
import com.milerix.manager.ws.APWSRequest
import com.milerix.manager.ws.OnAPWSCallListener
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

object APRatingManager : APModuleManagerBase() {

    /**
     * Asks /sdk/rating for the rating ratingId and shows it in APRatingActivity, started from
     * activity when given, else from the application.
     */
    fun request(activity: Activity?, ratingId: Int) {
        val request = APWSRequest(APWSManager.HttpMethod.GET, APConst.ACTION_RATING, object : OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                val rating = try {
                    Gson().fromJson(response.toString(), APRating::class.java)
                } catch (e: Exception) {
                    Timber.e("rating not readable: $e")
                    null
                }
                if (rating != null) {
                    // The raw text is passed rather than the parsed object, so the activity parses
                    // it again from the extra.
                    show(activity, response.toString())
                }
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("rating error $httpCode : $responseContent")
            }
        })
        request.isSdkRequest = true
        request.addGetParam("id", ratingId)
        APWSManager.doRequest(request)
    }

    private fun show(activity: Activity?, rating: String) {
        // Without an activity, the module's context starts the screen.
        val from = activity ?: context
        val intent = Intent(from, APRatingActivity::class.java)
        intent.putExtra(APConst.EXTRA_RATING, rating)
        // The new-task flag is added only when starting from a context that is not an activity;
        // from an activity, the screen joins that activity's task.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        from.startActivity(intent)
    }

    /**
     * Sends the stars given to each item (item id to value) back to /sdk/rating.
     */
    internal fun sendAnswer(ratingId: Int, answers: Map<Int, Float>, onSent: (Boolean) -> Unit) {
        val items = JSONArray()
        // Each star value becomes a double, for example {"id":3,"value":4.0}.
        answers.forEach { (id, value) -> items.put(JSONObject().put("id", id).put("value", value.toDouble())) }
        // An empty map still posts the rating id with an empty answers array.
        val body = JSONObject().put("id", ratingId).put("answers", items)

        val request = APWSRequest(APWSManager.HttpMethod.POST, APConst.ACTION_RATING, object : OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                onSent(true)
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("rating answer error $httpCode : $responseContent")
                onSent(false)
            }

            override fun onNoConnection(request: APWSRequest) {
                onSent(false)
            }
        })
        request.isSdkRequest = true
        request.addJsonParam(body.toString())
        APWSManager.doRequest(request)
    }
}
