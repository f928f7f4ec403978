/*
 * Carries only the session id whose registration is to be completed.
 */
package com.mirinix.server.rp.domain.client

class ClientRegistrationComplete {

    var sessionId: String? = null

    override fun toString(): String {
        return "ClientRegistrationComplete(sessionId=$sessionId)"
    }
}
