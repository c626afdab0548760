/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and carries the
 * ciphertext as Base64. Each instance draws a random 16-letter IV. Its own key comes from a random
 * 32-letter string or from a configuration's appSecret, shaped by generateEncryptKey and then
 * fitted to 32 bytes by makeKey. encrypt uses that instance key, while encryptData, decryptData
 * and decrypt(NetworkResponse, …) build keys or IVs from appSecret through generateDecryptKey. The
 * single Cipher is re-initialised before every operation, so concurrent calls on one instance
 * share its state.
 */
package com.milerix.utils.security

import android.util.Base64
import com.android.volley.NetworkResponse
import com.milerix.APModuleManagerBase
import com.milerix.manager.conf.APLocalConfiguration
import com.milerix.manager.ws.APWSManager
import com.milerix.manager.ws.APWSRequest
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AESCrypt {

    /**
     * Declared before spec because property initialisers run in order, and generateIV reads this
     * value.
     */
    val iv: String = generateRandomIV()
    private val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
    private val spec: AlgorithmParameterSpec = generateIV()
    /**
     * Null when built from a configuration; getKeyDecrypt() then passes null and gets an empty
     * string back.
     */
    val randomKey: String?
    val password: String
    private val ks: SecretKeySpec

    constructor() {
        randomKey = generateRandomKey()
        // A 32-letter key is longer than 16, so password is its first 16 letters twice: 32
        // one-byte chars, which fill the AES key exactly.
        password = getPasswordEncrypt(randomKey!!)
        ks = makeKey(password)
    }

    // The configuration the key comes from: an answer's IV is its secret (the local one otherwise).
    private var configuration: APLocalConfiguration? = null

    constructor(configuration: APLocalConfiguration) {
        this.configuration = configuration
        randomKey = null
        password = getPasswordEncrypt(configuration)
        ks = makeKey(password)
    }

    private fun generateIV(): AlgorithmParameterSpec {
        return IvParameterSpec(iv.toByteArray())
    }

    private fun generateRandomIV(): String {
        return generateRandomString(16)
    }

    private fun generateRandomKey(): String {
        return generateRandomString(32)
    }

    /**
     * Only the 26 letters a to z are used, so each char is one byte once encoded.
     */
    private fun generateRandomString(length: Int): String {
        val random = SecureRandom()
        val list = ('a'..'z').toList().toCharArray()
        return (1..length).map { random.nextInt(list.size).let { list[it] } }.joinToString("")
    }

    private fun makeKey(secretKey: String): SecretKeySpec {
        // Key bytes are zero-padded or truncated to 32 bytes
        val keyData = ByteArray(32)
        val secretKeyBytes: ByteArray = secretKey.toByteArray()
        // len is the smaller size: a 20-byte secret copies 20 bytes and leaves 12 zero bytes.
        val len = if (secretKeyBytes.size < keyData.size) secretKeyBytes.size else keyData.size
        System.arraycopy(secretKeyBytes, 0, keyData, 0, len)
        return SecretKeySpec(keyData, "AES")
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    /**
     * Uses the key from the global configuration rather than ks, plus this instance's IV, so it
     * reverses encryptData output made with the same IV and appSecret.
     */
    fun decryptData(encryptedText: String): String {
        val ks: SecretKeySpec = makeKey(getKeyDecrypt(APModuleManagerBase.localConfiguration))
        cipher.init(Cipher.DECRYPT_MODE, ks, spec)
        val srcBytes = Base64.decode(encryptedText, Base64.DEFAULT)
        return String(cipher.doFinal(srcBytes))
    }

    private fun decrypt(encryptedText: String, key: String, iv: String): String {
        // AES takes a 16-byte IV: its first 16 bytes.
        val ivBytes = iv.toByteArray().copyOf(16)
        val encryptedBytes: ByteArray = Base64.decode(encryptedText, Base64.DEFAULT)

        cipher.init(
            Cipher.DECRYPT_MODE,
            makeKey(key),
            IvParameterSpec(ivBytes)
        )
        return String(cipher.doFinal(encryptedBytes))
    }

    /**
     * Returns the body unchanged unless the call is secure, where a non-null request.isSecure
     * overrides the global flag. The key is this instance's random key when generateCustomKey is
     * set, else the X-AP-Secret header, and !! throws if that header is absent. The IV always
     * comes from appSecret of the given or global configuration.
     */
    fun decrypt(networkResponse: NetworkResponse, request: APWSRequest): String {
        var result = String(networkResponse.data)
        if (request.isSecure ?: APWSManager.isCallWsSecure) {
            result = decrypt(result, if (request.generateCustomKey) getKeyDecrypt() else networkResponse.headers?.get("X-AP-Secret")!!, getKeyDecrypt(configuration ?: APModuleManagerBase.localConfiguration))
        }
        return result
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    /**
     * Counterpart of decryptData: same global key, same instance IV.
     */
    fun encryptData(message: String): String {
        val clearText: ByteArray = message.toByteArray(Charsets.UTF_8)
        val ks = makeKey(getKeyDecrypt(APModuleManagerBase.localConfiguration))
        cipher.init(Cipher.ENCRYPT_MODE, ks, spec)
        // Line breaks inserted by Base64.DEFAULT are removed, so the result is one line.
        return android.util.Base64.encodeToString(cipher.doFinal(clearText), android.util.Base64.DEFAULT)
            .replace(System.lineSeparator().toRegex(), "")
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    /**
     * Encrypts with the key fixed at construction and this instance's IV; APJWTUtils passes its
     * signed token through here.
     */
    fun encrypt(message: String): String {
        val clearText: ByteArray = message.toByteArray(Charsets.UTF_8)
        cipher.init(Cipher.ENCRYPT_MODE, ks, spec)
        return android.util.Base64.encodeToString(cipher.doFinal(clearText), android.util.Base64.DEFAULT)
            .replace(System.lineSeparator().toRegex(), "")
    }

    // Short inputs are doubled until at least 16 chars, longer ones use the first 16 chars twice
    private fun generateEncryptKey(str: String): String {
        var str = str
        if (str.length < 16) {
            // An empty string never grows, so the isNotEmpty check stops an endless loop; a 5-char
            // input goes to 10, then 20.
            while (str.isNotEmpty() && str.length < 16) {
                str = str + str
            }
        } else {
            // A 20-char input becomes its first 16 chars twice, 32 chars; exactly 16 chars also
            // lands here.
            str = str.take(16).repeat(2)
        }
        return str
    }

    // Short inputs are doubled until at least 16 chars, longer ones use the last 16 chars twice
    private fun generateDecryptKey(str: String?): String {
        if (str == null) return ""
        var str: String = str
        // Exactly 16 chars takes the else branch and stays 16 long, while generateEncryptKey turns
        // it into 32.
        if (str.length > 16) {
            str = str.takeLast(16).repeat(2)
        } else {
            while (str.isNotEmpty() && str.length < 16) {
                str = str + str
            }
        }
        return str
    }

    private fun getPasswordEncrypt(configuration: APLocalConfiguration): String {
        return generateEncryptKey(configuration.appSecret)
    }

    private fun getPasswordEncrypt(key: String): String {
        return generateEncryptKey(key)
    }

    private fun getKeyDecrypt(configuration: APLocalConfiguration): String {
        return generateDecryptKey(configuration.appSecret)
    }

    private fun getKeyDecrypt(): String {
        return generateDecryptKey(randomKey)
    }
}
