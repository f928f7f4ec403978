/*
 * Carries the keys, name and model data a client device registers with, as nullable mutable
 * properties; the class is open so other types can extend it, and toString prints the three key
 * fields only through truncateAPIKey.
 */
package com.mirinix.server.rp.domain.client

import com.fasterxml.jackson.annotation.JsonInclude
import com.mirinix.server.commons.logging.logFriendly
import com.mirinix.server.commons.logging.truncateAPIKey
import com.mirinix.server.commons.utils.ApiVersion

open class ClientRegistrationDevice {

    var deviceKey: String? = null

    var authenticationKey: String? = null

    var friendlyName: String? = null

    var deviceId: String? = null

    var modelNumber: String? = null

    /**
     * Written to JSON only when neither null nor empty, whereas encCounter is written whenever it
     * is not null.
     */
    @ApiVersion(since = 3)
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    var keyAgreementPublicKey: String? = null

    @ApiVersion(since = 3)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    var encCounter: String? = null

    override fun toString(): String {
        return logFriendly(
            """ClientRegistrationDevice(
            deviceKey=${deviceKey.truncateAPIKey()},
            authenticationKey=${authenticationKey.truncateAPIKey()},
            keyAgreementPublicKey=${keyAgreementPublicKey.truncateAPIKey()}
            encCounter=$encCounter,
            friendlyName=$friendlyName,
            deviceId=$deviceId,
            modelNumber=$modelNumber)"""
        )
    }

}
