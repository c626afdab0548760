package com.milerix

import android.app.Application
import android.content.Context
import com.milerix.manager.conf.APLocalConfiguration

/**
 * Classe a surcharger pour initialiser le SDK Milerix
 */
abstract class APApplication : APSDKInterface, Application() {

    /**
     * Runs before onCreate, so the SDK is installed before other app code; this application is
     * also the listener.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        APSDK.install(this, getMileRixConfiguration(), this)
    }

    /**
     * Retourne la configuration locale à utiliser.
     *
     * @return une instance de [APLocalConfiguration]
     */
    abstract fun getMileRixConfiguration(): APLocalConfiguration
}
