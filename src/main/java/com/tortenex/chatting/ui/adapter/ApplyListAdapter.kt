/*
 * Lists pending mic requests, one row per user, each with agree and deny buttons. updateList swaps
 * in a new list. Each button sends the decision through ChattingLib.chatHelper.handleMicApply, and
 * only a successful reply removes that user's row and redraws the whole list. The adapter works on
 * the very list it was last given, so removals also show in the caller's list.
 */
package com.tortenex.chatting.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.common.util.ImgUtil

class ApplyListAdapter : RecyclerView.Adapter<ApplyListAdapter.ViewHolder>() {

    /**
     * Starts empty, so the adapter shows no rows until updateList is called.
     */
    private var users = ArrayList<UserInfo>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return createItemViewHolder(parent, viewType)
    }

    /**
     * Keeps the given reference rather than a copy, and a full notifyDataSetChanged redraws every
     * row.
     */
    fun updateList(list: ArrayList<UserInfo>) {
        users = list
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return users.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: UserInfo, position: Int) {
            // recharge_residue goes into the label text unformatted.
            itemView.findViewById<TextView>(R.id.user_coin).text = "账户余额：${bean.recharge_residue}钻"
            ImgUtil.loadCircle(itemView.context.applicationContext, bean.face, itemView.findViewById<ImageView>(R.id.user_icon))
            // Any gender other than 1, including 0 or unknown values, shows the women badge.
            itemView.findViewById<TextView>(R.id.user_sex).setBackgroundResource(if (bean.gender == 1) R.drawable.chatting_sex_man else R.drawable.chatting_sex_women)
            itemView.findViewById<TextView>(R.id.user_age).text = "${bean.age}岁"
            itemView.findViewById<TextView>(R.id.user_nick).text = bean.nickname
            itemView.findViewById<TextView>(R.id.agree_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // handleMicApply takes 0 to agree and 1 to deny. The row is removed only on
                    // onSuccess. onFailure does nothing, so the row stays.
                    ChattingLib.chatHelper.handleMicApply(v.context, 0, bean, object : ChatService.BaseCallBack {
                        override fun onSuccess() {
                            users.remove(bean)
                            notifyDataSetChanged()
                        }

                        override fun onFailure(msg: String) {

                        }
                    })
                }
            })
            // Follows the same flow as the agree button but passes 1, so success also removes the
            // row and a failure leaves it in place.
            itemView.findViewById<TextView>(R.id.deny_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    ChattingLib.chatHelper.handleMicApply(v.context, 1, bean, object : ChatService.BaseCallBack {
                        override fun onSuccess() {
                            // remove drops the first entry equal to bean, so how UserInfo defines
                            // equality decides which row goes.
                            users.remove(bean)
                            notifyDataSetChanged()
                        }

                        override fun onFailure(msg: String) {

                        }
                    })
                }
            })

        }
    }

    /**
     * viewType is not used, because every row inflates the same chatting_item_apply layout.
     */
    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_apply, parent, false)
        return ViewHolder(view)
    }


    private fun bindItem(holder: ViewHolder, position: Int) {
        val bean: UserInfo = users[position]
        holder.bind(bean, position)
    }


}
