package com.milerix.manager.stats.entities

import com.google.gson.annotations.SerializedName

/**
 * One entry of the last-requests stack kept by APWSManager. result and body are filled only for
 * HTTP errors.
 */
class APLastRequests {
    @SerializedName("method")
    var method: String = ""

    @SerializedName("endpoint")
    var endpoint: String = ""

    @SerializedName("body_length")
    var bodyLength: Int = 0

    @SerializedName("http_code")
    var httpCode: Int = -1

    @SerializedName("result_length")
    var resultLength: Int = 0

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("result")
    var result: String? = null

    @SerializedName("body")
    var body: String? = null
}
