/*
 * Data holder bundling host_info, user_host, the mic_list of UserInfo and user_status.
 */
package com.tortenex.chatting.bean

import java.util.ArrayList

data class ChatRoomInfo(
    val host_info: HostInfoBean,
    val user_host: UserInfo,
    val mic_list: ArrayList<UserInfo>,
    val user_status: UserStatusBean
)
