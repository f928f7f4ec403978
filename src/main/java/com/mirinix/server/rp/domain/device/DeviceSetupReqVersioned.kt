/*
 * The phone's setup request: a version and the PIN to match.
 */
package com.mirinix.server.rp.domain.device

import com.mirinix.server.rp.domain.common.IVersioned

class DeviceSetupReqVersioned : IVersioned {

    override var version: Int? = null

    var pin: String? = null
}
