/*
 * Timed KPI record with an optional end and context; sessionId serializes as "session_id" and
 * defaults to the current session UUID.
 */
package com.milerix.manager.stats.entities

import com.milerix.utils.APUUIDUtils
import com.google.gson.annotations.SerializedName

data class APDurationKpi(
    val tag: String,
    val start: Long,
    val end: Long?,
    @SerializedName("session_id")
    val sessionId: String = APUUIDUtils.getSessionUUID(),
    val context: Map<String, Any?>? = null
)
