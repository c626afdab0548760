/*
 * Wraps a JSON call in a Volley request that can encrypt the outgoing body and decrypt the reply
 * with an AESCrypt. The parsed reply is not the server JSON itself but a JSONObject carrying the
 * body as "data", the response headers as "headers" and the HTTP status as "code". This object
 * goes to the listener on the main delivery path. The secondary constructor picks GET or POST from
 * whether a body is given.
 */
package com.milerix.manager.ws

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.milerix.utils.security.AESCrypt
import org.json.JSONObject

/**
 * Request to be used with library Volley
 */
internal open class CryptJsonObjectRequest(
    method: Int,
    url: String,
    var data: JSONObject?,
    var listener: Response.Listener<Any>,
    errorListener: Response.ErrorListener?,
    var crypt: AESCrypt?,
    var request: APWSRequest
) : Request<Any>(method, url, errorListener) {

    /**
     * Null responses are dropped, so the listener is never called with null.
     */
    override fun deliverResponse(response: Any?) {
        response?.let {
            listener.onResponse(response)
        }
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<Any>? {
        return response?.let {
            val json = JSONObject()

            // JSONObject.put returns the same object, so this test passes whenever crypt is set,
            // and "data" then holds crypt.decrypt of the whole NetworkResponse together with the
            // originating request.
            if (
                crypt != null &&
                json.put("data", crypt?.decrypt(it, request)) != null
            ) {
            } else {
                // Without a crypt the raw body is decoded as UTF-8, which is Kotlin's default for
                // String(ByteArray).
                json.put("data", String(it.data))
            }
            json.put("headers", it.headers)
            json.put("code", it.statusCode)

            // Cache entries come from the HTTP headers, so a cached reply keeps this same wrapped
            // shape.
            Response.success(
                json,
                HttpHeaderParser.parseCacheHeaders(response)
            )
        }
    }

    /**
     * A null body means GET; any body means POST. For example, passing a JSONObject sends it as a
     * POST body through getBody.
     */
    constructor(
        url: String,
        jsonRequest: JSONObject?,
        listener: Response.Listener<Any>,
        errorListener: Response.ErrorListener?,
        crypt: AESCrypt?,
        request: APWSRequest
    ) : this(
        if (jsonRequest == null) Method.GET else Method.POST,
        url, jsonRequest, listener, errorListener, crypt, request
    )

    override fun getBodyContentType() = "application/json"

    /**
     * The JSON data as text, encrypted when a crypt is set; no body without data.
     */
    override fun getBody(): ByteArray? = data?.let { (crypt?.encrypt(it.toString()) ?: it.toString()).toByteArray(Charsets.UTF_8) }
}
