/*
 * Serves as the entry point that stores the app, local configuration and listener, fills in the
 * app version, initialises APManager and then follows the process lifecycle. Each return to the
 * foreground clears the badge, starts a stats session and starts the manager again. Moving to the
 * background closes the session and sends saved stats.
 */
package com.milerix

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.milerix.manager.conf.APLocalConfiguration
import com.milerix.manager.stats.APStatsManager
import com.milerix.utils.APBadgeUtils
import timber.log.Timber

object APSDK : DefaultLifecycleObserver {

    /**
     * Application courante.
     */
    lateinit var application: Application
    lateinit var localConf: APLocalConfiguration
    lateinit var manager: APManager

    /**
     * Booléen pour savoir si l'application est active ou non.
     *
     * Si l'application passe en arrière-plan, elle n'est plus active.
     */
    var isApplicationRunning = false
    var listener: APSDKInterface? = null
    var notificationBackgroundColor: Int? = null

    /**
     * Installe le SDK Milerix sans listener.
     *
     * @param app application courante
     * @param conf configuration locale à utiliser
     */
    fun install(app: Application, conf: APLocalConfiguration, notificationBackgroundColor: Int? = null) {
        // Delegates with a null listener, so no APSDKInterface callbacks are held.
        install(app, conf, null, notificationBackgroundColor)
    }

    /**
     * Installe le SDK Milerix.
     *
     * @param app application courante
     * @param conf configuration locale à utiliser
     */
    fun install(app: Application, conf: APLocalConfiguration, listen: APSDKInterface?, notificationBackgroundColor: Int? = null) {
        Timber.d("install")
        manager = APManager.instance

        this.application = app
        this.localConf = conf
        this.listener = listen
        this.notificationBackgroundColor = notificationBackgroundColor

        //Récupération des variables locales
        val packageManager = application.packageManager
        // API 33 and later use the PackageInfoFlags overload, while older versions fall back to
        // the int-flag form; both ask for no extra data.
        val packageInfo: PackageInfo =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(
                    application.packageName,
                    PackageManager.PackageInfoFlags.of(0)
                )
            } else {
                packageManager.getPackageInfo(application.packageName, 0)
            }
        localConf.versionApp = packageInfo.versionName

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            // longVersionCode exists from API 28 and is a Long, while earlier versions only have
            // the int versionCode.
            localConf.versionCodeApp = packageInfo.longVersionCode.toString()
        else localConf.versionCodeApp = packageInfo.versionCode.toString()

        // Runs after the version fields are filled, so the configuration handed to the manager
        // already carries them.
        manager.initApplication(this.application, localConf)

        //lifecycle
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * ProcessLifecycleOwner calls this when the first activity resumes after the app was in the
     * background, so startManager below runs on every such return and not only at launch.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Timber.d("OnResume")
        isApplicationRunning = true

        val appContext = application.applicationContext
        APBadgeUtils.clearBadge(appContext)

        APStatsManager.startSession()

        APSDK.manager.startManager()

    }


    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Timber.d("OnStop")
        isApplicationRunning = false
        APStatsManager.endSession()
        // Runs after endSession, so the session has already been closed when the saved state is
        // sent.
        APStatsManager.sendSavedState()
    }
}
