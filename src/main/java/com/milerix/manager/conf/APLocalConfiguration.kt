/*
 * Holds the app's name, key and secret with optional endpoints, version strings and extra SDK
 * headers. The user token is not kept in the object: each read and write goes to encrypted
 * preferences under a single key, so every instance sees the same token.
 */
package com.milerix.manager.conf

import com.milerix.manager.ws.APIConfig
import com.milerix.utils.APPrefUtilsEncrypted

class APLocalConfiguration(
    val appName: String,
    val appKey: String,
    val appSecret: String,
    var baseURL: String? = null,
    var sdkBaseURL: String? = null,
    var versionApp: String? = null,
    var versionCodeApp: String? = null,
    var customSdkHeaders: HashMap<String, String>? = null
) {
    var userToken: String?
        get() {
            return APPrefUtilsEncrypted.getString("APPSPANELTOKEN", null)
        }
        set(value) {
            // A null value removes the stored token instead of writing null, so a later read gets
            // null again.
            value?.let {
                APPrefUtilsEncrypted.writeString("APPSPANELTOKEN", value)
            } ?: kotlin.run {
                APPrefUtilsEncrypted.remove("APPSPANELTOKEN")
            }
        }

    internal val apiConfigurations: MutableMap<String, APIConfig> = mutableMapOf()
    /**
     * Builds a configuration from the three required strings and leaves every optional field null.
     */
    constructor(
        apsdkEnv: String,
        apsdkKey: String,
        apsdkPrivate: String
    ) : this(apsdkEnv, apsdkKey, apsdkPrivate, null, null, null, null, null)
}
