package com.milerix.manager.ws

/**
 * Receives upload outcomes; onNoConnection is optional.
 */
interface UploadListener{
    fun onResponse(response: String)
    fun onError(error: String?)

    fun onNoConnection() {
    }
}
