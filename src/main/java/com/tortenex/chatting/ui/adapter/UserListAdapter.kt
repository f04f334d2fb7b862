/*
 * Renders users as rows showing ID, nickname, age, signature, a circular avatar and two status
 * markers, and hands each tap to a UserClickListener with the tapped view and its UserInfo. Gender
 * picks the age badge's background and icon, and the status and speak fields show or hide the
 * markers. Every view is looked up with findViewById on each bind.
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
import com.tortenex.chatting.ui.callback.UserClickListener
import com.tortenex.common.util.ImgUtil

class UserListAdapter(list: ArrayList<UserInfo>, listener: UserClickListener) : RecyclerView.Adapter<UserListAdapter.ViewHolder>() {
    private var users: ArrayList<UserInfo> = list
    private var listener: UserClickListener = listener

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(users[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatting_item_user_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(bean: UserInfo) {
            itemView.findViewById<TextView>(R.id.user_id).text = "ID:${bean.good_number}"
            itemView.findViewById<TextView>(R.id.user_age).text = "${bean.age}"
            itemView.findViewById<TextView>(R.id.user_sign).text = bean.signature
            // Gender 1 selects the man background and icon; every other value, including 0, falls
            // to the women variants.
            itemView.findViewById<TextView>(R.id.user_age).setBackgroundResource(if (bean.gender == 1) R.drawable.chatting_sex_man_bg else R.drawable.chatting_sex_women_bg)
            itemView.findViewById<TextView>(R.id.user_age).setCompoundDrawablesWithIntrinsicBounds(if (bean.gender == 1) R.drawable.chatting_sex_man else R.drawable.chatting_sex_women, 0, 0, 0)
            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // it shows. Status 0 hides the mic marker and any other value shows it; speak controls
            // user_status the same way.
            itemView.findViewById<TextView>(R.id.mic_status).visibility = if (bean.status == 0) View.INVISIBLE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.user_status).visibility = if (bean.speak == 0) View.INVISIBLE else View.VISIBLE
            ImgUtil.loadCircle(
                    itemView.context.applicationContext,
                    bean.face,
                    itemView.findViewById<ImageView>(R.id.user_icon)
            )
            itemView.findViewById<TextView>(R.id.user_nick).text = bean.nickname
            itemView.setOnClickListener {
                listener.onUserClick(it, bean)
            }
        }
    }
}
