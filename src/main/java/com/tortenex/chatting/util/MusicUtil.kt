/*
 * Keeps one cached song list in memory: scanLocalMusic fills it from a background query and
 * replaces it on the main thread, and the getters and delete read or edit that cache. Since the
 * swap and the callback run together on the main looper, callers on the main thread never see a
 * half-filled list.
 */
package com.tortenex.chatting.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.tortenex.chatting.bean.db.MusicBean

/**
 * The device's songs (MediaStore audio), scanned off the main thread and kept for the session.
 * Lists handed out are copies: a caller may change its own.
 */
object MusicUtil {

    private val localMusic = ArrayList<MusicBean>()

    interface ScanMusicCallback {
        fun onScanFinished(musicList: ArrayList<MusicBean>)
    }

    fun getLocalMusicList(): ArrayList<MusicBean> = ArrayList(localMusic)

    /**
     * Null when no scan has finished yet or the id is not in the list.
     */
    fun getMusicById(id: Long): MusicBean? = localMusic.firstOrNull { it.musicId == id }

    /** Takes the song off the list (the file stays). */
    fun delete(id: Long) {
        localMusic.removeAll { it.musicId == id }
    }

    fun scanLocalMusic(ctx: Context?, cb: ScanMusicCallback) {
        // A null context makes the scan do nothing, and the callback is never called.
        val resolver = ctx?.applicationContext?.contentResolver ?: return
        Thread {
            val list = ArrayList<MusicBean>()
            // Only rows flagged as music, sorted by title; a null cursor leaves the list empty.
            resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID),
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)?.use { cursor ->
                while (cursor.moveToNext()) {
                    // Null columns become empty strings; the album art is a URI built from the
                    // album id.
                    list.add(MusicBean(cursor.getLong(0), cursor.getString(1) ?: "", cursor.getString(2) ?: "",
                            cursor.getString(3) ?: "", "content://media/external/audio/albumart/" + cursor.getLong(4)))
                }
            }
            Handler(Looper.getMainLooper()).post {
                localMusic.clear()
                localMusic.addAll(list)
                cb.onScanFinished(ArrayList(list))
            }
        }.start()
    }
}
