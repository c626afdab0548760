/*
 * Groups an app name, key and secret into one API configuration value.
 */
package com.milerix.manager.ws

data class APIConfig(val appName: String, val appKey : String, val appSecret: String)
