/*
 * Status and body of a setup answer. The session id is read through response.session, so both must
 * be present.
 */
package com.mirinix.server.rp.domain.client

import com.mirinix.server.rp.domain.common.ResponseStatus

class ClientSetupResponse {

    var status: ResponseStatus? = null

    var response: ClientSetupResponseBody? = null

    override fun toString(): String {
        return "ClientSetupResponse(status=$status, response=$response)"
    }
}
