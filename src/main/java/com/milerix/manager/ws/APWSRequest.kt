/*
 * Describes one web-service call: an APWSManager.HttpMethod, an action, a callback listener, and
 * the headers, query, form, JSON and data parameters to send. The fluent add methods return the
 * same request so calls can be chained. They write into insertion-ordered maps, where a repeated
 * key replaces the earlier value. The init block sets the timeout from the online configuration
 * when one is loaded. Fields such as finalBody, responseCode, result and the date pair are mutable
 * slots left for other code to fill.
 */
package com.milerix.manager.ws

import com.milerix.APManager
import com.milerix.manager.conf.APOnlineConfiguration

import java.nio.charset.Charset

import kotlin.text.Charsets

import org.json.JSONArray

import timber.log.Timber

/**
 * The listener defaults to an anonymous OnAPWSCallListener with no overrides, so a request can be
 * built without a callback.
 */
class APWSRequest(val method: APWSManager.HttpMethod, val action: String, val onAPWSCallListener: OnAPWSCallListener = object : OnAPWSCallListener() {})
{
    var apiConfigName: String? = null

    // isSecure is nullable, so an unset value stays distinct from an explicit true or false.
    var isSecure: Boolean? = null
    var isSdkRequest: Boolean = false
    var sendUserToken: Boolean = false
    var generateCustomKey: Boolean = false

    var charset: Charset = Charsets.UTF_8
    var outputFormat: String = "application/json"
    var headers = LinkedHashMap<String, String>()
    var getParams = LinkedHashMap<String, String>()
    var postParams = LinkedHashMap<String, Any>()
    var jsonParam: String? = null
    var dataParams = LinkedHashMap<String, Any>()
    var sendJWTAuthorization: Boolean = true

    var finalBody: String = ""
    var responseCode: Int = -1
    var timeout: Int = 0

    var result: String = ""

    var dateStart: Int = 0
    var dateEnd: Int = 0

    init {
        // Set timeout
        val configuration : APOnlineConfiguration? = APManager.instance.onlineConfiguration
        if (configuration != null) {
            val requestTimeout : Int = configuration.timeout
            Timber.i("timeout setted to $requestTimeout")
            // The configured timeout is multiplied by 1000 to turn seconds into milliseconds, so
            // 30 becomes 30000; without a loaded configuration the timeout stays 0.
            this.timeout = requestTimeout * 1000
        }
    }

    fun addHeader(key: String, value: String): APWSRequest {
        this.headers[key] = value
        return this
    }
    fun addHeader(key: String, value: Int): APWSRequest {
        this.addHeader(key, value.toString())
        return this
    }
    fun addHeader(key: String, value: Long): APWSRequest {
        this.addHeader(key, value.toString())
        return this
    }
    fun addHeader(key: String, value: Float): APWSRequest {
        this.addHeader(key, value.toString())
        return this
    }
    fun addHeader(key: String, value: Boolean): APWSRequest {
        // Booleans are sent as "1" or "0", not as "true" or "false".
        this.addHeader(key, (if (value) 1 else 0).toString())
        return this
    }

    fun addGetParam(key: String, value: String): APWSRequest {
        this.getParams[key] = value
        return this
    }
    fun addGetParam(key: String, value: Int): APWSRequest {
        this.addGetParam(key, value.toString())
        return this
    }
    fun addGetParam(key: String, value: Long): APWSRequest {
        this.addGetParam(key, value.toString())
        return this
    }
    fun addGetParam(key: String, value: Float): APWSRequest {
        this.addGetParam(key, value.toString())
        return this
    }
    fun addGetParam(key: String, value: Boolean): APWSRequest {
        this.addGetParam(key, (if (value) 1 else 0).toString())
        return this
    }
    fun addGetParam(key: String, value: List<*>): APWSRequest {
        // The first element's type decides the encoding, and each value goes under key[i]. Boolean
        // lists become 1/0, and String, Int, Long or Float lists use toString; for example,
        // addGetParam("ids", listOf(3, 7)) adds ids[0]=3 and ids[1]=7. An empty list or any other
        // element type adds nothing, and in a list that starts with a Boolean every element must
        // be a Boolean.
        if (value.isNotEmpty() && value[0] is Boolean) {
            for (i in value.indices) {
                this.getParams[key + "[" + i + "]"] = (if (value[i] as Boolean) 1 else 0).toString()
            }
        } else if (value.isNotEmpty() && (value[0] is String || value[0] is Int || value[0] is Long || value[0] is Float)) {
            for (i in value.indices) {
                this.getParams[key + "[" + i + "]"] = value[i].toString()
            }
        }
        return this
    }

    fun addPostParam(key : String, value: List<*>): APWSRequest {
        for (i in value.indices) {
            // Each element must be a JSONArray. Because JSONArray is not a List, the call resolves
            // to the Any overload and stores the element under key[i], for example "rows[0]".
            this.addPostParam("$key[$i]", value[i] as JSONArray)
        }
        return this
    }
    fun addPostParam(key : String, value: Any): APWSRequest {
        this.postParams[key] = value
        return this
    }
    fun addJsonParam(json: String): APWSRequest {
        this.jsonParam = json
        return this
    }

    fun addDataParam(key : String, value: Any): APWSRequest {
        this.dataParams[key] = value
        return this
    }

    override fun toString(): String {
        return "${this.method} - ${this.action}"
    }
}
