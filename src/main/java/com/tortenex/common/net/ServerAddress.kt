/*
 * Reads the property afresh on every call, so a change applies at once. Trailing slashes are
 * trimmed, so a value of only slashes counts as unset, and url simply appends path to what
 * remains.
 */
package com.tortenex.common.net

/**
 * The one server setting: the Java system property "ntmu.server" (e.g. http://127.0.0.1:8080),
 * which a run or a test sets to point the API, sign, callback, upload and download addresses at
 * the stand-in server. Unset, every address stays as written.
 */
object ServerAddress {

    const val PROPERTY = "ntmu.server"

    /** The setting, or null when it is unset. */
    @JvmStatic
    fun server(): String? = System.getProperty(PROPERTY)?.trimEnd('/')?.ifEmpty { null }

    /** written when the setting is unset, else the setting followed by path. */
    @JvmStatic
    fun url(written: String, path: String): String = server()?.plus(path) ?: written
}
