package com.milerix.manager.conf.entities

import com.milerix.manager.conf.entities.log.APComponentLogApp
import com.milerix.manager.conf.entities.log.APComponentLogWS
import com.google.gson.annotations.SerializedName

/**
 * Components of the online configuration. A component absent from the JSON stays null, which
 * counts as inactive.
 */
class APComponents {
    @SerializedName("text_manager")
    var textManager: APComponentTextManager? = null

    @SerializedName("log_app")
    var logApp: APComponentLogApp? = null

    @SerializedName("log_ws")
    var logWS: APComponentLogWS? = null
}
