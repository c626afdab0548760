/*
 * Loads the online configuration in two stages, local first and then the server's, and afterwards
 * asks the server whether a newer app version exists, opening the version screen if so. start sets
 * onlineConfiguration synchronously, and requestConfiguration replaces it only when the answer
 * parses. Every configuration callback ends in applyConfiguration, which passes the log components
 * to APLog and asks APTextManager for its resources. The version request is chained after a
 * configuration answer or HTTP error, so the version screen can only open once a configuration has
 * been applied.
 */
package com.milerix.manager.conf

import android.content.Intent
import com.milerix.APConst
import com.milerix.APModuleManagerBase
import com.milerix.manager.log.APLog
import com.milerix.manager.text.APTextManager
import com.milerix.manager.version.APVersionActivity
import com.milerix.manager.version.entity.APVersionEntity
import com.milerix.manager.version.entity.APVersionParcelable
import com.milerix.manager.ws.APWSManager
import com.milerix.manager.ws.APWSRequest
import com.milerix.manager.ws.OnAPWSCallListener
import com.google.gson.Gson
import timber.log.Timber

/**
 * Online configuration and version check, run on each return to the foreground.
 */
object APConfManager : APModuleManagerBase() {

    /**
     * The saved configuration (else the default one from the assets) is used until the server
     * answers; the server's one is then saved and applied, and the version is asked after it,
     * whatever the configuration answer.
     */
    fun start() {
        Timber.d("APConfManager start")
        val configuration = APOnlineConfiguration()
        // The assets are read only when nothing is saved yet, so onlineConfiguration is filled
        // before any callback reads it.
        onlineConfiguration = configuration.getFromSharedPref() ?: configuration.getDefaultFromAssets()
        requestConfiguration()
    }

    private fun requestConfiguration() {
        val request = APWSRequest(APWSManager.HttpMethod.GET, APConst.ACTION_CONFIGURATION, object : OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                try {
                    // Gson gives null for an empty body, so let is skipped; a parse exception is
                    // caught below. In both cases the configuration loaded in start stays in use.
                    Gson().fromJson(response.toString(), APOnlineConfiguration::class.java)?.let {
                        it.saveToSharedPref()
                        onlineConfiguration = it
                    }
                } catch (e: Exception) {
                    Timber.e("configuration not readable: $e")
                }
                // Runs even when parsing failed, so the saved or default configuration still takes
                // effect.
                applyConfiguration()
                requestVersion()
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("configuration error $httpCode : $responseContent")
                applyConfiguration()
                requestVersion()
            }

            // With no connection the version is not asked; only the configuration already in hand
            // is applied.
            override fun onNoConnection(request: APWSRequest) {
                Timber.e("configuration: no connection")
                applyConfiguration()
            }
        })
        request.isSdkRequest = true
        APWSManager.doRequest(request)
    }

    /**
     * Applies the components of the current configuration.
     */
    private fun applyConfiguration() {
        // A null configuration or components gives null for both log components. configure then
        // clears appLog, so printAPLog writes everything, and it also drops the web service
        // logger.
        val components = onlineConfiguration?.components
        APLog.configure(components?.logApp, components?.logWS)
        APTextManager.askForRequestResource()
    }

    private fun requestVersion() {
        val request = APWSRequest(APWSManager.HttpMethod.GET, APConst.ACTION_VERSION, object : OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                val entity = try {
                    Gson().fromJson(response.toString(), APVersionEntity::class.java)
                } catch (e: Exception) {
                    Timber.e("version not readable: $e")
                    null
                }
                // An answer without a version means the app is up to date.
                if (entity != null && entity.getVersion().isNotEmpty()) {
                    showVersion(entity)
                }
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("version error $httpCode : $responseContent")
            }
        })
        request.isSdkRequest = true
        APWSManager.doRequest(request)
    }

    private fun showVersion(entity: APVersionEntity) {
        val version = APVersionParcelable()
        version.parseEntity(entity)
        val intent = Intent(context, APVersionActivity::class.java)
        // Android requires this flag when an activity is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The version is put under the ACTION_VERSION key, the same constant used as the endpoint
        // action.
        intent.putExtra(APConst.ACTION_VERSION, version)
        context.startActivity(intent)
    }
}
