/*
 * Builds a POST multipart/form-data body by hand for Volley. getBody writes text fields first,
 * then each file as its own part, and finally the closing boundary, all separated by a boundary
 * fixed when the request is created. Files are read fully into memory when the body is built, and
 * each gets a content type from an override, its extension or a binary fallback. Replies are
 * decoded as text and passed straight to the listener; errors go to the error listener.
 */
package com.milerix.manager.ws

import android.webkit.MimeTypeMap
import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import kotlin.math.min

class VolleyMultipartRequest(
    var mUrl: String,
    var mHeaders: Map<String, String>?,
    var mParams: MutableMap<String, String>?,
    var mFiles: MutableMap<String, File>,
    var mListener: Response.Listener<String>,
    var mErrorListener: Response.ErrorListener,
    var mTimeout: Int,
    var mContentType: String?
) : Request<String>(Method.POST, mUrl, mErrorListener) {

    private val twoHyphens = "--"
    private val lineEnd = "\r\n"
    /**
     * The boundary is "apiclient-" followed by the creation time in milliseconds. It stays the
     * same for this request, so getBodyContentType and getBody agree.
     */
    private val boundary = "apiclient-${System.currentTimeMillis()}"

    /**
     * Uses Volley's default retry count and backoff with mTimeout as the first timeout.
     */
    init {
        retryPolicy =
            DefaultRetryPolicy(mTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    inner class DataPart(
        var name: String,
        var data: ByteArray,
        var type: String
    )

    /**
     * Reads every file at call time. For example, "photo.JPG" gives "jpg" and then image/jpeg. A
     * name without a dot is looked up whole and usually falls back to application/octet-stream. A
     * set mContentType overrides all of these.
     */
    @Throws(AuthFailureError::class, IOException::class)
    private fun getByteData(): MutableMap<String, DataPart> {
        val params = HashMap<String, DataPart>()
        for (file in mFiles) {
            val extension = file.value.name.substringAfterLast(".").lowercase()
            val contentType = mContentType ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "application/octet-stream"
            params[file.key] = DataPart(file.value.name, file.value.readBytes(), contentType)
        }
        return params
    }

    /**
     * When mHeaders is set, it replaces Volley's default headers instead of being merged with
     * them.
     */
    override fun getHeaders(): Map<String, String> = mHeaders ?: super.getHeaders()

    override fun getBodyContentType(): String { return "multipart/form-data;boundary=$boundary" }

    @Throws(AuthFailureError::class)
    override fun getBody(): ByteArray? {
        val bos = ByteArrayOutputStream()
        val dos = DataOutputStream(bos)

        try {
            val fullParams = HashMap<String, String>()

            // Fields from getParams are added first and mParams second, so mParams wins on a
            // duplicate key.
            params?.let { fullParams.putAll(it) }
            if (mParams != null) fullParams.putAll(mParams!!)

            // Empty groups are skipped, but the closing boundary is always written, even for a
            // body with no parts.
            if (fullParams.isNotEmpty()) {

                textParse(dos, fullParams, getParamsEncoding())

            }

            val byteData = getByteData()

            if (byteData.isNotEmpty()) {

                dataParse(dos, byteData)

            }

            // Close multipart form data after text and file data
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)

            return bos.toByteArray()

        } catch (e: IOException) {

            e.printStackTrace()

        }

        // An IOException while building the body leaves the request with no body.
        return null

    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        return try {
            // Kotlin's String(ByteArray) decodes as UTF-8, whatever charset the response headers
            // declare.
            Response.success(String(response.data), HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: String) {
        mListener.onResponse(response)
    }

    override fun deliverError(error: VolleyError) {
        mErrorListener.onErrorResponse(error)
    }

    @Throws(IOException::class)
    private fun textParse(dataOutputStream: DataOutputStream, params: MutableMap<String, String>, encoding: String) {

        try {

            for (entry in params) {

                buildTextPart(dataOutputStream, entry.key, entry.value)

            }

        } catch (uee: UnsupportedEncodingException) {

            throw RuntimeException("Encoding not supported: $encoding", uee)

        }

    }

    @Throws(IOException::class)
    private fun dataParse(
        dataOutputStream: DataOutputStream,
        data: MutableMap<String, DataPart>
    ) {

        for (entry in data) {

            buildDataPart(dataOutputStream, entry.value, entry.key)

        }

    }

    /**
     * Writes one text part: boundary line, disposition header, blank line, value and CRLF. Header
     * and value use the params encoding, which is UTF-8 in Volley unless overridden.
     */
    @Throws(IOException::class)
    private fun buildTextPart(
        dataOutputStream: DataOutputStream,
        parameterName: String,
        parameterValue: String
    ) {

        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd)
        dataOutputStream.write(
            "Content-Disposition: form-data; name=\"$parameterName\"$lineEnd".toByteArray(charset(paramsEncoding))
        )
        dataOutputStream.writeBytes(lineEnd)
        dataOutputStream.write((parameterValue + lineEnd).toByteArray(charset(paramsEncoding)))

    }

    @Throws(IOException::class)
    private fun buildDataPart(
        dataOutputStream: DataOutputStream,
        dataFile: DataPart,
        inputName: String
    ) {

        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd)
        dataOutputStream.write(
            "Content-Disposition: form-data; name=\"$inputName\"; filename=\"${dataFile.name}\"$lineEnd".toByteArray(charset(paramsEncoding))
        )

        // A type that is blank after trimming spaces and control characters gets no Content-Type
        // header.
        if (dataFile.type.trim { it <= ' ' }.isNotEmpty()) {

            dataOutputStream.writeBytes("Content-Type: ${dataFile.type}$lineEnd")

        }

        dataOutputStream.writeBytes(lineEnd)

        // Copies the file bytes in chunks of at most 1 MiB. A ByteArrayInputStream's available()
        // is exactly what remains, so each read fills bufferSize bytes. For example, 2.5 MiB goes
        // out as 1 MiB, 1 MiB and 0.5 MiB, then a zero-length read ends the loop. An empty file
        // writes no bytes.
        val fileInputStream = ByteArrayInputStream(dataFile.data)
        var bytesAvailable = fileInputStream.available()

        val maxBufferSize = 1024 * 1024
        var bufferSize = min(bytesAvailable, maxBufferSize)
        val buffer = ByteArray(bufferSize)

        // Read file
        var bytesRead = fileInputStream.read(buffer, 0, bufferSize)

        while (bytesRead > 0) {

            dataOutputStream.write(buffer, 0, bufferSize)
            bytesAvailable = fileInputStream.available()
            bufferSize = min(bytesAvailable, maxBufferSize)
            bytesRead = fileInputStream.read(buffer, 0, bufferSize)

        }

        // The trailing CRLF ends the part before the next boundary.
        dataOutputStream.writeBytes(lineEnd)

    }


    /**
     * Works only before getBody runs, since files are read when the body is built.
     */
    fun addFile(filename: String, file: File) {
        this.mFiles[filename] = file
    }

    fun addFiles(files: HashMap<String, File>) {
        this.mFiles.putAll(files)
    }

    fun addParams(params: HashMap<String, String>) {
        // When mParams is null, the given map itself is installed, so later changes to it reach
        // this request.
        this.mParams?.putAll(params)?: run { mParams = params }
    }

    /**
     * Does nothing while mParams is null, unlike addParams.
     */
    fun addParam(key: String, value: String) {
        this.mParams?.put(key, value)
    }

}
