package com.tortenex.chatting.bean.db

/**
 * A song of the device's MediaStore audio.
 */
data class MusicBean(
        val musicId: Long,
        val title: String,
        val artist: String,
        val album: String,
        val albumImg: String
)
