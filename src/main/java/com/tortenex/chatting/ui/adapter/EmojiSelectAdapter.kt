/*
 * Lists emoji groups as small icons and paints the group whose isSelect flag is set grey, and the
 * others white. The first group starts selected, and selectGroup moves the flag to one index and
 * redraws every row. A tap only reports the group and its position to the EmojiDialog callback,
 * which decides what happens next.
 */
package com.tortenex.chatting.ui.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.EmojiGroupBean
import com.tortenex.chatting.ui.dialog.EmojiDialog
import com.tortenex.common.util.ImgUtil

class EmojiSelectAdapter(emojiGroup: List<EmojiGroupBean>, callback: EmojiDialog.EmojiCallback) : RecyclerView.Adapter<EmojiSelectAdapter.ViewHolder>() {
    //init  语句就是初始化语句，里面的内容会在类创建的时候执行，构造器 也是
    val groups: List<EmojiGroupBean> = emojiGroup
    val callback: EmojiDialog.EmojiCallback = callback

    init {
        // Requires a non-empty list: groups[0] on an empty list throws IndexOutOfBoundsException
        // as soon as the adapter is built.
        groups[0].isSelect = true
    }

    override fun getItemCount() = groups.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(groups[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_select_emoji, parent, false)
        return ViewHolder(view)
    }

    /**
     * Clears every flag except the one at selected. For example, selected = 2 with four groups
     * leaves only index 2 true. An index outside 0 until size leaves no group selected. The full
     * refresh repaints every background.
     */
    fun selectGroup(selected: Int) {
        groups.forEachIndexed { index, bean ->
            if (index == selected) {
                bean.isSelect = true
            } else {
                bean.isSelect = false
            }
        }
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bean: EmojiGroupBean, position: Int) {
            ImgUtil.loadBitmap(itemView.context.applicationContext, bean.emoji_group_icon, itemView.findViewById<ImageView>(R.id.emoji_mini_icon))
            if (bean.isSelect) {
                itemView.findViewById<ConstraintLayout>(R.id.item_content).setBackgroundColor(Color.parseColor("#CCCCCC"))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.item_content).setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            itemView.setOnClickListener {
                callback.onEmojiSelected(bean, position)
            }

        }
    }
}
