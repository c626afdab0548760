/*
 * Loads localized UI texts from JSON files in internal storage and fills placeholders in them.
 * init copies bundled asset files into filesDir, never overwriting, then initialisation picks
 * country and language and loads the matching file, falling back to defaultFilename.
 * requestResource downloads texts from the server, writes them atomically and reloads. Every
 * getString overload reads the shared strings object and returns the key itself when no usable
 * text exists. initialisation must run before requestResource, which reads the lateinit country
 * and language.
 */
package com.milerix.manager.text

import androidx.core.util.AtomicFile

import com.milerix.APModuleManagerBase
import com.milerix.APSDK
import com.milerix.manager.ws.APWSManager
import com.milerix.manager.ws.APWSRequest
import com.milerix.manager.ws.OnAPWSCallListener
import com.milerix.utils.APPrefUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import org.json.JSONObject

import timber.log.Timber

object APTextManager: APModuleManagerBase() {

    /**
     * Set only by initialisation; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var country: String
    lateinit var language: String
    /**
     * Fallback file, "apnl_strings_fr_fr.json" after lowercasing, used when the language_country
     * file is absent.
     */
    private var defaultFilename = getFilename("fr_FR")
    /**
     * Replaced whole by each successful loadFile; while it is empty every lookup returns its key.
     */
    var strings: JSONObject = JSONObject()
    /**
     * Matches placeholders such as ##USER_NAME##: only uppercase letters and underscores between
     * double hashes.
     */
    private val regex = "##([A-Z_]+)##".toRegex()

    @Throws(IOException::class)
    fun init() {
        Timber.i("init")
        // Assets are copied first so that on a first run loadResourceBalancer finds the bundled
        // files.
        loadAssetResourcesIntoInternalStorage()
        initialisation()
    }

    /**
     * Saved values override the device locale; the local file reloads at once, then a download is
     * tried if the module is active.
     */
    fun setCustomLocale(ctry: String, lang: String) {
        Timber.i("setCustomLocale with langage : $lang and country : $ctry")
        APPrefUtils.writeString("AP_PREFS_COUNTRY", ctry)
        APPrefUtils.writeString("AP_PREFS_LANGUAGE", lang)
        initialisation()
        askForRequestResource()
    }

    /**
     * With the prefs removed, initialisation falls back to Locale.getDefault().
     */
    fun removeCustomLocale() {
        Timber.i("removeCustomLocale")
        APPrefUtils.remove("AP_PREFS_COUNTRY")
        APPrefUtils.remove("AP_PREFS_LANGUAGE")
        initialisation()
        askForRequestResource()
    }

    fun initialisation() {
        Timber.i("initialisation")

        // Each field falls back on its own, so a saved country can pair with the device language.
        val savedCountry = APPrefUtils.readString("AP_PREFS_COUNTRY", null)
        country = if (savedCountry != null) {
            savedCountry
        } else {
            Locale.getDefault().country
        }

        val savedLanguage = APPrefUtils.readString("AP_PREFS_LANGUAGE", null)
        language = if (savedLanguage != null) {
            savedLanguage
        } else {
            Locale.getDefault().language
        }

        loadResourceBalancer()
    }

    /**
     * For example "en_US" gives "apnl_strings_en_us.json"; lowercasing lets uppercase country
     * codes match the stored names.
     */
    internal fun getFilename(suffix: String): String {
        return "apnl_strings_$suffix.json".lowercase()
    }

    /**
     * Does not reload; the new fallback applies at the next initialisation.
     */
    fun setDefaultFilename(locale: String) {
        defaultFilename = getFilename(locale)
    }

    fun requestResource() {
        val apwsRequest = APWSRequest(APWSManager.HttpMethod.GET, "/sdk/texts", object: OnAPWSCallListener() {
            override fun onResponse(request: APWSRequest, response: Any) {
                if (response is String) {
                    Timber.i("Response $response")
                    val json = JSONObject(response)
                    val asked = json.getString("asked")
                    // The texts object is stored as raw JSON text, the same format loadFile
                    // parses.
                    val stringsObject = json.getJSONObject("texts").toString()

                    // The file is named from the server's "asked" value, not from the locale that
                    // was sent.
                    val fileName = getFilename(asked)
                    val fullPath = context.filesDir.absolutePath + "/" + fileName
                    writeAtomicFile(fullPath, stringsObject)

                    // The new file becomes active only if "asked", once lowercased, matches the
                    // current language_country.
                    initialisation() // Reload
                }
            }

            override fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {
                Timber.e("Error $httpCode : $responseContent")
            }
        })
        apwsRequest.isSdkRequest = true
        // Sent as language_country, e.g. "fr_FR", the same order used for file names.
        apwsRequest.addGetParam("locale", "${language}_$country")
        APWSManager.doRequest(apwsRequest)
    }

