package com.mirinix.server.rp.domain.common

/**
 * The outcome of a call. responseCode matches the HTTP status.
 */
class ResponseStatus {

    var responseCode: Int? = null

    var responseMessage: String? = null

    override fun toString(): String {
        return "ResponseStatus(responseCode=$responseCode, responseMessage=$responseMessage)"
    }
}
