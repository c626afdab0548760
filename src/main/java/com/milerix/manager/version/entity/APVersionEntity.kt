/*
 * Holds version-check data read by Gson, with each property bound to the JSON key named in its
 * SerializedName. Most fields are private and read through explicit getters, while url is public.
 * APVersionParcelable.parseEntity copies all six values out. The constructor defaults are empty
 * strings, a null url and false for force.
 */
package com.milerix.manager.version.entity

import com.google.gson.annotations.SerializedName

internal data class APVersionEntity(
    @SerializedName("version")
    private val version: String = "",

    @SerializedName("message")
    private val message: String = "",

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("force")
    private val force: Boolean = false,

    @SerializedName("ok_button")
    private val okButton: String? = "",

    @SerializedName("cancel_button")
    private val cancelButton: String? = ""
) {
    fun getVersion(): String {
        return this.version
    }

    fun getMessage(): String {
        return this.message
    }

    fun getForce(): Boolean {
        return this.force
    }

    fun getOkButton(): String? {
        return this.okButton
    }

    fun getCancelButton(): String? {
        return this.cancelButton
    }
}
