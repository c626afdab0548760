/*
 * Wraps one private SharedPreferences file, named after the package plus "_sdk", in static read
 * and write helpers. The companion takes the Application from APManager.instance when it first
 * initialises, so APManager must be ready before any helper is used. Writes use apply(), which
 * updates memory at once and saves to disk in the background, so later reads see them straight
 * away.
 */
package com.milerix.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.milerix.APManager

class APPrefUtils private constructor() {

    companion object {

        val MODE = Context.MODE_PRIVATE

        val context: Application = APManager.instance.application

        /**
         * The preferences object is built from this name once, so reassigning PREF_NAME later does
         * not switch files.
         */
        var PREF_NAME: String = context.packageName + "_sdk"

        val preferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, MODE)

        /**
         * Creates an instance on the first read and returns that same one afterwards.
         */
        var instance: APPrefUtils? = null
            get() {
                if (field == null) {
                    field = APPrefUtils()
                }
                return field
            }

        /**
         * Removes every key in this file, including the badge count that APBadgeUtils keeps here.
         */
        fun clearAll() {
            preferences.edit().clear().apply()
        }

        fun writeBoolean(key: String, value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }

        fun readBoolean(key: String, defaultValue: Boolean): Boolean {
            return preferences.getBoolean(key, defaultValue)
        }

        fun writeInteger(key: String, value: Int) {
            preferences.edit().putInt(key, value).apply()
        }

        /**
         * getInt throws ClassCastException if the key holds a value of another type.
         */
        fun readInteger(key: String, defaultValue: Int): Int {
            return preferences.getInt(key, defaultValue)
        }

        fun writeString(key: String, value: String) {
            preferences.edit().putString(key, value).apply()
        }

        fun readString(key: String, defaultValue: String?): String? {
            return preferences.getString(key, defaultValue)
        }

        fun writeFloat(key: String, value: Float) {
            preferences.edit().putFloat(key, value).apply()
        }

        fun readFloat(key: String, defaultValue: Float): Float {
            return preferences.getFloat(key, defaultValue)
        }

        fun writeLong(key: String, value: Long) {
            preferences.edit().putLong(key, value).apply()
        }

        fun readLong(key: String, defaultValue: Long): Long {
            return preferences.getLong(key, defaultValue)
        }

        fun remove(key: String) {
            preferences.edit().remove(key).apply()
        }

        fun isset(key: String): Boolean {
            return preferences.contains(key)
        }

        // JSON
        fun readJson(key: String): String? {
            return readString(key, null)
        }

        fun writeJson(key: String, json: String) {
            writeString(key, json)
        }
    }
}
