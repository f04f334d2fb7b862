/*
 * Shows a blacklist of users, one row each, with a delete button that asks the server through
 * NetService.blackRemove to take that user off the list. The adapter holds the list given to its
 * constructor, not a copy. A successful removal deletes that entry from the list and redraws all
 * rows, so the caller's list changes too. Failures only show the server's message, and the row
 * stays.
 */
package com.tortenex.chatting.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.net.NetService
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.net.Callback
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.ToastUtil

/**
 * The only constructor needs the list up front, because users has no default value.
 */
class BlackListAdapter : RecyclerView.Adapter<BlackListAdapter.ViewHolder> {

    private var users: ArrayList<UserInfo>

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)

    }


    constructor(list: ArrayList<UserInfo>) {
        users = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: UserInfo) {
            // good_number is shown after an "ID:" prefix. Removal, however, sends user_id, so the
            // two need not match.
            itemView.findViewById<TextView>(R.id.user_id).text = "ID:${bean.good_number}"
            // The age view shows only the number, and its badge background and left icon are both
            // chosen by gender. Any value other than 1 gets the women resources.
            itemView.findViewById<TextView>(R.id.user_age).text = "${bean.age}"
            itemView.findViewById<TextView>(R.id.user_sign).text = bean.signature
            itemView.findViewById<TextView>(R.id.user_age).setBackgroundResource(if (bean.gender == 1) R.drawable.chatting_sex_man_bg else R.drawable.chatting_sex_women_bg)

            itemView.findViewById<TextView>(R.id.user_age).setCompoundDrawablesWithIntrinsicBounds(if (bean.gender == 1) R.drawable.chatting_sex_man else R.drawable.chatting_sex_women, 0, 0, 0)
            ImgUtil.loadCircle(itemView.context.applicationContext, bean.face, itemView.findViewById<ImageView>(R.id.user_icon))
            itemView.findViewById<TextView>(R.id.user_nick).text = bean.nickname
            itemView.findViewById<TextView>(R.id.delete_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // user_id is sent as its decimal string.
                    NetService.getInstance(v.context).blackRemove(bean.user_id.toString(), object : Callback<BaseBean> {
                        override fun onSuccess(nextPage: Int, result: BaseBean, code: Int) {
                            // Removes the first entry equal to bean, then redraws every row. If
                            // two taps both succeed, the second remove finds nothing and leaves
                            // the list as it is.
                            users.remove(bean)
                            notifyDataSetChanged()
                        }

                        override fun isAlive(): Boolean {
                            // The result is applied whenever it arrives, because this callback
                            // never reports itself as no longer alive.
                            return true
                        }

                        override fun onError(msg: String, throwable: Throwable, code: Int) {
                            // Uses the clicked view's context for the toast, since the adapter
                            // holds no context of its own.
                            ToastUtil.showMessage(v.context, msg)
                        }
                    })
                }
            })
        }

    }

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_black_list, parent, false)
        return ViewHolder(view)
    }


    private fun bindItem(holder: ViewHolder, position: Int) {
        val bean: UserInfo = users[position]
        holder.bind(bean)
    }


}
