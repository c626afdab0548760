/*
 * Gson target for a rating answer; keys absent from the JSON keep these defaults, so id is 0,
 * items is empty and the texts are null.
 */
package com.milerix.manager.rating.entities

import com.google.gson.annotations.SerializedName

/**
 * A rating as /sdk/rating answers it: a title, a message and the items to rate with stars.
 */
class APRating {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String? = null

    @SerializedName("message")
    var message: String? = null

    /**
     * An empty list shows no star lines, and send then posts an empty answers array.
     */
    @SerializedName("items")
    var items: List<APRatingItem> = emptyList()

    /**
     * The JSON names "ok_button" and "cancel_button" map to the send and later buttons.
     */
    @SerializedName("ok_button")
    var sendButton: String? = null

    @SerializedName("cancel_button")
    var laterButton: String? = null

    @SerializedName("confirm_title")
    var confirmTitle: String? = null

    @SerializedName("confirm_message")
    var confirmMessage: String? = null

    @SerializedName("confirm_button")
    var confirmButton: String? = null
}

class APRatingItem {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("label")
    var label: String? = null
}
