/*
 * Answer carrying one popularity count, as HostInfoBean also holds.
 */
package com.tortenex.chatting.bean

data class PopularityBean(val popularity_int: Int)
