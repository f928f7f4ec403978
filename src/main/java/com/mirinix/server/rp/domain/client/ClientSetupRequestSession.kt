/*
 * Holds the session id that a setup answer's body points to.
 */
package com.mirinix.server.rp.domain.client

class ClientSetupRequestSession {

    var sessionId: String? = null

    override fun toString(): String {
        return "ClientSetupRequestSession(sessionId=$sessionId)"
    }
}
