package com.milerix.utils

import android.content.Context

object APScreenUtils {

    /**
     * The screen size in pixels as "WIDTHxHEIGHT", for example "1080x1920".
     */
    fun getScreenSizeString(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}
