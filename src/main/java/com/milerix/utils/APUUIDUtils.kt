/*
 * Holds one random UUID string per session, created at load and replaced by startNewSession.
 */
package com.milerix.utils

import java.util.UUID

object APUUIDUtils {

    private var uuid: String = generateUuid()

    fun startNewSession() {
        uuid = generateUuid()
    }

    private fun generateUuid(): String = UUID.randomUUID().toString()

    fun getSessionUUID(): String = uuid

}
