/*
 * Carries a release's version code and download address for comparison.
 */
package com.tortenex.user.bean

data class VersionBean(val code: Int, val download_url: String)
