/*
 * Asks for a licensed named user in an app. toString folds to one line and masks neither field.
 */
package com.mirinix.server.rp.domain.license

import com.mirinix.server.commons.logging.logFriendly

class CreateUserReq {

    var rpAppId: String? = null

    var namedUser: String? = null

    override fun toString(): String {
        return logFriendly(
            """CreateUserReq(
            rpAppId=$rpAppId,
            namedUser=$namedUser)"""
        )
    }
}
