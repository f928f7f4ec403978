package com.mirinix.server.commons.utils

/**
 * Joins two URL parts with exactly one "/" between them, whatever slashes either side brings.
 */
fun joinUrlFragments(first: String, second: String): String {
    return first.trimEnd('/') + "/" + second.trimStart('/')
}
