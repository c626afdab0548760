package com.milerix.manager.push.entities

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * A push as rebuilt by APFirebaseMessagingService ("appush" extra). Absent keys keep these
 * defaults.
 */
class APPush {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("aps")
    var aps: APPushAps = APPushAps()

    /**
     * Free data of the push, for example "apnl_id_rating".
     */
    @SerializedName("data")
    var data: JsonObject? = null

    @SerializedName("priority")
    var priority: String? = null

    @SerializedName("picture")
    var picture: String? = null

    @SerializedName("url_redirect")
    var urlRedirect: String? = null

    /**
     * The notification id: pushes sharing it replace each other.
     */
    @SerializedName("collapse_key")
    var collapseKey: Int = 0
}

class APPushAps {
    @SerializedName("alert")
    var alert: APPushAlert? = null
}

class APPushAlert {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("body")
    var body: String? = null
}
