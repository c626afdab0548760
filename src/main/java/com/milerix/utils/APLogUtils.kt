package com.milerix.utils

import com.milerix.manager.log.APLog
import com.milerix.manager.log.APLogLevel

object APLogUtils {

    private const val TAG = "APSDK"

    /**
     * Writes an SDK event to the log, as printAPLog allows it.
     */
    fun log(message: String) {
        APLog.printAPLog(APLogLevel.INFO, TAG, message)
    }
}
