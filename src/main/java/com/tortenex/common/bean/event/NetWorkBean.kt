package com.tortenex.common.bean.event

/**
 * Posted when the IM connection comes (back).
 */
class NetWorkBean(val isConnect: Boolean)
