/*
 * Holds only the status the server gives a device registration.
 */
package com.mirinix.server.rp.domain.device

import com.mirinix.server.rp.domain.common.ResponseStatus

class DeviceRegistrationRequestResponse {

    var status: ResponseStatus? = null
}
