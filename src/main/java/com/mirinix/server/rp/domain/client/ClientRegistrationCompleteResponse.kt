/*
 * Holds only the status the server gives a completed registration.
 */
package com.mirinix.server.rp.domain.client

import com.mirinix.server.rp.domain.common.ResponseStatus

class ClientRegistrationCompleteResponse {

    var status: ResponseStatus? = null
}
