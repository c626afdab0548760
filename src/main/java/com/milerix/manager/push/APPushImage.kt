/*
 * Downloads a push's picture off the main thread and decodes it into a Bitmap, then on the main
 * thread sets it as the big-picture style on the supplied builder and posts the notification. The
 * title and summary of that style come from the push alert.
 */
package com.milerix.manager.push

import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import androidx.core.app.NotificationCompat
import com.milerix.manager.push.entities.APPush
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class APPushImage(
        private val appush: APPush,
        private val notificationBuilder: NotificationCompat.Builder,
        private val notificationManager: NotificationManager
) : AsyncTask<String, Any, Bitmap>() {

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: String?): Bitmap? {
        val url: URL
        try {
            // A bad URL or any I/O failure returns null, and onPostExecute still posts the
            // notification, just without an image.
            url = URL(appush.picture)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            return input.use { BitmapFactory.decodeStream(it) }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(bitmap: Bitmap?) {
        super.onPostExecute(bitmap)
        val style = NotificationCompat.BigPictureStyle()
            .bigPicture(bitmap).bigLargeIcon(null as Bitmap?)
            .setBigContentTitle(appush.aps.alert?.title)
            .setSummaryText(appush.aps.alert?.body)
        notificationBuilder.setStyle(style)
        // The push's collapseKey is used as the notification id, so a later push with the same key
        // replaces this one.
        notificationManager.notify(appush.collapseKey, notificationBuilder.build())
    }

}
