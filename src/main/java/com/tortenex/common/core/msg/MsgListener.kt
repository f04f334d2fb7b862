/*
 * Contract for a listener that says which IDs it handles and receives C2CMsgBean messages.
 */
package com.tortenex.common.core.msg

import com.tortenex.common.bean.event.C2CMsgBean

interface MsgListener {

    fun shouldHandle(id: String): Boolean

    fun onMessage(message: C2CMsgBean)
}
