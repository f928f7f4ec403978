/*
 * Models a versioned message with a type, app and machine ids and an optional message id. Its
 * getters carry Bean Validation constraints, so a validator rejects a message whose version is
 * null or outside 1 to 10, for example 0 or 11, whose type is null, or whose app or machine id is
 * blank.
 */
package com.mirinix.server.rp.domain.client

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonInclude
import com.mirinix.server.rp.domain.common.IVersioned

import io.swagger.annotations.ApiModel
import io.swagger.annotations.ApiModelProperty

import javax.validation.constraints.Max
import javax.validation.constraints.Min
import javax.validation.constraints.NotBlank
import javax.validation.constraints.NotNull

/**
 * Unknown JSON properties are skipped during deserialization instead of making it fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ApiModel
open class WebSocketMsg : IVersioned {

    /** Versioning scheme using ints  */
    @ApiModelProperty(value = "Versioning scheme for the API. Integer based, starts at 1. This will increment as payloads change in the future")
    @get:NotNull(message = "Version parameter cannot be null.")
    @get:Min(value = 1, message = "The version must be between 1 and 10")
    @get:Max(value = 10, message = "The version must be between 1 and 10")
    override var version: Int? = null

    @get:NotNull(message = "Action cannot be blank")
    var type: WorkstationMsg? = null

    /**
     * NotBlank rejects null, empty and whitespace-only values, not just null.
     */
    @get:NotBlank(message = "RPAppId cannot be blank")
    var rpAppId: String? = null

    @get:NotBlank(message = "MachineId cannot be blank")
    var machineId: String? = null

    /**
     * Left out of the JSON output when null.
     */
    @ApiModelProperty(value = "Unique message Id")
    @com.mirinix.server.commons.utils.ApiVersion(since = 2)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    var msgId: String? = null

    override fun toString(): String {
        return "version=$version, type=$type, rpAppId=$rpAppId, machineId=$machineId, msgId=$msgId"
    }
}
