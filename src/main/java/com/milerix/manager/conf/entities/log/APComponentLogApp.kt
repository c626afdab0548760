/*
 * Gson-mapped settings for app logging: three flags default false, and level defaults empty.
 */
package com.milerix.manager.conf.entities.log

import com.google.gson.annotations.SerializedName

class APComponentLogApp {
    @SerializedName("active")
    var active = false

    @SerializedName("display")
    var display = false

    @SerializedName("stream")
    var stream = false

    @SerializedName("level")
    var level = ""
}
