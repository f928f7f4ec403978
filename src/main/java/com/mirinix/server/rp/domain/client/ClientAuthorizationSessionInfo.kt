/*
 * Holds the session ids, HMAC keys, login certificate data and offline-access settings of one
 * client authorization session, as mutable properties that all start as null. Jackson leaves the
 * annotated fields out of its output when they are unset, and toString builds a log line that
 * shows keys and certificates only through truncating helpers.
 */
package com.mirinix.server.rp.domain.client

import com.fasterxml.jackson.annotation.JsonInclude
import com.mirinix.server.commons.logging.logFriendly
import com.mirinix.server.commons.logging.truncateCert
import com.mirinix.server.commons.logging.truncateDeviceKey
import com.mirinix.server.commons.logging.truncateSessionKey
import com.mirinix.server.rp.domain.common.OfflineAccessConfig

class ClientAuthorizationSessionInfo {

    var sessionId: String? = null

    var deviceId: String? = null

    var hmacDeviceKey: String? = null

    var hmacSessionKey: String? = null

    /**
     * NON_EMPTY drops this field from the JSON when it is null or an empty string, unlike the
     * NON_NULL fields below, which still write an empty string.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @com.mirinix.server.commons.utils.ApiVersion(since = 2)
    var loginCert: String? = null

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @com.mirinix.server.commons.utils.ApiVersion(since = 3)
    var loginCertAuth: String? = null

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    @com.mirinix.server.commons.utils.ApiVersion(since = 3)
    var ivLoginCert: String? = null

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @com.mirinix.server.commons.utils.ApiVersion(since = 3)
    var encCounter: String? = null

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @com.mirinix.server.commons.utils.ApiVersion(since = 3)
    var offlineAccess: OfflineAccessConfig? = null

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @com.mirinix.server.commons.utils.ApiVersion(since = 3)
    var remainingOfflineAccessTokenCount: Int? = null

    /**
     * Builds a multi-line raw string and passes it to logFriendly; the HMAC keys and the three
     * certificate fields go through the truncate helpers, while the counter, offline settings and
     * token count are printed unchanged.
     */
    override fun toString(): String {
        return logFriendly(
            """ClientAuthorizationSessionInfo(
            sessionId=$sessionId,
            deviceId=$deviceId,
            hmacDeviceKey=${hmacDeviceKey.truncateDeviceKey()},
            hmacSessionKey=${hmacSessionKey.truncateSessionKey()},
            loginCert=${loginCert.truncateCert()})
            loginCertAuth=${loginCertAuth.truncateCert()})
            ivLoginCert=${ivLoginCert.truncateCert()})
            encCounter=$encCounter,
            offlineAccess=$offlineAccess,
            remainingOfflineAccessTokenCount=$remainingOfflineAccessTokenCount)"""
        )
    }
}
