/*
 * Shows emoji items in a RecyclerView, each with an icon loaded through ImgUtil and a caption, and
 * sends the tapped emoji through ChattingLib.chatHelper. Each bind attaches a fresh click
 * listener, so a recycled holder always acts on the bean it currently shows. Tapping while the
 * helper reports no connection only shows a short toast.
 */
package com.tortenex.chatting.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.EmojiItemBean
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.ToastUtil
import java.util.Random

/**
 * The adapter reads emojiBeanList directly, so assigning a new list does not redraw rows on its
 * own; a notify call is still needed.
 */
class EmojiAdapter(var emojiBeanList: List<EmojiItemBean>) : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

    override fun getItemCount() = emojiBeanList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(emojiBeanList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_emoji, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bean: EmojiItemBean) {
            ImgUtil.loadBitmap(itemView.context.applicationContext, bean.emoji_icon, itemView.findViewById<ImageView>(R.id.emoji_icon))
            itemView.findViewById<TextView>(R.id.emoji_text).text = bean.emoji_text
            itemView.setOnClickListener {
                if (ChattingLib.chatHelper.isConnected) {
                    // Only group 1 emoji 1 and emoji 35 get a random emoji_result: 0..5 here and
                    // 0..9 below. Every other emoji is sent without touching it.
                    if (bean.emoji_group_id == 1 && bean.emoji_id == 1) {
                        bean.emoji_result = Random().nextInt(6)
                    } else if (bean.emoji_group_id == 1 && bean.emoji_id == 35) {
                        bean.emoji_result = Random().nextInt(10)
                    }
                    // The random result is written before sending, so the sent bean carries the
                    // new value; the bean is changed in place inside emojiBeanList too.
                    ChattingLib.chatHelper.sendEmoji(bean)
                } else {
                    ToastUtil.showShortToast(itemView.context, "点太快了哦")
                }
            }

        }
    }
}
