/*
 * Stores strings encrypted with a per-app AES-256 key: writeString encrypts, and getString
 * decrypts or falls back to its default. Both preferences files and the key are created lazily
 * from APManager.instance.application, so that must be set before the first call. The same key is
 * reused across runs because its bytes are read back from the key file.
 */
package com.milerix.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.milerix.APManager
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Private preferences whose values are stored encrypted (AES-GCM, a fresh IV per value, stored as
 * Base64 of IV + cipher text). The AES key is made once and kept in a second private file.
 */
object APPrefUtilsEncrypted {

    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_LENGTH = 12
    /**
     * The tag length is in bits: 128 bits is 16 bytes, appended by doFinal after the cipher text.
     * An n-byte value is therefore stored as 12 + n + 16 bytes before Base64.
     */
    private const val TAG_LENGTH = 128
    private const val KEY_NAME = "key"

    private val preferences: SharedPreferences by lazy {
        val context = APManager.instance.application
        context.getSharedPreferences(context.packageName + "_sdk_encrypted", Context.MODE_PRIVATE)
    }

    private val key: SecretKey by lazy {
        val context = APManager.instance.application
        val keyPrefs = context.getSharedPreferences(context.packageName + "_sdk_key", Context.MODE_PRIVATE)
        val stored = keyPrefs.getString(KEY_NAME, null)
        if (stored != null) {
            // Rebuilds the stored key; values written earlier can only be decrypted with these
            // same bytes.
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
        } else {
            val generator = KeyGenerator.getInstance("AES")
            generator.init(256)
            generator.generateKey().also {
                // commit writes synchronously, so the key is saved before any value encrypted with
                // it is written.
                keyPrefs.edit().putString(KEY_NAME, Base64.encodeToString(it.encoded, Base64.NO_WRAP)).commit()
            }
        }
    }

    /**
     * A missing value, or one that cannot be decrypted, gives defaultValue.
     */
    fun getString(key: String, defaultValue: String?): String? {
        val stored = preferences.getString(key, null) ?: return defaultValue
        return try {
            decrypt(stored)
        } catch (e: Exception) {
            // A wrong key, bad Base64 or a failed GCM tag check all end here and return
            // defaultValue.
            e.printStackTrace()
            defaultValue
        }
    }

    fun writeString(key: String, value: String) {
        // apply writes to disk asynchronously; a later getString still sees the new value in
        // memory.
        preferences.edit().putString(key, encrypt(value)).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    private fun encrypt(value: String): String {
        // A random IV per call makes equal values encrypt differently, and GCM requires an IV that
        // is not reused with the same key.
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH, iv))
        val encrypted = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    private fun decrypt(stored: String): String {
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first 12 bytes are the IV; the rest is cipher text followed by the tag, which
        // doFinal checks.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH, bytes, 0, IV_LENGTH))
        return String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
    }
}
