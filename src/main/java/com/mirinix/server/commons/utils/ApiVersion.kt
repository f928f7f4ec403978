package com.mirinix.server.commons.utils

/**
 * The API version a field first appeared in.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiVersion(val since: Int)
