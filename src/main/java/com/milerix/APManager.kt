/*
 * Holds, for the whole process, the application and local configuration, which initApplication
 * sets once and SDK modules read. It also holds a nullable online configuration that starts unset.
 * initApplication must run before startManager or any read of the lateinit fields.
 */
package com.milerix

import android.app.Application
import com.milerix.manager.conf.APConfManager
import com.milerix.manager.conf.APLocalConfiguration
import com.milerix.manager.conf.APOnlineConfiguration
import com.milerix.manager.text.APTextManager
import java.io.IOException

class APManager private constructor() {

    companion object {
        /**
         * Lazily returns the single instance created by the private Holder.
         */
        val instance: APManager by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = APManager()
    }

    lateinit var application: Application
    lateinit var localConfiguration: APLocalConfiguration
    var onlineConfiguration: APOnlineConfiguration? = null

    @Throws(IOException::class)
    fun initApplication(application: Application, apLocalConfiguration: APLocalConfiguration) {
        this.application = application
        this.localConfiguration = apLocalConfiguration
        APTextManager.init()
    }

    fun startManager() {
        APConfManager.start()
    }
}
