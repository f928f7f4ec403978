/*
 * Response body for client setup that returns the negotiated version, the session and a Links
 * object; the no-argument constructor leaves the session null, while the secondary one sets it.
 */
package com.mirinix.server.rp.domain.client

import com.fasterxml.jackson.annotation.JsonInclude
import com.mirinix.server.rp.domain.common.IVersioned
import com.mirinix.server.rp.domain.common.Links

import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

@ApiModel
open class ClientSetupResponseBody() : IVersioned {

    @ApiModelProperty(value = "Negotiated version. Since version 2")
    @com.mirinix.server.commons.utils.ApiVersion(since = 2)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    override var version: Int? = null

    var session: ClientSetupRequestSession? = null

    /**
     * Starts as an empty Links and has a non-null type, so the body never holds a null links
     * value.
     */
    var links = Links()

    constructor(session: ClientSetupRequestSession) : this() {
        this.session = session
    }

    override fun toString(): String {
        return "ClientSetupResponseBody{version=$version, session=$session, links=$links}"
    }
}
