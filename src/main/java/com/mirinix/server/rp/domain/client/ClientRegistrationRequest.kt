/*
 * Session id plus PIN; toString prints a set PIN as **** and a missing one as null.
 */
package com.mirinix.server.rp.domain.client

class ClientRegistrationRequest {

    var sessionId: String? = null

    var pin: String? = null

    override fun toString(): String {
        return "ClientRegistrationRequest(sessionId=$sessionId, pin=${pin?.let { "****" }})"
    }
}
