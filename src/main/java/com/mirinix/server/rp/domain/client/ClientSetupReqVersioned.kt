/*
 * A workstation's versioned setup request. logFriendly folds toString's multi-line template into
 * one line, for example ClientSetupReqVersioned( version=3, rpAppId=app, namedUser=alice,
 * machineId=m1, pin=****), so each log entry stays on a single line.
 */
package com.mirinix.server.rp.domain.client

import com.mirinix.server.commons.logging.logFriendly
import com.mirinix.server.rp.domain.common.IVersioned

class ClientSetupReqVersioned : IVersioned {

    override var version: Int? = null

    var rpAppId: String? = null

    var namedUser: String? = null

    var machineId: String? = null

    var pin: String? = null

    /**
     * The pin is masked, never printed.
     */
    override fun toString(): String {
        return logFriendly(
            """ClientSetupReqVersioned(
            version=$version,
            rpAppId=$rpAppId,
            namedUser=$namedUser,
            machineId=$machineId,
            pin=${pin?.let { "****" }})"""
        )
    }
}
