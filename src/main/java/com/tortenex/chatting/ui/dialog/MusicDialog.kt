/*
 * Shows a bottom dialog that lists local music and controls playback through
 * ChattingLib.chatHelper. When the view is built, it uses the cached track list or scans for one,
 * and hands that list to the helper. It also restores the last stored track from SPUtil and
 * registers itself as the helper's music callback. After that, the helper's start, pause, resume
 * and select events update the play button and track details. The repeat mode lives in SPUtil and
 * is cycled by its button, and dismissing the dialog unregisters the callback.
 */
package com.tortenex.chatting.ui.dialog

import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.db.MusicBean
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.ui.adapter.MusicAdapter
import com.tortenex.chatting.util.MusicUtil
import com.tortenex.common.core.dialog.BaseBottomDialog
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.SPUtil

import java.util.ArrayList

class MusicDialog : BaseBottomDialog(), ChatService.OnMusicCallBack {

    /**
     * Shown only while a stored or started track is known. Its tag holds that track's musicId as a
     * Long, or 0L when there is none, and onMusicSelected compares against it.
     */
    private lateinit var playLayout:View
    private lateinit var playBtn:TextView
    private lateinit var repeatModeBtn:TextView
    private lateinit var emptyView:TextView
    private lateinit var musicList:RecyclerView
    private lateinit var albumImg:ImageView
    private lateinit var musicArtist:TextView
    private lateinit var musicTitle:TextView
    private lateinit var musicAlbum:TextView

    override fun getLayoutRes() = R.layout.chatting_dialog_music

    override fun initContentView(v: View) {
        v.findViewById<View>(R.id.refresh_btn).setOnClickListener {
            scanMusic()
        }
        v.findViewById<View>(R.id.volume_btn).setOnClickListener {
            openVolumeDialog()
        }
        musicList = v.findViewById(R.id.music_list)
        musicList.setLayoutManager(LinearLayoutManager(getContext()))
        albumImg = v.findViewById(R.id.album_img)
        musicTitle = v.findViewById(R.id.music_title)
        musicArtist = v.findViewById(R.id.music_artist)
        musicAlbum = v.findViewById(R.id.music_album)
        playLayout = v.findViewById(R.id.play_layout)
        playBtn = v.findViewById(R.id.play_btn)
        repeatModeBtn = v.findViewById(R.id.repeat_mode_btn)
        emptyView = v.findViewById(R.id.empty_view)
        // Stored values map 0 to repeat all, 1 to random and 2 to repeat once. Any other value
        // leaves the button's default background.
        when (SPUtil.default.getInt("config_music_repeat_mode",0)){
            0 -> repeatModeBtn.setBackgroundResource(R.drawable.chatting_repeat_all)
            2 -> repeatModeBtn.setBackgroundResource(R.drawable.chatting_repeat_once)
            1 -> repeatModeBtn.setBackgroundResource(R.drawable.chatting_repeat_random)
        }
        // Cycle repeat mode: all -> random -> once -> all
        v.findViewById<View>(R.id.repeat_mode_btn).setOnClickListener {
            when (SPUtil.default.getInt("config_music_repeat_mode",0)){
                0 -> {
                    SPUtil.default.putInt("config_music_repeat_mode",1)
                    repeatModeBtn.setBackgroundResource(R.drawable.chatting_repeat_random)
                }
                1 -> {
                    SPUtil.default.putInt("config_music_repeat_mode",2)
                    repeatModeBtn.setBackgroundResource(R.drawable.chatting_repeat_once)
                }
                2 -> {
                    SPUtil.default.putInt("config_music_repeat_mode",0)
                    repeatModeBtn.setBackgroundResource(R.drawable.chatting_repeat_all)
                }
            }
        }
        // This local shadows the musicList field. A cached list is used when present, and only an
        // empty one starts a fresh scan.
        val musicList = MusicUtil.getLocalMusicList()
        if (musicList.isEmpty()){
            scanMusic()
        }else{
            updateMusicList(musicList)
        }
        // Registered before the play state is read, so later start, pause and resume events reach
        // this dialog. onDismiss removes it again.
        ChattingLib.chatHelper.setMusicCallBack(this)
        // When no track is found for the stored id, the play layout is hidden and its tag is set
        // to 0L, so the Long cast in onMusicSelected still holds.
        val musicBean = MusicUtil.getMusicById(SPUtil.default.getLong("config_music_id",0L))
        if (musicBean == null){
            playLayout.visibility = View.GONE
            playLayout.tag = 0L
        }else{
            playLayout.visibility = View.VISIBLE
            playLayout.tag = musicBean.musicId
            if (ChattingLib.chatHelper.isMusicActive){
                playBtn.setBackgroundResource(R.drawable.chatting_music_pause)
            }else{
                playBtn.setBackgroundResource(R.drawable.chatting_music_play)
            }
            musicArtist.text = musicBean.artist
            musicTitle.text = musicBean.title
            musicAlbum.text = musicBean.album
            ImgUtil.loadCircle(context!!,musicBean.albumImg,albumImg)
        }
        // If the helper has no current track, the track loaded above is started. That captured
        // value is not updated by onMusicStart, and when it is null the tap does nothing.
        // Otherwise the tap toggles pause and resume according to isMusicActive.
        v.findViewById<View>(R.id.play_btn).setOnClickListener {
            if (ChattingLib.chatHelper.getMusic() == null){
                if (musicBean != null){
                    ChattingLib.chatHelper.playMusic(musicBean)
                }
            }else{
                if (ChattingLib.chatHelper.isMusicActive){
                    ChattingLib.chatHelper.pauseMusic()
                }else{
                    ChattingLib.chatHelper.resumeMusic()
                }
            }
        }
    }

