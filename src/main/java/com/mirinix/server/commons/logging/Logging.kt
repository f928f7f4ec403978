package com.mirinix.server.commons.logging

private val lineBreak = Regex("\\s*\\R\\s*")

/**
 * Turns a multi-line toString template into one line: each line break, with the indentation
 * around it, becomes one space.
 */
fun logFriendly(text: String): String {
    return text.replace(lineBreak, " ")
}

fun String?.truncateCert(): String = truncate(10)

fun String?.truncateDeviceKey(): String = truncate(6)

fun String?.truncateSessionKey(): String = truncate(6)

fun String?.truncateAPIKey(): String = truncate(6)

/**
 * Keeps the first characters of a longer value and marks the cut, so that no key or certificate
 * is logged whole.
 */
private fun String?.truncate(keep: Int): String {
    return when {
        this == null -> "null"
        length <= keep -> this
        else -> take(keep) + "..."
    }
}
