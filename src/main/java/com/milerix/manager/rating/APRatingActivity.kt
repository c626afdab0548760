/*
 * Builds a rating screen from the JSON passed by APRatingManager, one inflated line per item, with
 * each star bar kept by item id, and hands the stars to APRatingManager.sendAnswer. The send
 * button stays disabled while the post is pending and is enabled again on failure. On success a
 * confirmation dialog that cannot be cancelled is shown, and its close button ends the activity.
 */
package com.milerix.manager.rating

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.milerix.APConst
import com.milerix.R
import com.milerix.manager.rating.entities.APRating
import com.google.gson.Gson

/**
 * Shows the rating given in EXTRA_RATING (its JSON): one line per item with stars; send posts the
 * stars and shows the confirmation, later closes.
 */
class APRatingActivity : AppCompatActivity() {

    /**
     * Insertion order keeps the answers in the JSON item order. A repeated item id keeps only the
     * last bar, though both lines are shown.
     */
    private val bars = LinkedHashMap<Int, RatingBar>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)

        val rating = intent.getStringExtra(APConst.EXTRA_RATING)?.let { Gson().fromJson(it, APRating::class.java) }
        // A missing extra, or JSON that Gson reads as null, closes the screen at once.
        if (rating == null) {
            finish()
            return
        }

        findViewById<TextView>(R.id.dialog_title)!!.text = rating.title
        findViewById<TextView>(R.id.dialog_message)!!.text = rating.message

        val items = findViewById<LinearLayout>(R.id.dialog_items)!!
        rating.items.forEach { item ->
            val line = layoutInflater.inflate(R.layout.item_rating, items, false)
            line.findViewById<TextView>(R.id.rating_item_label)!!.text = item.label
            bars[item.id] = line.findViewById<RatingBar>(R.id.rating_item_stars)!!
            items.addView(line)
        }

        val send = findViewById<Button>(R.id.dialog_send_button)!!
        // A null text keeps the label from the layout; the same holds for the later and confirm
        // buttons.
        rating.sendButton?.let { send.text = it }
        send.setOnClickListener {
            // Disabling blocks a second post while the first is pending; the callback enables it
            // again when sent is false.
            send.isEnabled = false
            // Each bar's stars are read at tap time. For example, items 3 and 7 with 4 and 2 stars
            // give {3=4.0, 7=2.0}.
            APRatingManager.sendAnswer(rating.id, bars.mapValues { it.value.rating }) { sent ->
                if (sent) showConfirm(rating) else send.isEnabled = true
            }
        }

        val later = findViewById<Button>(R.id.dialog_later_button)!!
        rating.laterButton?.let { later.text = it }
        later.setOnClickListener { finish() }
    }

    private fun showConfirm(rating: APRating) {
        val view: View = layoutInflater.inflate(R.layout.confirm_dialog_rating, null)
        view.findViewById<TextView>(R.id.title)!!.text = rating.confirmTitle
        view.findViewById<TextView>(R.id.dialog_message)!!.text = rating.confirmMessage
        // Not cancelable: back and outside taps do nothing, so only the close button ends the
        // screen.
        val dialog = AlertDialog.Builder(this).setView(view).setCancelable(false).create()
        val close = view.findViewById<Button>(R.id.close_button)!!
        rating.confirmButton?.let { close.text = it }
        close.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }
}