    /**
     * Skips opening when the fragment has no context.
     */
    private fun openVolumeDialog() {
        val context = getContext()
        if (context != null){
            VolumeDialog(context).show()
        }
    }

    /**
     * The scan result goes through updateMusicList, so both the helper's list and the visible list
     * are replaced.
     */
    private fun scanMusic() {
        MusicUtil.scanLocalMusic(getContext(),object : MusicUtil.ScanMusicCallback{
            override fun onScanFinished(musicList: ArrayList<MusicBean>) {
                updateMusicList(musicList)
            }
        })
    }

    /**
     * The list is handed to the chat helper even when it is empty. An empty list shows the empty
     * view and hides the RecyclerView; a non-empty one shows the RecyclerView again.
     */
    private fun updateMusicList(musicList: ArrayList<MusicBean>) {
        ChattingLib.chatHelper.setMusicList(musicList)
        if (musicList.size == 0){
            emptyView.visibility = View.VISIBLE
            this.musicList.visibility = View.GONE
        }else{
            this.musicList.adapter = MusicAdapter(musicList)
            this.musicList.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Ignored when the track is null or the dialog is not showing. Otherwise it fills the play
     * layout as initContentView does and switches the button to the pause icon.
     */
    override fun onMusicStart(musicBean: MusicBean?) {
        if (musicBean != null
                && dialog != null
                && dialog.isShowing){
            musicArtist.text = musicBean.artist
            musicTitle.text = musicBean.title
            musicAlbum.text = musicBean.album
            playLayout.visibility = View.VISIBLE
            playLayout.tag = musicBean.musicId
            ImgUtil.loadCircle(context!!,musicBean.albumImg,albumImg)
            playBtn.setBackgroundResource(R.drawable.chatting_music_pause)
        }
    }

    override fun onMusicResumed() {
        playBtn.setBackgroundResource(R.drawable.chatting_music_pause)
    }

    override fun onMusicPaused() {
        playBtn.setBackgroundResource(R.drawable.chatting_music_play)
    }

    override fun onMusicVolumeChanged(current: Int) {

    }

    /**
     * Example: with tag 42 and a selected track whose musicId is 42, the layout is hidden, the tag
     * becomes 0L and config_music_id is reset to 0. Any other id leaves everything unchanged.
     */
    override fun onMusicSelected(musicBean: MusicBean) {
        val tag = playLayout.tag as Long
        if (tag == musicBean.musicId){
            playLayout.visibility = View.GONE
            playLayout.tag = 0L
            SPUtil.default.putLong("config_music_id",0L)
        }
    }

    private fun formatDuration(duration: Long): String {
        val minute = duration / 1000 / 60
        val second = Math.round(((duration - minute * 1000 * 60) / 1000).toFloat())
        return (if (minute < 10) "" + "0" else "") + minute.toString() + ":" + (if (second < 10) "0" else "") + second
    }

    /**
     * Unregisters the callback so the helper stops updating this dialog's views after it closes.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        ChattingLib.chatHelper.clearMusicCallBack()
    }

}
