package com.mirinix.server.rp.domain.client

/**
 * What a WebSocketMsg is about.
 */
enum class WorkstationMsg {
    CLIENT_REGISTRATION,
    CLIENT_AUTHORIZATION
}
