package com.milerix.manager.log

import android.util.Log

/**
 * Levels in increasing order, each with its android.util.Log priority. The configuration names
 * them in lower case ("debug", "info", ...).
 */
enum class APLogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR);

    companion object {
        /**
         * An empty or unknown name gives VERBOSE.
         */
        fun fromName(name: String?): APLogLevel =
            values().firstOrNull { it.name.equals(name, ignoreCase = true) } ?: VERBOSE
    }
}
