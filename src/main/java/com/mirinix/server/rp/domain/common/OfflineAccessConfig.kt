/*
 * A nullable offline switch and token cap. toString folds its template to one line, for example
 * OfflineAccessConfig( enabled=true, maxOfflineAccessTokenCount=5).
 */
package com.mirinix.server.rp.domain.common

import com.mirinix.server.commons.logging.logFriendly

class OfflineAccessConfig {

    var enabled: Boolean? = null

    var maxOfflineAccessTokenCount: Int? = null

    override fun toString(): String {
        return logFriendly(
            """OfflineAccessConfig(
            enabled=$enabled,
            maxOfflineAccessTokenCount=$maxOfflineAccessTokenCount)"""
        )
    }
}
