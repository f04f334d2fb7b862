/*
 * Mutable fields with defaults; object is backticked since it is a Kotlin keyword.
 */
package com.tortenex.common.bean

/**
 * The JSON body the OSS callback hands on to the server after an upload.
 */
class OSSCallBackParamBean {
    var bucket: String = ""
    var `object`: String = ""
    var mimeType: String = ""
    var size: Long = 0
    var uid: String = ""
}
