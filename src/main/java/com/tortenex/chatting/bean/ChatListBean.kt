package com.tortenex.chatting.bean

/**
 * chat_status and locked are 0/1 int flags; only chat_label has a default value.
 */
data class ChatListBean constructor(
        val chat_host_nick: String, //播主昵称
        val chat_host_uid: Int, //主持人uid
        val chat_online_num: Int, //在线人数
        val chat_room_icon: String, //房间图标
        val chat_room_id: String, //房间号
        val chat_room_name: String, //房间名字
        val chat_status: Int, //房间状态（0包房，1公开）
        val locked: Int, //房间是否锁定（0未锁定 1锁定）
        val chat_label: String = "" //房间标签
)
