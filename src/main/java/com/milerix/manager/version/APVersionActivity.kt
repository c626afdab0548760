/*
 * Shows a blocking version-update dialog built from an APVersionParcelable passed in the launching
 * intent under "/sdk/version". onCreate extracts that extra and hands it to showPopin. The dialog
 * cannot be dismissed by a touch outside it or by the back key, so only its two buttons close it.
 * One opens the update URL and the other finishes; when the version is forced, both also exit the
 * process.
 */
package com.milerix.manager.version

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AlertDialog

import com.milerix.APModuleManagerBase
import com.milerix.R
import com.milerix.manager.version.entity.APVersionParcelable
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlin.system.exitProcess

@Suppress("DEPRECATION")
internal class APVersionActivity: Activity() {

    /**
     * -----------------------
     * Methods
     * -----------------------
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dialog)

        val intent = this.intent

        // The typed getParcelableExtra overload exists only from Android 13 (TIRAMISU), so older
        // releases fall back to the untyped call.
        val version : APVersionParcelable?
            = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("/sdk/version", APVersionParcelable::class.java)
            } else {
                intent.getParcelableExtra("/sdk/version")
            }

        // With no extra, no dialog is shown and the activity stays open, showing only its layout.
        if (version != null) {
            this.showPopin(version)
        }
    }

    private fun showPopin(versionEntity: APVersionParcelable) {
        val builder : MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this)

        builder.setTitle(versionEntity.version)
        builder.setMessage(versionEntity.message)

        // This button carries the cancelButton text; for a forced version it ends the whole
        // process with status -1 instead of only closing this task.
        builder.setPositiveButton(versionEntity.cancelButton) { _, _ ->
            if (versionEntity.force) {
                exitProcess(-1)
            } else {
                finishAndRemoveTask()
            }
        }
        builder.setNeutralButton(versionEntity.okButton) { _, _ ->
            val launchBrowser : Intent = Intent(Intent.ACTION_VIEW, Uri.parse(versionEntity.url))
            // The browser is started from the module's shared context rather than from this
            // activity, and starting an activity from a context that may not be an Activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            APModuleManagerBase.context.startActivity(launchBrowser)
            finish()
            if (versionEntity.force) {
                exitProcess(-1)
            }
        }

        // Together with setCanceledOnTouchOutside(false) and the onKeyDown override, this leaves
        // the two buttons as the only way to leave the dialog.
        builder.setCancelable(false)

        val dialog : AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Reports the back key as handled so it cannot close the activity; every other key keeps the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
