/*
 * Collects the URL, headers, form fields, files and timeout for a multipart upload, then build
 * turns them into a VolleyMultipartRequest. The request's Volley callbacks are mapped onto an
 * UploadListener: success passes the body text, a missing connection calls onNoConnection, and any
 * other error passes the server's error body. build hands over these same map objects rather than
 * copies.
 */
package com.milerix.manager.ws

import android.util.Log
import com.android.volley.NoConnectionError
import com.milerix.APModuleManagerBase
import java.io.File
import kotlin.text.Charsets

open class FileRequest {

    /**
     * The default endpoint is derived from the app name in the local configuration and can be
     * replaced before build.
     */
    var url: String = "https://" + APModuleManagerBase.localConfiguration.appName + ".upload-api.example/files/upload"
    var listener: UploadListener? = null
    var headers: MutableMap<String, String> = HashMap()
    var params: MutableMap<String, String> = HashMap()
    var files: MutableMap<String, File> = HashMap()
    var contentType: String? = null
    /**
     * Passed on as the initial timeout in milliseconds of the request's retry policy.
     */
    var timeout = 0
    var sendUserToken = false

    fun build() = VolleyMultipartRequest(
        url,
        headers,
        params,
        files,
        { response ->
            listener?.onResponse(response)
        }, { error ->
            error.cause?.printStackTrace()
            Log.e("SDK", error.toString())
            if (error is NoConnectionError) {
                listener?.onNoConnection()
            } else {
                // The try covers a missing networkResponse or body, such as a timeout with no
                // reply, and then reports "unknown error".
                listener?.onError(try {
                    error.networkResponse.data.toString(Charsets.UTF_8)
                } catch (e: Exception) {
                    e.printStackTrace()
                    "unknown error"
                })
            }
        }, timeout, contentType
    )

    /**
     * The key becomes the form field name, while the file's own name becomes the part's filename;
     * adding the same key again replaces the earlier file.
     */
    fun addFile(filename: String, file: File) {
        this.files[filename] = file
    }

    fun addFiles(files: Map<String, File>) {
        this.files.putAll(files)
    }

    fun addParam(key: String, value: String) {
        this.params[key] = value
    }

    fun addParams(params: HashMap<String, String>) {
        this.params.putAll(params)
    }

    fun addHeader(key: String, value: String) {
        this.headers[key] = value
    }

    fun addHeaders(params: HashMap<String, String>) {
        this.headers.putAll(params)
    }

}
