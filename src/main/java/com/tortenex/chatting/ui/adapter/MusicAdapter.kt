/*
 * Lists stored music entries by title, artist and album, and drives playback and deletion through
 * ChattingLib.chatHelper and MusicUtil. Tapping a row plays it, or toggles pause and resume when
 * it is already the helper's current track. The adapter keeps the ArrayList the caller passed, so
 * deleting a row also removes it from the caller's list.
 */
package com.tortenex.chatting.ui.adapter

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.db.MusicBean
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.util.MusicUtil

class MusicAdapter(list: ArrayList<MusicBean>) : RecyclerView.Adapter<MusicAdapter.ViewHolder>() {
    private var musicList: ArrayList<MusicBean> = list

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(musicList[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_music, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return musicList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: MusicBean, position: Int) {
            itemView.findViewById<TextView>(R.id.music_title).text = bean.title
            itemView.findViewById<TextView>(R.id.music_artist).text = bean.artist
            itemView.findViewById<TextView>(R.id.music_album).text = bean.album
            itemView.findViewById<Button>(R.id.delete_btn).setOnClickListener {
                // Removal happens in this order: the helper by position, then MusicUtil by
                // musicId, then the local list. A full redraw follows so later rows pick up their
                // new positions on the next bind.
                ChattingLib.chatHelper.deleteMusic(position)
                MusicUtil.delete(bean.musicId)
                musicList.removeAt(position)
                notifyDataSetChanged()
            }

            itemView.findViewById<ConstraintLayout>(R.id.item_content).setOnClickListener {
                val playingMusic = ChattingLib.chatHelper.getMusic()
                // Tracks are matched by musicId rather than by object, so a separate bean for the
                // same track still counts as playing; isMusicActive then picks pause or resume.
                if (playingMusic != null && playingMusic.musicId == bean.musicId) {
                    if (ChattingLib.chatHelper.isMusicActive) {
                        ChattingLib.chatHelper.pauseMusic()
                    } else {
                        ChattingLib.chatHelper.resumeMusic()
                    }
                } else {
                    ChattingLib.chatHelper.playMusic(bean)
                }
            }
        }
    }
}
