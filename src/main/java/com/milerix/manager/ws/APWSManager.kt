/*
 * Sends HTTP calls through a Volley queue that is created on first use. Each call's URL, SDK
 * headers, signed JWT payload and optionally encrypted body are built from an APWSRequest plus
 * either the local configuration or an API configuration registered by name. addRequestToQueue
 * picks the cipher and the Volley verb and wires two listeners. Both listeners notify the
 * request's callback object, store the result and code on the request, and append a summary to a
 * list of recent requests kept in preferences. File uploads go through FileRequest, which gets the
 * SDK headers built without a cipher, so it carries no authorization or secret header.
 */
package com.milerix.manager.ws

import android.annotation.SuppressLint
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.milerix.APManager
import com.milerix.APModuleManagerBase
import com.milerix.manager.conf.APLocalConfiguration
import com.milerix.manager.log.APLog
import com.milerix.manager.stats.entities.APLastRequests
import com.milerix.utils.APDeviceUtils
import com.milerix.utils.APNetworkUtils
import com.milerix.utils.APPrefUtils
import com.milerix.utils.APScreenUtils
import com.milerix.utils.APUUIDUtils
import com.milerix.utils.security.AESCrypt
import com.milerix.utils.security.APJWTUtils
import com.google.gson.Gson
import java.io.File
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

@SuppressLint("StaticFieldLeak")
object APWSManager : APModuleManagerBase() {

    /**
     * Created by getQueue from the module's context on the first call and reused for every later
     * request.
     */
    private var queue: RequestQueue? = null
    /**
     * Default for body encryption; a non-null isSecure on a request overrides it for that call
     * only.
     */
    var isCallWsSecure = false
    private fun getQueue(): RequestQueue? {
        if (queue == null) {
            queue = Volley.newRequestQueue(context)
        }
        return queue
    }

    /**
     * Queuing is asynchronous: the returned object is the same request, and its result and
     * responseCode are only filled once a listener runs.
     */
    fun doRequest(request : APWSRequest): APWSRequest {
        addRequestToQueue(request)
        return request
    }

