/*
 * Reports network state as labels and booleans, read from the system ConnectivityManager and
 * TelephonyManager services. getConnectionType reads the legacy NetworkInfo type and subtype and
 * names the radio technology. getNetworkType reads the active network's NetworkCapabilities and
 * groups cellular technologies into generations. The three online checks accept different things:
 * isOnline uses the legacy connected flag, isOnlineNew scans all networks for a validated internet
 * connection, and isOnlineNewSimplified looks only at the active network's transport. Each call
 * fetches the services from the given context, and the object keeps no state.
 */
package com.milerix.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import timber.log.Timber

object APNetworkUtils {

    /**
     * Returns null when no network is active, and getConnectionType then yields "unknown".
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    fun getConnectionType(context: Context): String {
        val networkInfo: NetworkInfo? = getNetworkInfo(context)
        val type: Int? = networkInfo?.type
        val subType: Int? = networkInfo?.subtype
        return getConnectionType(type, subType)
    }

    /**
     * Starts from "unknown" and overwrites it only on a match. For a mobile type every subtype
     * line runs in turn, and the constants are distinct, so at most one matches. For example,
     * NETWORK_TYPE_LTE passes the earlier lines unchanged and becomes "lte". Unlisted subtypes
     * such as HSPAP or NR stay "unknown", and so do types other than wifi and mobile.
     */
    private fun getConnectionType(type: Int?, subType: Int?): String {
        var result = "unknown"
        if (type != null && type == ConnectivityManager.TYPE_WIFI) {
            result = "wifi"
        } else if (type != null && type == ConnectivityManager.TYPE_MOBILE) {
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_1xRTT) "1xrtt" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_CDMA) "cdma" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_EDGE) "edge" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_EVDO_0) "evdo_0" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_EVDO_A) "evdo_a" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_GPRS) "gprs" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_HSDPA) "hsdpa" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_HSPA) "hspa" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_HSUPA) "hsupa" else result
            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_UMTS) "umts" else result

            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_IDEN) "iden" else result

            result = if (subType != null && subType == TelephonyManager.NETWORK_TYPE_LTE) "lte" else result
        }

        return result
    }

    /**
     * True only when an active NetworkInfo exists and reports itself connected. A null value
     * counts as offline.
     */
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        return !(netInfo == null || !netInfo.isConnected)
    }

    /**
     * Wifi is tested before cellular, so a network with both transports reports "wifi". Null
     * capabilities, or a transport such as ethernet, gives "unknown".
     */
    fun getNetworkType(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetwork
        val capabilities = cm.getNetworkCapabilities(activeNetwork)
        return when {
            capabilities != null && capabilities.hasTransport(TRANSPORT_WIFI) -> {
                "wifi"
            }
            capabilities != null && capabilities.hasTransport(TRANSPORT_CELLULAR) -> getMobileNetworkType(context)
            else -> {
                Timber.d("Network type not wifi or mobile")
                "unknown"
            }
        }
    }

    /**
     * From API 24 this reads dataNetworkType, which needs READ_PHONE_STATE. Without that
     * permission the type is null and ends in "unknown". Below API 24 the legacy networkType is
     * read with no permission check.
     */
    private fun getMobileNetworkType(context: Context): String {
        val networkStringType: String
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkTypeInt: Int? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                tm.dataNetworkType
            } else {
                Timber.d("Manifest.permission.READ_PHONE_STATE MISSING")
                null
            }
        } else {
            tm.networkType
        }
        Timber.d("networkType - $networkTypeInt")
        when {
            // A null type equals none of these constants, so it always falls to the else branch.
            networkTypeInt == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_CDMA
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_1xRTT
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_IDEN
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_GSM -> {
                Timber.d("Network type is 2G")
                networkStringType = "2G"
            }
            networkTypeInt == TelephonyManager.NETWORK_TYPE_UMTS
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_HSDPA
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_HSUPA
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_HSPA
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_EHRPD
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_HSPAP
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_TD_SCDMA -> {
                Timber.d("Network type is 3G")
                networkStringType = "3G"
            }
            // IWLAN is counted as 4G alongside LTE.
            networkTypeInt == TelephonyManager.NETWORK_TYPE_LTE
                    || networkTypeInt == TelephonyManager.NETWORK_TYPE_IWLAN -> {
                Timber.d("Network type is 4G")
                networkStringType = "4G"
            }
            networkTypeInt == TelephonyManager.NETWORK_TYPE_NR//Android 10+ - API 29+
            -> {
                Timber.d("Network type is 5G")
                networkStringType = "5G"
            }
            else -> {
                Timber.d("Network type not detected")
                networkStringType = "unknown"
            }
        }
        return networkStringType
    }

    /**
     * Below API 28 this is the same test as isOnline. From API 28 it is true if any network, not
     * only the active one, has the internet capability, has been validated by the system, and runs
     * over wifi, cellular or ethernet. An unvalidated network, such as one behind a captive
     * portal, does not count.
     */
    fun isOnlineNew(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { // API 27 and below
            val activeNetwork = cm.activeNetworkInfo
            activeNetwork != null && activeNetwork.isConnected
        } else { // API 28+
            cm.allNetworks.any {
                val capabilities = cm.getNetworkCapabilities(it)
                val hasConnectionAvailable = capabilities != null && capabilities.hasCapability(NET_CAPABILITY_INTERNET)
                if (hasConnectionAvailable) {
                    // The !! cannot throw here, because hasConnectionAvailable is true only for
                    // non-null capabilities.
                    val hasValidated = capabilities!!.hasCapability(NET_CAPABILITY_VALIDATED)
                    if (hasValidated) {
                        capabilities.hasTransport(TRANSPORT_WIFI) ||
                                capabilities.hasTransport(TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(TRANSPORT_ETHERNET)
                    } else {
                        false
                    }
                } else {
                    false
                }
            }
        }
    }

    /**
     * Unlike isOnlineNew, this needs neither validation nor the internet capability. An active
     * network over wifi or cellular is enough, and ethernet or other transports give false. Below
     * API 23 it falls back to the legacy connected flag.
     */
    fun isOnlineNewSimplified(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing active network or missing capabilities ends the check early with false.
            val network = cm.activeNetwork ?: return false
            val capabilities = cm.getNetworkCapabilities(network) ?: return false
            when {
                capabilities.hasTransport(TRANSPORT_WIFI) -> true
                capabilities.hasTransport(TRANSPORT_CELLULAR) -> true
                else -> false
            }
        } else {
            val activeNetwork = cm.activeNetworkInfo ?: return false
            activeNetwork.isConnected
        }
    }

}
