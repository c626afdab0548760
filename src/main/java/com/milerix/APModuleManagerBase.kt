/*
 * Gives SDK module managers static access to the shared state in APManager.instance. Each getter
 * reads the manager on every access, so values follow later changes. Reading context or
 * localConfiguration before initApplication throws UninitializedPropertyAccessException.
 */
package com.milerix

import android.content.Context
import com.milerix.manager.conf.APLocalConfiguration
import com.milerix.manager.conf.APOnlineConfiguration

abstract class APModuleManagerBase internal constructor() {

    // COMPANION OBJECT ===========================================================================

    companion object {
        internal val context: Context get() = APManager.instance.application
        internal var onlineConfiguration: APOnlineConfiguration?
            get() = APManager.instance.onlineConfiguration
            set(value) {
                APManager.instance.onlineConfiguration = value
            }
        internal val localConfiguration: APLocalConfiguration get() = APManager.instance.localConfiguration
    }
}
