/*
 * One nullable version shared by the versioned setup requests and responses.
 */
package com.mirinix.server.rp.domain.common

interface IVersioned {
    var version: Int?
}
