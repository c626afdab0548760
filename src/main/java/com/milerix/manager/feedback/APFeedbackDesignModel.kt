/*
 * Holds the styling values for a feedback screen (colors as strings, font file names, font sizes
 * and radii) and carries them across Android Parcel boundaries. writeToParcel writes the fields in
 * one fixed sequence, and Creator.createFromParcel reads them back in that same sequence, passing
 * them by position to the constructor. Each nullable Float is written as an Int presence flag,
 * followed by the float only when the flag is 1, while non-null floats are written bare. The
 * companion CREATOR is the entry point the framework uses to rebuild instances.
 */
package com.milerix.manager.feedback

import android.os.Parcel
import android.os.Parcelable

/**
 * When an instance is rebuilt from a parcel, every constructor argument is passed explicitly, so a
 * field that was null when written comes back null instead of falling back to its default here.
 */
data class APFeedbackDesignModel(

    // Colors
    var primaryColor: String? = "#ffffff",
    var secondaryColor: String? = "#ffffff",

    // Titles
    var titleFont: String? = "MsMadi-Regular.ttf",
    var titleFontSize: Float? = 20f,

    // Introduction
    var introductionColor: String? = "#ffffff",
    var introductionFont: String? = "MsMadi-Regular.ttf",
    var introductionFontSize: Float? = 20f,

    // Buttons
    var buttonRadius: Float = 0f,
    var buttonFont: String? = "MsMadi-Regular.ttf",
    var buttonFontSize: Float? = 20f,
    var buttonColor: String? = "#ffffff",
    var buttonTextColor: String? = "#ffffff",
    var disabledButtonColor: String? = "#ffffff",
    var disabledButtonTextColor: String? = "#ffffff",

    // Header
    var headerTitleFont: String? = "MsMadi-Regular.ttf",
    var headerTitleFontSize: Float? = 20f,

    // Edit view
    var editFont: String? = "MsMadi-Regular.ttf",
    var editFontSize: Float? = 20f,
    var editCornerRadius: Float? = 10f,
    var editBorderWidth: Float = 0f,

    // Backgrounds and dialog
    var primaryBackgroundColor: String? = "#ffffff",
    var secondaryBackgroundColor: String? = "#ffffff",
    var dialogTitleFont: String? = "MsMadi-Regular.ttf",
    var dialogTitleFontSize: Float? = 20f,
    var dialogMessageFont: String? = "MsMadi-Regular.ttf",
    var dialogMessageFontSize: Float? = 20f,
    var dialogRadius: Float = 0f

) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(primaryColor)
        dest.writeString(secondaryColor)
        dest.writeString(titleFont)
        // A nullable float is encoded as a flag plus an optional value: titleFontSize = 20f writes
        // 1 then 20.0, while null writes only 0. The reader must check the flag before it reads
        // any float.
        titleFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(introductionColor)
        dest.writeString(introductionFont)
        introductionFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        // A non-null float gets no presence flag, so the reader takes a plain readFloat at this
        // position.
        dest.writeFloat(buttonRadius)
        dest.writeString(buttonFont)
        buttonFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(buttonColor)
        dest.writeString(buttonTextColor)
        dest.writeString(disabledButtonColor)
        dest.writeString(disabledButtonTextColor)
        dest.writeString(headerTitleFont)
        headerTitleFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(editFont)
        editFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        // editFontSize and editCornerRadius are two flag-prefixed groups back to back. If
        // editFontSize is null, the next Int in the stream is editCornerRadius's flag, not a
        // float.
        editCornerRadius?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeFloat(editBorderWidth)
        dest.writeString(primaryBackgroundColor)
        dest.writeString(secondaryBackgroundColor)
        dest.writeString(dialogTitleFont)
        dialogTitleFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        dest.writeString(dialogMessageFont)
        dialogMessageFontSize?.let { it1 ->
            dest.writeInt(1)
            dest.writeFloat(it1)
        } ?: run {
            dest.writeInt(0)
        }
        // dialogRadius is the last value in the stream, and the reader's final bare readFloat must
        // line up with it.
        dest.writeFloat(dialogRadius)
    }

    /**
     * No file descriptors or other special objects are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<APFeedbackDesignModel> {
        override fun createFromParcel(parcel: Parcel): APFeedbackDesignModel {
            // The reads match writeToParcel field for field and follow the constructor's parameter
            // order. Inserting, removing or reordering a field on any of the three sides shifts
            // every later read, so strings and floats would be read from the wrong bytes. Each
            // flag read such as readInt().takeIf { it != 0 } reads a float only when the flag is
            // nonzero and otherwise yields null.
            return APFeedbackDesignModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readFloat(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readString(),
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readFloat() },
                parcel.readFloat()
            )
        }

        /**
         * The framework calls this to size arrays of this type. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<APFeedbackDesignModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<APFeedbackDesignModel> = Creator()
    }
}
