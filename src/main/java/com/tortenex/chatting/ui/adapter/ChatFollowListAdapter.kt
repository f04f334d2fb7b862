/*
 * Renders a list of ChatListBean chat rooms as RecyclerView rows and joins the room a user taps.
 * Callers fill the list through setItems or addItems, after which the RecyclerView inflates rows
 * in onCreateViewHolder and fills them through ViewHolder.bind. A tap shows a loading dialog, gets
 * a chat helper from ChattingLib for the activity's application and asks it to join that room, and
 * the join callback closes the dialog.
 */
package com.tortenex.chatting.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.ChatListBean
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.common.core.dialog.LoadingDialog
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.ToastUtil

class ChatFollowListAdapter(context: Activity) : RecyclerView.Adapter<ChatFollowListAdapter.ViewHolder>() {

    /**
     * Backing list for every row. setItems swaps the reference, so after it this is the caller's
     * own list and addItems appends into it.
     */
    private var items = ArrayList<ChatListBean>()
    private val activity: Activity = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.chatting_item_chat_follow_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = items[position]
        holder.bind(bean)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(newItems: ArrayList<ChatListBean>) {
        this.items = newItems
        // Redraws every row because the change is not tracked by position.
        notifyDataSetChanged()
    }

    fun addItems(newItems: ArrayList<ChatListBean>) {
        this.items.addAll(newItems)
        notifyDataSetChanged()
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(bean: ChatListBean) {
            itemView.findViewById<TextView>(R.id.chat_name).text = bean.chat_room_name
            itemView.findViewById<TextView>(R.id.chat_host_nick).text = bean.chat_host_nick
            // With chat_online_num 12 the text reads 12人在线.
            itemView.findViewById<TextView>(R.id.online_num).text = "${bean.chat_online_num}人在线"
            // Both branches set visibility because rows are recycled. A value of 0 hides the lock
            // marker and any other value, such as 1, shows it.
            if (bean.locked == 0) {
                itemView.findViewById<TextView>(R.id.room_locked).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.room_locked).visibility = View.VISIBLE
            }
            ImgUtil.loadRounded(itemView.context, bean.chat_room_icon, itemView.findViewById(R.id.chat_icon))
            ImgUtil.load(itemView.context, bean.chat_label, itemView.findViewById(R.id.chat_lable))

            // Set again on each bind so a recycled row joins the room of the bean it now shows,
            // not the one it showed before.
            itemView.setOnClickListener {
                val loadingDialog = LoadingDialog(it.context)
                loadingDialog.show()
                ChattingLib.getChatHelperOrBind(activity.application, true)?.joinChat(
                        activity, bean.chat_room_id, object : ChatService.JoinChatCallBack {
                    override fun onJoined() {
                        loadingDialog.dismiss()
                    }

                    override fun onJoinFailed(msg: String) {
                        ToastUtil.showMessage(itemView.context, msg)
                        loadingDialog.dismiss()
                    }

                }) ?: loadingDialog.dismiss()
            }

        }

    }
}
