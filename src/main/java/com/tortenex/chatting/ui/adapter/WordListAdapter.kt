/*
 * Renders chat-room messages in a RecyclerView, choosing one of eight view types from each
 * message's opt and inflating one of five layouts to match. Data flows from the messages list
 * through getItemViewType and createItemViewHolder to ViewHolder.bindMessage. That method fills
 * views directly for join, emoji, gift and plain rows. For the other four types it fills a single
 * TextView with styled text from buildSpannable. Every tap on a name or avatar goes to the
 * UserClickListener passed to the constructor, with the tapped view and the matching UserInfo.
 */
package com.tortenex.chatting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tortenex.chatting.R
import com.tortenex.chatting.bean.MsgBean
import com.tortenex.chatting.bean.MsgType
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.ui.callback.UserClickListener
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.LogUtil

/**
 * Both inner classes read context and listener from this adapter, so every holder and every name
 * span reports to the listener the adapter was built with.
 */
class WordListAdapter(private val context: Context, private var listener: UserClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Source of every row: getItemCount, getItemViewType and bindMessage all index it by adapter
     * position, so its order is the display order.
     */
    var messages = ArrayList<MsgBean>()

    /**
     * View-type codes returned by getItemViewType and compared in createItemViewHolder and
     * bindMessage; they only have to be distinct from one another.
     */
    private var normalType = 0
    private var joinType = 1
    private var banUserWordType = 2// 禁言的语句
    private var giftType = 3// 礼物
    private var noticeType = 4// 公告
    private var officeMsgType = 5 //官方信息
    private var emojiType = 6 //表情
    private var roomCollectType = 7 //房间收藏

    /**
     * Indexed directly by emoji_result, so a result of 0 shows the point_1 face and only results 0
     * through 5 map to an image.
     */
    private val diceImages = intArrayOf(
            R.drawable.chatting_dice_point_1,
            R.drawable.chatting_dice_point_2,
            R.drawable.chatting_dice_point_3,
            R.drawable.chatting_dice_point_4,
            R.drawable.chatting_dice_point_5,
            R.drawable.chatting_dice_point_6
    )


    /**
     * Ten images indexed 0 through 9, so a result maps to the image of the same digit.
     */
    private val ballImages = intArrayOf(
            R.drawable.chatting_ball_point_0,
            R.drawable.chatting_ball_point_1,
            R.drawable.chatting_ball_point_2,
            R.drawable.chatting_ball_point_3,
            R.drawable.chatting_ball_point_4,
            R.drawable.chatting_ball_point_5,
            R.drawable.chatting_ball_point_6,
            R.drawable.chatting_ball_point_7,
            R.drawable.chatting_ball_point_8,
            R.drawable.chatting_ball_point_9
    )


    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller makes to it later
     * show up on the next redraw; every row is then redrawn.
     */
    fun replaceMessages(msgBean: ArrayList<MsgBean>) {
        messages = msgBean
        notifyDataSetChanged()
    }

    /**
     * Appends into whichever list is current, including one handed in through replaceMessages,
     * then redraws every row rather than only the new range.
     */
    fun addMessages(msgBean: ArrayList<MsgBean>) {
        messages.addAll(msgBean)
        notifyDataSetChanged()
    }

    fun getMessageList(): ArrayList<MsgBean> {
        return messages
    }

    /**
     * RecyclerView stores this result as the holder's itemViewType, which bindMessage reads back.
     * An opt matching none of the seven cases falls through to normalType.
     */
    override fun getItemViewType(position: Int): Int {
        when (getMessageList()[position].opt) {
            MsgType.JOIN_CHAT -> return joinType
            MsgType.BAN_USER_WORD -> return banUserWordType
            MsgType.GIFT -> return giftType
            MsgType.NOTICE -> return noticeType
            MsgType.OFFICE_MSG -> return officeMsgType
            MsgType.EMOJI -> return emojiType
            MsgType.ROOM_COLLECT -> return roomCollectType
        }
        return normalType
    }


    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, viewType)
    }

    /**
     * The cast holds because createItemViewHolder is the only factory here and it returns this
     * adapter's ViewHolder for every view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as ViewHolder, position)
    }

    /**
     * Ban, notice, official and room-collect rows share the word-list layout because each of them
     * shows one TextView of spannable text; unmatched types get the normal layout.
     */
    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (viewType == joinType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_join_list, parent, false)
        } else if (viewType == banUserWordType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
        } else if (viewType == giftType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_gift_list, parent, false)
        } else if (viewType == noticeType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
        } else if (viewType == officeMsgType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
        } else if (viewType == emojiType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_emoji_list, parent, false)
        } else if (viewType == roomCollectType) {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_word_list, parent, false)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_normal_list, parent, false)
        }
        return ViewHolder(view)
    }

    fun bindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindMessage(position)
    }


    override fun getItemCount(): Int {
        return messages.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Branches on the stored view type rather than re-reading opt, so the ids looked up belong
         * to the layout inflated for that type. A recycled holder still shows the last row bound
         * to it, so each branch must set every view it uses.
         */
        fun bindMessage(position: Int) {
            val type = itemViewType
            if (type == banUserWordType || type == noticeType || type == officeMsgType || type == roomCollectType) {
                val textView = itemView.findViewById<TextView>(R.id.name)
                // A ClickableSpan only receives taps when its TextView has a link movement method;
                // without this line the name spans from buildSpannable would not respond.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.text = buildSpannable(messages[position])
            } else if (type == joinType) {
                val userNickTv = itemView.findViewById<TextView>(R.id.user_nick_tv)
                userNickTv.text = messages[position].fromUserInfo.nickname + " 进入房间"

                // The whole row is the tap target. The sender's UserInfo is read from messages
                // when the tap happens, at the position captured during binding.
                itemView.setOnClickListener { v -> listener.onUserClick(v, messages[position].fromUserInfo) }
            } else if (type == emojiType) {
                // Emoji rows require emojiBean; a message of this type without one throws here.
                val emojiBean = messages[position].emojiBean!!
                // An emoji_id of 35 selects the ball images and any other id selects the dice.
                // getOrNull turns an out-of-range index into null. With dice, a result of 6 gives
                // null, while with balls it shows ball_point_6.
                val images = if (emojiBean.emoji_id == 35) ballImages else diceImages
                val emojiIv = itemView.findViewById<ImageView>(R.id.emoji_iv)
                val imageRes = images.getOrNull(emojiBean.emoji_result)
                if (imageRes != null) {
                    emojiIv.setImageResource(imageRes)
                } else {
                    // Clears the image so a recycled holder does not keep the face from an earlier
                    // message.
                    emojiIv.setImageDrawable(null)
                }
                val textView = itemView.findViewById<TextView>(R.id.nick_tv)
                textView.text = messages[position].fromUserInfo.nickname
                textView.setOnClickListener { v -> listener.onUserClick(v, messages[position].fromUserInfo) }

            } else if (type == giftType) {
                itemView.findViewById<TextView>(R.id.from_username_tv).text = messages[position].fromUserInfo.nickname
                itemView.findViewById<TextView>(R.id.to_username_tv).text = messages[position].toUserInfo.nickname
                // Logs the raw content at warning level each time a gift row is bound.
                LogUtil.logWarning(messages[position].content)
                // Gift rows require giftBean and throw without it.
                val giftBean = messages[position].giftBean!!
                ImgUtil.load(context, giftBean.giftIcon, itemView.findViewById<ImageView>(R.id.gift_iv))
                // Prints the count after an asterisk, so a giftNum of 3 reads *3.
                itemView.findViewById<TextView>(R.id.gift_num_tv).text = "*" + giftBean.giftNum

                itemView.findViewById<TextView>(R.id.from_username_tv).setOnClickListener { v -> listener.onUserClick(v, messages[position].fromUserInfo) }
                itemView.findViewById<TextView>(R.id.to_username_tv).setOnClickListener { v -> listener.onUserClick(v, messages[position].toUserInfo) }
            } else {
                val face = messages[position].fromUserInfo.face
                val userHeaderIv = itemView.findViewById<ImageView>(R.id.user_header_iv)
                ImgUtil.loadCircle(context, face, userHeaderIv)

                val userNickTv = itemView.findViewById<TextView>(R.id.user_nick_tv)
                userNickTv.text = messages[position].fromUserInfo.nickname


                val msgContentTv = itemView.findViewById<TextView>(R.id.msg_content_tv)
                msgContentTv.text = messages[position].content


                // Role 0 hides the badge, role 2 shows the owner flag and any other value shows
                // the manager flag. Visibility is set in both branches so a recycled row's badge
                // does not linger.
                if (messages[position].fromUserInfo.user_role == 0) {
                    itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.GONE
                } else {
                    itemView.findViewById<ImageView>(R.id.role_iv).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.role_iv).setImageResource(if (messages[position].fromUserInfo.user_role == 2) R.drawable.chatting_owner_flag else R.drawable.chatting_manager_flag)

                }
                // In normal rows only the avatar reacts to taps; the nickname and content do not.
                userHeaderIv.setOnClickListener { v -> listener.onUserClick(v, messages[position].fromUserInfo) }
            }

        }
    }

    /**
     * Build Spannable
     */
    private fun buildSpannable(bean: MsgBean): SpannableString {
        // Every branch builds its text by concatenation, then places spans by character offsets
        // into that text. Changing a literal such as the colon, a space or a label means changing
        // the matching offsets too.
        val name = bean.fromUserInfo.nickname
        val desc = bean.content


        val targetName = bean.toUserInfo.nickname
        when (bean.opt) {
            MsgType.BAN_USER_WORD -> {
                val reasonSpannable = SpannableString(desc)
                // Colors the whole content red; desc!! throws if content is null.
                reasonSpannable.setSpan(ForegroundColorSpan(Color.parseColor("#F34F4D")), 0, desc!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return reasonSpannable
            }

            MsgType.JOIN_CHAT -> {
                // namePos counts the name plus the one-character full-width colon, so the colon
                // takes the name's color and is part of the tap target. For name Ann and desc hi
                // the text is Ann：hi, with namePos 4 and descPos 6, the full length.
                val namePos = name!!.length + 1
                val descPos = namePos + desc!!.length
                val sBuilder = SpannableString(name + "：" + desc)

                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#F0E198")), 0, namePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#72ABE3")), namePos, descPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(WordClickSpan(bean.fromUserInfo), 0, namePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sBuilder
            }

            MsgType.NOTICE -> {
                // The label 公告 is two characters long, so the background span from 0 to 2 covers
                // only the label. The white foreground covers the label, the space and the
                // content.
                val sBuilder = SpannableString("公告 $desc")
                sBuilder.setSpan(BackgroundColorSpan(Color.parseColor("#ffea7c7c")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), 0, sBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sBuilder
            }
            MsgType.ROOM_COLLECT -> {
                // For the name Ann the text is Ann 收藏了房间, nine characters long. It is white from 0
                // to 3 and yellow from 3 to 9, starting at the space, and only 0 to 3 responds to
                // taps.
                val sBuilder = SpannableString("$name 收藏了房间")
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff")), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FFEC00")), name.length, sBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(WordClickSpan(bean.fromUserInfo), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sBuilder
            }

            MsgType.OFFICE_MSG -> {
                // Colors the whole content yellow; desc!! throws if content is null.
                val sBuilder = SpannableString(desc)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FFEC00")), 0, desc!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sBuilder
            }
            MsgType.GIFT -> {
                // Offsets for "name 送 target desc": fromNamePos ends the sender, the three chars "
                // 送 " run to toNamePos, the target runs to targetEndPos, and descStartPos skips
                // the single space before desc. For "Ann", "Bo" and "x2" the text is "Ann 送 Bo
                // x2", giving 3, 6, 8, 9 and 11, which is the full length.
                val fromNamePos = name!!.length
                val toNamePos = fromNamePos + 3
                val targetEndPos = toNamePos + targetName!!.length
                val descStartPos = targetEndPos + 1
                val descEndPos = descStartPos + desc!!.length
                val sBuilder = SpannableString(name + " 送 " + targetName + " " + desc)

                // Sender and target share one color, and the separator and desc share another. The
                // single space before desc gets no color span. Each name gets its own click span
                // carrying its own UserInfo.
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#F0E198")), 0, fromNamePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#C2E64E")), fromNamePos, toNamePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#F0E198")), toNamePos, targetEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#C2E64E")), descStartPos, descEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(WordClickSpan(bean.fromUserInfo), 0, fromNamePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(WordClickSpan(bean.toUserInfo), toNamePos, targetEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sBuilder
            }

            else -> {
                // Uses the same offsets as JOIN_CHAT, with the name plus colon clickable, but the
                // content is white instead of blue.
                val namePos = name!!.length + 1
                val descPos = namePos + desc!!.length
                val sBuilder = SpannableString(name + "：" + desc)

                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#F0E198")), 0, namePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                sBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), namePos, descPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                sBuilder.setSpan(WordClickSpan(bean.fromUserInfo), 0, namePos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                return sBuilder
            }
        }

    }

    /**
     * A tap on the span's range passes the tapped TextView and the UserInfo captured at
     * construction to the adapter's listener.
     */
    inner class WordClickSpan constructor(private val userInfo: UserInfo) : ClickableSpan() {

        override fun onClick(widget: View) {
            listener.onUserClick(widget, userInfo)
        }

        /**
         * Skipping super skips ClickableSpan's default link color and underline, so the
         * ForegroundColorSpan on the same range sets the name's color. The underline is also
         * switched off explicitly.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

    }

}
