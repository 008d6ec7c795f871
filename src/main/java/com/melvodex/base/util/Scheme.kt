package com.melvodex.base.util

/** A URI scheme with its prefix. */
enum class Scheme(private val prefix: String) {
    FILE("file://");

    /** The URI without this scheme's prefix (a file URI's path); any other URI unchanged. */
    fun crop(uri: String): String = if (uri.startsWith(prefix)) uri.substring(prefix.length) else uri
}