    fun askForRequestResource() {
        // Stays false when any part of the configuration chain is null, so no request is made.
        var active = false
        // Only do requests if the module is active
        onlineConfiguration?.components?.apply {
            textManager?.apply {
                active = this.active
            }
        }

        if (active) {
            requestResource()
        }
    }

    /**
     * For example, a missing or empty "HELLO" returns "HELLO" itself.
     */
    fun getString(key: String): String {
        return if (strings.has(key)) {
            val value = strings.getString(key)
            if (value.isEmpty()) {
                key
            } else {
                value
            }
        } else {
            key
        }
    }

    fun getString(key: String, parameters: HashMap<String, String>): String {
        var string = getString(key)
        parameters.forEach {
            // Keys are uppercased and every occurrence is replaced: {"name" to "Ann"} turns each
            // ##NAME## into Ann.
            string = string.replace("##${it.key.uppercase()}##", it.value)
        }
        return string
    }

    fun getString(key: String, vararg value: String): String {
        var string = getString(key)
        value.forEach {
            // Each value fills the next remaining placeholder in order; escaping keeps "$" and "\"
            // literal. Unused placeholders stay in the text, and extra values change nothing.
            string = string.replaceFirst(regex, Regex.escapeReplacement(it))
        }
        return string
    }

    /**
     * Returns false and leaves strings as they were when neither file exists.
     */
    private fun loadResourceBalancer(): Boolean {
        Timber.i("loadResourceBalancer")
        var fileLoaded = loadFile(getFilename("${language}_$country"))
        if (!fileLoaded) {
            Timber.d("File ${getFilename("${language}_$country")} not found")
            fileLoaded = loadFile(defaultFilename)
            if (!fileLoaded) {
                Timber.d("Default file $defaultFilename not found !")
                return false
            }
            Timber.d("Default file $defaultFilename found !")
        } else {
            Timber.d("File ${getFilename("${language}_$country")} found")
        }
        return true
    }

    private fun loadFile(fileName: String): Boolean {
        val fullPath = context.filesDir.absolutePath + "/" + fileName
        return if (fileExist(fullPath)) {
            val json: String = readAtomicFile(fullPath)
            strings = JSONObject(json)
            // Listeners are notified after every successful load, including each reload.
            APSDK.listener?.onTextsLoaded()
            true
        } else
            false
    }

    @Throws(IOException::class)
    private fun loadAssetResourcesIntoInternalStorage() {
        val assets = context.assets
        // Bundled files keep their asset names, so they must follow the getFilename pattern to be
        // found.
        assets.list("strings")?.forEach {
            val json: String = assets.open("strings/$it").use { stream -> stream.readBytes() }.toString(Charsets.UTF_8)
            val fullPath = context.filesDir.absolutePath + "/" + it
            // Existing files, possibly downloaded, are never overwritten by bundled copies.
            if (!fileExist(fullPath)) {
                writeAtomicFile(fullPath, json)
                Timber.d("Write $it from asset to internal storage")
            } else {
                Timber.d("File $it yet present in internal storage")
            }
        } ?: Timber.w("No local file found in assets/strings")
    }

    private fun fileExist(filePath: String): Boolean {
        val file = File(filePath)
        return file.exists()
    }

    // Secure method against crashes when writing into a file
    internal fun writeAtomicFile(path: String, data: String) {
        val file = File(path)
        // AtomicFile writes to a temporary file and commits it in finishWrite; failWrite discards
        // the partial data, so the old file stays intact.
        val atomicFile = AtomicFile(file)

        var fileOutputStream: FileOutputStream? = null
        try {
            fileOutputStream = atomicFile.startWrite()
            // Kotlin encodes as UTF-8 by default, matching the decoding in readAtomicFile.
            val bytes = data.toByteArray()
            fileOutputStream.write(bytes)
            atomicFile.finishWrite(fileOutputStream)
        } catch (ex: Exception) {
            if (fileOutputStream != null) {
                atomicFile.failWrite(fileOutputStream)
            }

            // Errors are logged, not rethrown, so requestResource still goes on to its reload.
            Timber.e("Failed to write file: ${file.absolutePath}")
            ex.printStackTrace()
        }
    }

    private fun readAtomicFile(path: String): String {
        val file = File(path)
        val atomicFile = AtomicFile(file)
        // readFully reads the committed file, not a write that is still in progress.
        return atomicFile.readFully().toString(Charsets.UTF_8)
    }
}
