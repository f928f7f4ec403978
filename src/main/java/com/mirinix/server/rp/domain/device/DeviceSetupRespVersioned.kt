/*
 * Device setup answer: the version, the status, and the session id on which the phone then
 * registers its device.
 */
package com.mirinix.server.rp.domain.device

import com.mirinix.server.rp.domain.common.IVersioned
import com.mirinix.server.rp.domain.common.ResponseStatus

class DeviceSetupRespVersioned : IVersioned {

    override var version: Int? = null

    var status: ResponseStatus? = null

    var sessionId: String? = null
}
