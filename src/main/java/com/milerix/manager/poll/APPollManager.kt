package com.milerix.manager.poll

import com.milerix.APModuleManagerBase
import com.milerix.manager.log.APLog
import com.milerix.manager.log.APLogLevel
import java.util.Timer
import java.util.TimerTask

class APPollManager : APModuleManagerBase() {

    companion object {

        private const val TAG = "APPollManager"

        /**
         * Each call starts its own non-daemon timer thread, cancelled once its task has run; the
         * delay is in seconds, so 5 becomes 5000 ms.
         */
        fun start(delay: Int) {
            val timer = Timer("ShowPoll", false)
            timer.schedule(object : TimerTask() {
                override fun run() {
                    APLog.printAPLog(APLogLevel.WARN, TAG, "STARTED AFTER DELAY (in seconds): $delay")
                    timer.cancel()
                }
            }, (delay * 1000).toLong())
        }
    }
}