    private fun addRequestToQueue(request : APWSRequest) {
        // Null when the request names no configuration or the name was never registered; the code
        // then falls back to the module's localConfiguration.
        val apiConfig = request.apiConfigName?.let { APManager.instance.localConfiguration.apiConfigurations[it] }
        // One cipher serves the whole call: body encryption, decryption of error bodies, the JWT
        // header and the X-AP-Secret header all use this same instance.
        val crypt = if (request.generateCustomKey) {
            AESCrypt()
        }
        else {
            if (apiConfig != null) AESCrypt(APLocalConfiguration(apiConfig.appName, apiConfig.appKey, apiConfig.appSecret)) else AESCrypt(localConfiguration)
        }
        val url = forgeUrl(request)
        var method : Int

        // Matches on the enum's text. An unknown value logs and returns before anything is queued,
        // so no listener is ever called for that request.
        when(request.method.toString()){
            "GET"-> {
                method = Request.Method.GET
            }
            "POST"-> {
                method = Request.Method.POST
            }
            "PUT"-> {
                method = Request.Method.PUT
            }
            // DELETE is sent as POST, the real method goes in the X-AP-Method header
            "DELETE"-> {
                method = Request.Method.POST

            }
               "PATCH"-> {
                method = Request.Method.PATCH
            }
            else ->{
                Timber.e("UNKNOWN REQUEST METHOD");
                return
            }
        }

        // Example: isCallWsSecure false and request.isSecure true gives true, so the cipher is
        // handed to CryptJsonObjectRequest and the body is encrypted.
        var bodyCrypted = this.isCallWsSecure
        request.isSecure?.let {
            bodyCrypted = it
        }

        // Expects a JSONObject with data, headers and code keys. If a cast fails partway, code
        // becomes -1 but body keeps whatever was already read, e.g. data is kept when only the
        // headers cast fails.
        val listener = com.android.volley.Response.Listener<Any> { response ->
            var code : Int
            var body : Any = ""
            var headers : MutableMap<String,String> = mutableMapOf()
            var apResponse = JSONObject()
            try {
                apResponse = response as JSONObject
                body = apResponse.get("data")
                headers = apResponse.get("headers") as MutableMap<String, String>
                code = apResponse.get("code") as Int
            }
            catch (e : Exception) {
                e.printStackTrace()
                Timber.e("RESPONSE NOT SERIALISABLE")
                code = -1
            }
            // All three onResponse overloads are called in turn, so a listener overriding more
            // than one receives the same response more than once.
            request.onAPWSCallListener.onResponse(request,code,body,headers);
            request.onAPWSCallListener.onResponse(request,body,headers);
            request.onAPWSCallListener.onResponse(request,body)

            // Stored after the callbacks have run, so callbacks still see the request's previous
            // values; addToStack reads these new ones.
            request.result = body.toString()
            request.responseCode = code

            addToStack(request, false)

            Timber.d("Success response is: $response");

            // opt is used for headers, so a missing key logs null instead of throwing inside the
            // listener.
            APLog.logger?.i(
                message = "${request.method.toString()} $url",
                throwable = null,
                attributes = mapOf("body" to body, "headers" to apResponse.opt("headers"), "code" to code, "method" to request.method, "url" to url,"device_uid" to APDeviceUtils.getDeviceUID())
            )
        }
        val errorListener = com.android.volley.Response.ErrorListener { error ->
            if (error is NoConnectionError) {
                request.onAPWSCallListener.onNoConnection(request)
            }
            else {
                // Defaults apply when there is no networkResponse, e.g. a timeout gives code -1
                // and an empty body; a failed decryption is swallowed, leaving the status code set
                // and the body empty.
                var code = -1
                var body = ""
                try {
                    val networkResponse = error.networkResponse
                    if (networkResponse != null) {
                        code = networkResponse.statusCode
                        if (bodyCrypted) {
                            // Error bodies are only decrypted when this call's request body was
                            // encrypted.
                            body = crypt.decrypt(networkResponse, request)
                        }
                        else {
                            body = networkResponse.data.toString(Charsets.UTF_8)
                        }
                    }
                }
                catch (e : java.lang.Exception) {
                    e.printStackTrace()
                }
                request.onAPWSCallListener.onError(request,code,body)

                request.result = body
                request.responseCode = code

                addToStack(request, true)

                Timber.d("Error response is: $error")

                APLog.logger?.e(
                    message = "${request.method.toString()} $url",
                    throwable = error,
                    attributes = mapOf("body" to body, "code" to code, "method" to request.method, "url" to url,"device_uid" to APDeviceUtils.getDeviceUID())
                )
            }
        }
        val jsonRequest: CryptJsonObjectRequest = object :
            CryptJsonObjectRequest(method, url, null, listener, errorListener, if (bodyCrypted) crypt else null, request) {
            // Order matters: SDK headers first, then the DELETE marker, then the caller's headers
            // last, so a caller header replaces an SDK header with the same name.
            override fun getHeaders(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                val mapHeader = getSdkHeaders(request,crypt,bodyCrypted)
                params.putAll(mapHeader)

                if (request.method.toString() == "DELETE") {
                    params["X-AP-Method"] = "DELETE"
                }
                params.putAll(request.headers)

                return params;
            }

            override fun getBody(): ByteArray {
                // finalBody keeps the plain JSON text before encryption; addToStack uses it for
                // the body length and the stored error body.
                val body = getBodyPostParams(request)
                request.finalBody = body.toString()

                return if (bodyCrypted) {
                    try {
                        crypt.encrypt(body.toString()).toByteArray(Charsets.UTF_8)
                    }
                    catch (e : Exception) {
                        // If encryption throws, the plain JSON is sent instead of failing the
                        // call.
                        e.printStackTrace()
                        body.toString().toByteArray(Charsets.UTF_8)
                    }
                }
                else {
                    body.toString().toByteArray(Charsets.UTF_8)
                }
            }
        }

        // Uses the request's timeout with one retry; a multiplier of 1 gives the retry the same
        // timeout.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
             request.timeout,
             1,
             1f)

