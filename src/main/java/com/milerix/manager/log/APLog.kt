package com.milerix.manager.log

import android.util.Log
import com.milerix.manager.conf.entities.log.APComponentLogApp
import com.milerix.manager.conf.entities.log.APComponentLogWS

/**
 * SDK logs. printAPLog writes to the Android log when the app log component allows it (no
 * configuration yet: everything is written); logger, set from the web service log component while
 * it is active, logs each web service call.
 */
object APLog {

    var logger: APLogger? = null

    private var appLog: APComponentLogApp? = null

    /**
     * Applies the log components of the online configuration.
     */
    fun configure(logApp: APComponentLogApp?, logWS: APComponentLogWS?) {
        appLog = logApp
        logger = if (logWS != null && logWS.active) {
            APLogger(APLogLevel.fromName(logWS.level), logWS.display)
        } else {
            null
        }
    }

    fun printAPLog(level: APLogLevel, tag: String, message: String) {
        val conf = appLog
        if (conf == null || (conf.active && conf.display && level >= APLogLevel.fromName(conf.level))) {
            Log.println(level.priority, tag, message)
        }
    }

    /**
     * Writes the entries at or above its level to the Android log when display is set.
     */
    class APLogger(val level: APLogLevel, val display: Boolean) {

        fun i(message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
            log(APLogLevel.INFO, message, throwable, attributes)
        }

        fun e(message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
            log(APLogLevel.ERROR, message, throwable, attributes)
        }

        private fun log(entryLevel: APLogLevel, message: String, throwable: Throwable?, attributes: Map<String, Any?>) {
            if (display && entryLevel >= level) {
                Log.println(entryLevel.priority, TAG, "$message $attributes" + (throwable?.let { " $it" } ?: ""))
            }
        }

        companion object {
            private const val TAG = "APLog"
        }
    }
}
