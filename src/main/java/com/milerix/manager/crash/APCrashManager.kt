/*
 * Installs a process-wide uncaught exception handler that first offers each crash to the SDK
 * listener. If there is no listener, or the listener declines the crash, it falls back to the
 * handler that was installed before and then ends the process.
 */
package com.milerix.manager.crash

import com.milerix.APModuleManagerBase
import com.milerix.APSDK
import com.milerix.APSDKInterface

import timber.log.Timber
import kotlin.system.exitProcess

class APCrashManager : APModuleManagerBase() {
    companion object {
        /**
         * Read when the companion object initializes, which happens before start() runs, so this
         * holds the earlier handler and not the custom one.
         */
        val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
        fun start() {
            Timber.d("APCrashManager init")
            Thread.setDefaultUncaughtExceptionHandler(
                CustomExceptionHandler()
            )
        }
    }

    private class CustomExceptionHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            val listener: APSDKInterface? = APSDK.listener
            // The listener's onCrash result decides whether the crash is handled. When no listener
            // is set, the crash counts as unhandled.
            val handled = listener?.let { it.onCrash(e) } ?: kotlin.run {
                Timber.i("SDK interface not implemented")
                false
            }

            // Only handle the crash when no listener has handled it
            if (!handled) {
                Timber.e("Uncaught exception no handled $e")
                defaultHandler?.uncaughtException(t, e)
                // Exit code 2 ends the process even if the previous handler returns or is null.
                exitProcess(2)
            }
        }
    }
}
