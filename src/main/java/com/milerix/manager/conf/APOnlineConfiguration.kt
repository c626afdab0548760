/*
 * Maps the panel's JSON configuration (timeout, app name, components and free-form parameters)
 * through Gson. A configuration can be saved to or loaded from one shared-preferences key, or
 * loaded from a bundled default asset. The load methods return new instances and leave the
 * receiver unchanged. A caller typically uses an instance just to reach them.
 */
package com.milerix.manager.conf

import com.milerix.APModuleManagerBase
import com.milerix.manager.conf.entities.APComponents
import com.milerix.utils.APPrefUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.InputStream

import timber.log.Timber

// Online configuration from panel
class APOnlineConfiguration {

    @SerializedName("timeout")
    var timeout: Int = 0

    @SerializedName("app_name")
    var appName = ""

    @SerializedName("components")
    var components = APComponents()

    @SerializedName("parameters")
    var parameters = LinkedHashMap<String, Any>()

    /**
     * Returns a fresh object parsed from the JSON last stored by saveToSharedPref. It does not
     * fill in this instance.
     */
    fun getFromSharedPref(): APOnlineConfiguration? {
        val strJson = APPrefUtils.readJson("PREFS_CONFIGURATION")
        return Gson().fromJson(strJson, APOnlineConfiguration::class.java)
    }

    /**
     * Returns null when the asset cannot be read, because readDefaultConf then yields null and
     * Gson is never called.
     */
    fun getDefaultFromAssets(): APOnlineConfiguration? {
        val strJson = readDefaultConf()

        return strJson?.let {
            Gson().fromJson(strJson, APOnlineConfiguration::class.java)
        }
    }

    fun saveToSharedPref() {
        // Serializes this whole object, including components and parameters, under the key that
        // getFromSharedPref reads.
        val strToJson = Gson().toJson(this)
        APPrefUtils.writeJson("PREFS_CONFIGURATION", strToJson)
    }

    private fun readDefaultConf(): String? {
        var conf: String? = null
        try {
            val inputStream: InputStream =
                APModuleManagerBase.context.assets.open("default_configuration.json")
            // use closes the stream even if reading fails, and the bytes are decoded with the
            // platform default charset.
            conf = inputStream.use { String(it.readBytes()) }
            Timber.i("default configuration read")
        } catch (e: Exception) {
            // Any failure, such as a missing asset or no context, is only logged, and conf stays
            // null.
            Timber.e("default configuration unreadable")
            e.printStackTrace()
        }

        return conf
    }
}
