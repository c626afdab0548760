package com.milerix.manager.stats

import com.milerix.APConst
import com.milerix.APModuleManagerBase
import com.milerix.manager.stats.entities.APDurationKpi
import com.milerix.manager.stats.entities.KpiType
import com.milerix.manager.ws.APWSManager
import com.milerix.manager.ws.APWSRequest
import com.milerix.manager.ws.OnAPWSCallListener
import com.milerix.utils.APPrefUtils
import com.milerix.utils.APUUIDUtils
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Statistics: sessions, screen views and push tracking are kept in the preferences (times in
 * seconds since the epoch) until sendSavedState posts them to /sdk/statistics.
 */
object APStatsManager : APModuleManagerBase() {

    /** True while a post is on its way: what it carries is not posted again. */
    @Volatile
    private var sending = false

    /**
     * A new session (new session id) starts now.
     */
    fun startSession() {
        APUUIDUtils.startNewSession()
        APPrefUtils.writeLong(APConst.PREFS_STATS_START, now())
        Timber.d("session started")
    }

    /**
     * Ends the current session and the screen view still open.
     */
    fun endSession() {
        val end = now()
        closeView(end)
        val start = APPrefUtils.readLong(APConst.PREFS_STATS_START, -1)
        if (start >= 0) {
            val session = JSONObject()
                .put("session_id", APUUIDUtils.getSessionUUID())
                .put("start", start)
                .put("end", end)
            append(APConst.PREFS_STATS_SESSION_ARRAY, session)
            APPrefUtils.remove(APConst.PREFS_STATS_START)
        }
        Timber.d("session ended")
    }

    /**
     * Records that the screen screenName is now shown: the screen shown before it is closed and
     * kept as a "view" statistic with its duration.
     */
    fun addView(screenName: String) {
        val now = now()
        closeView(now)
        val view = JSONObject().put("tag", screenName).put("start", now)
        APPrefUtils.writeString(APConst.PREFS_STATS_OLD_VIEW, view.toString())
    }

    /**
     * Records one push tracking event (a type from APConst) for the push id.
     */
    internal fun addPushStat(id: String?, type: String) {
        val push = JSONObject()
            .put("id", id ?: JSONObject.NULL)
            .put("type", type)
            .put("date", now())
            .put("session_id", APUUIDUtils.getSessionUUID())
        append(APConst.PREFS_KPI_PUSHES, push)
    }

    /**
     * Posts the saved sessions, statistics and push tracking to /sdk/statistics; what was sent is
     * removed once the server accepts it, and kept for the next call otherwise. While a post is on
     * its way, what is saved meanwhile is posted once it is answered.
     */
    @Synchronized
    fun sendSavedState() {
        if (sending) return
        val sessions = read(APConst.PREFS_STATS_SESSION_ARRAY)
        val kpis = read(APConst.PREFS_STATS_KPI_ARRAY)
        val pushes = read(APConst.PREFS_KPI_PUSHES)
        if (sessions.length() == 0 && kpis.length() == 0 && pushes.length() == 0) {
            return
        }
        sending = true

        val body = JSONObject()
            .put("sessions", sessions)
            .put("kpis", kpis)
            .put("pushes", pushes)

        val request = APWSRequest(APWSManager.HttpMethod.POST, APConst.ACTION_STAT, object : OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                Timber.d("statistics sent")
                removeFirst(APConst.PREFS_STATS_SESSION_ARRAY, sessions.length())
                removeFirst(APConst.PREFS_STATS_KPI_ARRAY, kpis.length())
                removeFirst(APConst.PREFS_KPI_PUSHES, pushes.length())
                sending = false
                sendSavedState()
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("statistics error $httpCode : $responseContent")
                sending = false
            }

            override fun onNoConnection(request: APWSRequest) {
                sending = false
            }
        })
        request.isSdkRequest = true
        request.addJsonParam(body.toString())
        APWSManager.doRequest(request)
    }

    private fun closeView(end: Long) {
        val old = APPrefUtils.readString(APConst.PREFS_STATS_OLD_VIEW, null) ?: return
        val view = JSONObject(old)
        val kpi = APDurationKpi(view.getString("tag"), view.getLong("start"), end)
        val json = JSONObject(Gson().toJson(kpi)).put("type", KpiType.VIEW.type)
        append(APConst.PREFS_STATS_KPI_ARRAY, json)
        APPrefUtils.remove(APConst.PREFS_STATS_OLD_VIEW)
    }

    private fun now(): Long = System.currentTimeMillis() / 1000

    private fun read(key: String): JSONArray = JSONArray(APPrefUtils.readString(key, "[]"))

    private fun append(key: String, item: JSONObject) {
        val array = read(key)
        array.put(item)
        APPrefUtils.writeString(key, array.toString())
    }

    private fun removeFirst(key: String, count: Int) {
        val array = read(key)
        val kept = JSONArray()
        for (i in count until array.length()) {
            kept.put(array.get(i))
        }
        APPrefUtils.writeString(key, kept.toString())
    }
}
