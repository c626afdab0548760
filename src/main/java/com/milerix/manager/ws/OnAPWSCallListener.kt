package com.milerix.manager.ws

/**
 * Every callback defaults to doing nothing, so a subclass overrides only the overloads it needs.
 */
abstract class OnAPWSCallListener {
    open fun onNoConnection(request: APWSRequest) {}

    open fun onResponse(request: APWSRequest, response: Any){}
    open fun onResponse(request: APWSRequest, response: Any, headers: Map<String, String>){}
    open fun onResponse(request: APWSRequest, httpCode: Int, response: Any, headers: Map<String, String>){}

    open fun onError(request: APWSRequest, httpCode: Int, responseContent: String) {}
}
