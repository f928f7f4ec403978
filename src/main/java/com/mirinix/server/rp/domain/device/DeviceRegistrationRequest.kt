package com.mirinix.server.rp.domain.device

import com.mirinix.server.rp.domain.client.ClientRegistrationDevice

/**
 * A device and the session it registers to.
 */
class DeviceRegistrationRequest : ClientRegistrationDevice() {

    var sessionId: String? = null
}
