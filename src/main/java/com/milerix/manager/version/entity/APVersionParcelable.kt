/*
 * Carries version-dialog data through an Intent as a Parcelable. parseEntity fills the mutable
 * properties from an APVersionEntity, and writeToParcel flattens them in a fixed order. The Parcel
 * constructor, called by CREATOR, reads them back in that same order.
 */
package com.milerix.manager.version.entity

import android.os.Parcel
import android.os.Parcelable

internal class APVersionParcelable(
    var version: String = "",
    var message: String = "",
    var url: String? = "",
    var force: Boolean = false,
    var okButton: String? = "",
    var cancelButton: String? = ""
): Parcelable  {

    /**
     * -----------------------
     * Methods
     * -----------------------
     */

    fun parseEntity(entity: APVersionEntity) {
        this.version = entity.getVersion()
        this.message = entity.getMessage()
        this.url = entity.url
        this.force = entity.getForce()
        this.okButton = entity.getOkButton()
        this.cancelButton = entity.getCancelButton()
    }

    /**
     * -----------------------
     * Parcelable management
     * -----------------------
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reads must follow writeToParcel's order exactly: version, message, url, force, okButton,
     * cancelButton. Version and message are asserted non-null because their types cannot be null,
     * while the other strings may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.version)
        dest.writeString(this.message)
        dest.writeString(this.url)
        // A Parcel has no boolean slot here, so the flag is written as 1 for true and 0 for false;
        // the reader treats any non-zero value as true.
        dest.writeInt(if (this.force)1 else 0)
        dest.writeString(this.okButton)
        dest.writeString(this.cancelButton)
    }

    /**
     * The companion is named CREATOR so that Android's unparceling finds a static CREATOR field on
     * this class.
     */
    companion object CREATOR: Parcelable.Creator<APVersionParcelable?> {
        override fun createFromParcel(parcel: Parcel): APVersionParcelable {
            return APVersionParcelable(parcel)
        }

        override fun newArray(size: Int): Array<APVersionParcelable?> {
            return arrayOfNulls(size)
        }
    }
}
