package com.milerix.manager.conf.entities

import com.google.gson.annotations.SerializedName

/**
 * When active, the texts are asked from /sdk/texts on each configuration.
 */
class APComponentTextManager {
    @SerializedName("active")
    var active = false
}
