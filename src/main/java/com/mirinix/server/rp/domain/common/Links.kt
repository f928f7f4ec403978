package com.mirinix.server.rp.domain.common

/**
 * Links by name. An empty one is written as {}.
 */
class Links : LinkedHashMap<String, String>()
