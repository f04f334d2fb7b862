/*
 * Generic envelope; data is nullable, so even a success may carry no payload.
 */
package com.tortenex.common.net

/**
 * The envelope of every answer: code 0 is success, data the payload, page the paging of a list.
 */
class Data<T> {
    var code: Int = 0
    var msg: String = ""
    var data: T? = null
    var page: Page = Page()

    class Page {
        var current: Int = 0
        var last: Int = 0
    }
}