        getQueue()?.add(jsonRequest)
    }

    internal fun getBodyPostParams(request: APWSRequest) : JSONObject {
        // When jsonParam is set it replaces postParams entirely; JSONObject(String) throws on text
        // that is not valid JSON.
        return request.jsonParam?.let { JSONObject(it)} ?: JSONObject(request.postParams)
    }

    private fun addToStack(request: APWSRequest, isError: Boolean) {
        // Calls to the statistics endpoint are left out of the history.
        if (request.action != "/sdk/statistics") {
            val logRequest = APLastRequests()
            logRequest.method = request.method.name
            logRequest.endpoint = request.action
            logRequest.bodyLength = request.finalBody.length
            logRequest.httpCode = request.responseCode
            logRequest.resultLength = request.result.length
            logRequest.isSuccess = !isError

            // Full body and result text are only kept for codes of 400 and above; code -1 failures
            // record lengths only.
            if (logRequest.httpCode >= 400) {
                logRequest.result = request.result
                logRequest.body = request.finalBody
            }

            saveArrayStack(logRequest)
        }
    }

    private fun getArrayStack() : JSONArray {
        val stringStack = APPrefUtils.readString("PREFS_LAST_REQUEST", "[]")
        return JSONArray(stringStack)
    }

    /**
     * The whole list is read, appended to and written back on each call; nothing here trims it.
     */
    private fun saveArrayStack(logRequest : APLastRequests) {
        val jsonStack = getArrayStack()

        jsonStack.put(JSONObject(Gson().toJson(logRequest)))
        APPrefUtils.writeString("PREFS_LAST_REQUEST", jsonStack.toString())
    }

    private fun forgeUrl(request: APWSRequest): String {
        val apiConfig = request.apiConfigName?.let { APManager.instance.localConfiguration.apiConfigurations[it] }
        val appname = apiConfig?.appName ?: localConfiguration.appName
        // SDK calls use sdkBaseURL and other calls use baseURL; when that field is null, the base
        // is built from the app name of the named or local configuration.
        val stringUrl = if (request.isSdkRequest) {
            localConfiguration.sdkBaseURL?.let { StringBuilder(it) } ?: StringBuilder("https://$appname.ap-sdk.com")
        }
        else {
            localConfiguration.baseURL?.let { StringBuilder(it) } ?: StringBuilder("https://$appname.ap-api.com")
        }

        // A slash is added only when the action lacks one, e.g. "users" and "/users" both give
        // base + "/users".
        if (!request.action.startsWith("/")) {
            stringUrl.append("/")
        }
        stringUrl.append(request.action)

        // Example: getParams {q: "a b", n: "1"} gives "?q=a+b&n=1&", and the substring drops the
        // trailing "&"; URLEncoder encodes a space as "+".
        if (request.getParams.isNotEmpty()) {
            val args = StringBuilder()
            args.append("?")
            for ((argName, argValue) in request.getParams) {
                args.append(URLEncoder.encode(argName, Charsets.UTF_8.displayName()))
                args.append("=")
                args.append(URLEncoder.encode(argValue, Charsets.UTF_8.displayName()))
                args.append("&")
            }
            stringUrl.append(args.substring(0, args.length -1))
        }

        Timber.d("Call url : $stringUrl")

        return stringUrl.toString()
    }

    /**
     * Without a request or cipher: default Accept and UTF-8 charset, no configuration lookup and
     * no X-AP-Authorization or X-AP-Secret.
     */
    private fun getSdkHeaders() : HashMap<String, String> {
        return getSdkHeaders(null, null, false)
    }

    internal fun getSdkHeaders(request: APWSRequest?, encode : AESCrypt?, encryptedParam : Boolean) : HashMap<String, String> {
        var charset = Charsets.UTF_8.displayName()
        // The request's own charset wins over the UTF-8 default when it is set.
        request?.let { req -> req.charset?.let { charset = it.displayName() } }
        return getSdkHeaders(request, charset, encode, encryptedParam)
    }

    private fun getSdkHeaders(request: APWSRequest?,charset : String, encode : AESCrypt?, encryptedParam : Boolean) : HashMap<String, String> {
        val headers = HashMap<String, String>()

        val apiConfig = request?.apiConfigName?.let { APManager.instance.localConfiguration.apiConfigurations[it] }

        headers["Accept"] = request?.outputFormat ?: "application/json"
        headers["Accept-Charset"] = charset

        val country = Locale.getDefault().country
        val countryPref = APPrefUtils.readString("AP_PREFS_COUNTRY", null)
        val language = Locale.getDefault().language
        val languagePref = APPrefUtils.readString("AP_PREFS_LANGUAGE", null)
        // Stored preferences win over the device locale per part, e.g. stored language "fr", no
        // stored country, device country US gives "fr_US".
        headers["Accept-Language"] = (languagePref ?: language) + "_" + (countryPref ?: country)

        headers["X-AP-Key"] = apiConfig?.appKey ?: localConfiguration.appKey
        localConfiguration.versionApp?.let { headers["X-AP-AppVersion"] = it }
        headers["X-AP-SDKVersion"] =  "5.6.0"
        headers["X-AP-Deviceuid"] = APDeviceUtils.getDeviceUID()
        headers["X-AP-OS"] = "android"

        headers["X-AP-Screen"] = APScreenUtils.getScreenSizeString(context)
        headers["X-AP-Network"] = APNetworkUtils.getConnectionType(context)

        // Seconds since the epoch, from integer division of milliseconds.
        headers["X-AP-RealTime"] = (System.currentTimeMillis() / 1000).toString()
        headers["X-AP-SESSIONID"] = APUUIDUtils.getSessionUUID()

        localConfiguration.versionCodeApp?.let { headers["X-AP-Buildversion"] = it }

        if (encode != null) {
            // The JWT is sent unless the request explicitly sets sendJWTAuthorization to false;
            // its payload carries the cipher's random key and the encryption flags.
            if (request?.sendJWTAuthorization != false) {
                headers["X-AP-Authorization"] = APJWTUtils(encode).encodeJWT(getPayload(request, request?.dataParams, request!!.sendUserToken, encryptedParam, encode.randomKey).toString())
            }

            // Sent whenever a cipher is given, even when the JWT header is skipped.
            headers["X-AP-Secret"] = encode.iv
        }

        // Added last, so custom headers override any header built above, including X-AP-Key.
        localConfiguration.customSdkHeaders?.let {
            headers.putAll(it)
        }

        return headers
    }

    /**
     * Builds the JWT payload: app name, optional user token, expiry, security flags and optional
     * data.
     */
    private fun getPayload(request: APWSRequest?,datas : LinkedHashMap<String,Any>?, sendToken : Boolean, encryptedParam : Boolean, randomKey : String?) : JSONObject {
        val payload = JSONObject()
        val apiConfig = request?.apiConfigName?.let { APManager.instance.localConfiguration.apiConfigurations[it] }
        val appName = apiConfig?.appName ?: localConfiguration.appName

        payload.put("appname", appName)

        val utoken = APManager.instance.localConfiguration.userToken
        if (utoken != null && sendToken) {
            payload.put("utoken", utoken)
        }

        // Expiry is five minutes ahead in seconds, e.g. now 1,700,000,000,000 ms gives
        // 1,700,000,300.
        val exp = (Calendar.getInstance().timeInMillis + 1000*60*5)/1000
        payload.put("exp", exp)

        val sec = JSONObject()
        if (randomKey != null) {
            sec.put("secure_key",randomKey)
        }
        // Both flags always carry the same value, 1 when the body is encrypted and 0 otherwise.
        sec.put("secure_parameter",if (encryptedParam) 1 else 0)
        sec.put("secure_answer",if (encryptedParam) 1 else 0)

        payload.put("sec",sec)

        datas?.let {
            // An empty data map adds no "data" key at all.
            if (it.size > 0) {
                val data = JSONObject()

                for ((key, value) in it) {
                    data.put(key, value)
                }

                payload.put("data", data)
            }
        }

        return payload
    }

    fun doRequest(request : FileRequest): FileRequest {
        // SDK headers are merged into the request's headers before build() is called.
        request.headers.putAll(getSdkHeaders())

        val ws = request.build()
        // The raw user token header is only added when sendUserToken is set and a token exists.
        if (request.sendUserToken) {
            APManager.instance.localConfiguration.userToken?.let { request.addHeader("X-AP-RawToken", it) }
        }
        getQueue()?.add(ws)

        return request
    }

    fun uploadFile(filename: String, file: File, params: HashMap<String, String>? = null, url: String? = null, uploadListener: UploadListener? = null, timeout: Int? = null, contentType: String? = null, headers: HashMap<String, String>? = null) {

        Timber.d("upload one file")

        // Wraps the single file in a map so both entry points share uploadFiles.
        val files = hashMapOf<String, File?>(filename to file)
        uploadFiles(files, params, url, uploadListener, timeout, contentType, headers)
    }

    fun uploadFiles(files: Map<String, File?>, params: HashMap<String, String>? = null, url: String? = null, uploadListener: UploadListener? = null, timeout: Int? = null, contentType: String? = null, headers: HashMap<String, String>? = null) {

        Timber.d("upload my files")

        val ws = FileRequest()
        ws.listener = uploadListener

        params?.let { ws.addParams(it) }
        url?.let { ws.url = it }
        // Uploads built here always ask for the user token.
        ws.sendUserToken = true
        // Null files are dropped before being added, so the !! cannot throw.
        ws.addFiles(files.filterValues { it != null }.mapValues { it.value!! })
        timeout?.let { ws.timeout = timeout }
        contentType?.let { ws.contentType = it }
        headers?.let { ws.addHeaders(headers) }

        doRequest(ws)
    }

    /**
     * Enregistre une nouvelle configuration de l'api en vue d'un prochain appel
     */
    fun registerAPIConfiguration(configName: String, config: APIConfig) {
        // Registering under an existing name replaces the earlier configuration for all later
        // calls.
        APManager.instance.localConfiguration.apiConfigurations[configName] = config
    }

    /**
     * Execute une requête en utilisant une configuration de l'api préalablement ajoutée
     * A utiliser si le webservice vient d'une autre API
     * @param request La reqûete à effectuer
     * @param configName Le nom de la configuration de l'api à utiliser
     */
    fun doRequestWithConfig(request: APWSRequest, configName:String) : APWSRequest {
        // The name stays on the request object, so reusing it keeps this configuration.
        request.apiConfigName = configName
        addRequestToQueue(request)
        return request
    }

    /**
     * Constant names equal their method strings, so the toString match in addRequestToQueue
     * resolves every constant.
     */
    enum class HttpMethod(val method: String) {
        GET("GET"),
        POST("POST"),
        PATCH("PATCH"),
        PUT("PUT"),
        DELETE("DELETE")
    }
}
