package com.tortenex.chatting.bean

/**
 * The room's managers.
 */
data class ManagerInfoBean(val list: ArrayList<UserInfo>)
