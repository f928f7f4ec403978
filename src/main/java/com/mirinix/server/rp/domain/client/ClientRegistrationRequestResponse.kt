package com.mirinix.server.rp.domain.client

import com.mirinix.server.rp.domain.common.ResponseStatus

class ClientRegistrationRequestResponse {

    var status: ResponseStatus? = null

    /**
     * The device registered on the session; null while none is.
     */
    var response: ClientRegistrationDevice? = null
}
