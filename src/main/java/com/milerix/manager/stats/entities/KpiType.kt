/*
 * Maps each KPI kind to the lowercase string kept in type.
 */
package com.milerix.manager.stats.entities

enum class KpiType(val type: String) {
    EVENT("event"),
    VIEW("view")
}
