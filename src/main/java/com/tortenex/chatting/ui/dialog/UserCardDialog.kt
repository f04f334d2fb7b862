/*
 * Shows a profile card for one chat-room user and routes the card's actions to the hosting screen.
 * The caller builds the dialog and calls loadUserInfo, which fetches the user's details and calls
 * show() only when the fetch succeeds. The first show() runs onCreate, which inflates the layout
 * and runs setupViews. setupViews picks which button rows are visible from the viewer's role, sets
 * labels and enabled states from the mic state and the target's flags, and wires every button.
 * Most buttons pass the loaded UserInfo to ClickListener and close the card; following and
 * blacklisting send their own requests.
 */
package com.tortenex.chatting.ui.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.FollowUserBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.net.NetService
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.dialog.CommonDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.ToastUtil
import com.tortenex.user.view.user_homepage.UserHomepageActivity

/**
 * The constructor's context property shadows Dialog's own context. Lambdas below that use
 * this.context or context therefore get the Context passed in here, while getContext() returns the
 * dialog's context.
 */
class UserCardDialog(
        private var context: Context,
        private var chatId: String,
        private var userId: Int,
        private var callback: ClickListener
) : Dialog(context, R.style.common_dialog) {

    /**
     * Callbacks to the hosting screen, each given the loaded UserInfo. banUser gets type 0 from
     * the ban-mic button and 1 from the ban-speech button. joinRoom gets the room id and the
     * target's user_id.
     */
    interface ClickListener {
        fun sendGift(userInfo: UserInfo)
        fun joinRoom(roomId: Int, userId: Int)
        fun report(userInfo: UserInfo)
        fun banUser(userInfo: UserInfo, type: Int)
        fun kickOut(userInfo: UserInfo)
        fun onPrivateChat(userInfo: UserInfo)
        fun inviteToMic(userInfo: UserInfo)
        fun onAtUser(userInfo: UserInfo)
    }

    /**
     * Set again each time the blacklist button is pressed, so it always holds the most recent
     * confirmation dialog.
     */
    lateinit var addBlackDialog: CommonDialog
    /**
     * Read by onCreate and by every click handler, so it must be assigned before the dialog is
     * first shown.
     */
    private lateinit var userInfo: UserInfo

    /**
     * Runs on the first show(). setupViews reads userInfo, so this must not run before
     * loadUserInfo has succeeded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_user_card)
        setupViews(context)
    }

    // The dialog is only shown once the user info has been loaded
    fun loadUserInfo(context: Context) {

        // Looks up the target user within the current chat. On failure the card never appears and
        // only a toast is shown.
        NetService.getInstance(context).getUserInfo(chatId, userId, object : Callback<UserInfo> {
            override fun onSuccess(nextPage: Int, bean: UserInfo, code: Int) {
                // Assigned before show() because show() leads into onCreate, which reads this
                // field.
                userInfo = bean
                this@UserCardDialog.show()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(context, msg)
            }

            // A result is delivered only while the owner is alive: a running BaseActivity, another
            // activity not finishing, or always for an Application. Any other Context type drops
            // every result.
            override fun isAlive(): Boolean {
                // The when can smart-cast context because it is a read-only parameter, not the
                // mutable property of the same name.
                return when (context) {
                    is BaseActivity -> context.isRunning
                    is Activity -> !context.isFinishing
                    is Application -> true
                    else -> false

                }
            }
        })
    }

    /**
     * The branches are checked in order, so the own-card case wins even for a host or manager
     * viewing themselves.
     */
    private fun setupViews(context: Context) {
        // Own card: no management actions
        if (userId == DataHelper.userId) {
            findViewById<View>(R.id.line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btn_layout_1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.btn_layout_2).visibility = View.GONE
            findViewById<TextView>(R.id.report_user).visibility = View.GONE
            findViewById<TextView>(R.id.addblack_user).visibility = View.GONE
        } else if (ChattingLib.chatHelper.isHostRole) {
            findViewById<View>(R.id.line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btn_layout_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btn_layout_2).visibility = View.VISIBLE
        } else if (ChattingLib.chatHelper.isManagerRole) {
            // A manager loses the second button row only when the target's user_role is 2. A host
            // keeps both rows for every target.
            if (userInfo.user_role==2){
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_layout_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_layout_2).visibility = View.GONE
            }else{
                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_layout_1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.btn_layout_2).visibility = View.VISIBLE
            }
        } else {
            findViewById<View>(R.id.line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btn_layout_1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.btn_layout_2).visibility = View.GONE
        }
            // The target's type is reduced to a flag, non-zero meaning true, before it is passed
            // on; the ban-mic update also gets the raw status for its label. Each update reads the
            // current mic state from the chat helper when the card is built and does not refresh
            // it later.
            updateInviteMicButton(ChattingLib.chatHelper.getMicState(),userInfo.user_role,userInfo.type!=0)
        updateBanMicButton(ChattingLib.chatHelper.getMicState(),userInfo.user_role,userInfo.type!=0,userInfo.status)
        updateBanWordButton(ChattingLib.chatHelper.getMicState(),userInfo.user_role,userInfo.speak==0)
        updateKickOutButton(ChattingLib.chatHelper.getMicState(),userInfo.user_role)
        ImgUtil.loadCircle(context, userInfo.face, findViewById<ImageView>(R.id.user_icon))
        // good_number is shown after an "ID:" prefix, not user_id.
        findViewById<TextView>(R.id.user_id).text = "ID:" + userInfo.good_number.toString()
        findViewById<TextView>(R.id.user_local).text = userInfo.city
        findViewById<TextView>(R.id.user_age).text = userInfo.age.toString()
        findViewById<TextView>(R.id.user_sign).text = userInfo.signature
        // A gender of 1 picks the first background and icon; any other value, including 0, picks
        // the second pair.
        findViewById<TextView>(R.id.user_age).setBackgroundResource(if (userInfo.gender == 1) R.drawable.chatting_sex_man_bg else R.drawable.chatting_sex_women_bg)
        findViewById<TextView>(R.id.user_age).setCompoundDrawablesWithIntrinsicBounds(if (userInfo.gender == 1) R.drawable.chatting_sex_man else R.drawable.chatting_sex_women, 0, 0, 0)
        findViewById<TextView>(R.id.user_nick).text = userInfo.nickname
        // The room link appears only when the id is non-zero and the card is not the viewer's own.
        // For example, user_local_room_id 0 hides it for every viewer.
        if (userInfo.user_local_room_id != 0 && userId != DataHelper.userId) {
            findViewById<TextView>(R.id.user_local_room).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.user_local_room).visibility = View.GONE
        }
        if (userInfo.user_room_id != 0 && userId != DataHelper.userId) {
            findViewById<TextView>(R.id.user_room).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.user_room).visibility = View.GONE
        }
        // Only is_follow 1 counts as followed and gets the highlight colour. Any other value shows
        // the plain label in dark text.
        if (userInfo.is_follow == 1) {
            findViewById<TextView>(R.id.follow_someone).text = "已关注"
            findViewById<TextView>(R.id.follow_someone).setTextColor(Color.parseColor("#ea7c7c"))
        } else {
            findViewById<TextView>(R.id.follow_someone).text = "关注"
            findViewById<TextView>(R.id.follow_someone).setTextColor(Color.parseColor("#222222"))
        }


        // The action buttons that close the card after calling back do it only after the callback
        // returns.
        findViewById<TextView>(R.id.send_gift).setOnClickListener {
            callback.sendGift(userInfo)
            dismiss()
        }
        findViewById<TextView>(R.id.at_user).setOnClickListener {
            callback.onAtUser(userInfo)
            dismiss()
        }
        // The card stays open so the button can show the result that requestFollow receives.
        findViewById<TextView>(R.id.follow_someone).setOnClickListener {
            requestFollow(findViewById<TextView>(R.id.follow_someone), userInfo.user_id)
        }
        // Opens private chat through an ARouter path, not the callback. The user id is passed as a
        // string extra.
        findViewById<TextView>(R.id.send_msg).setOnClickListener {
            ARouter.getInstance()
                    .build("/chatting/privatechat")
                    .withString("CHAT_ID", userInfo.user_id.toString())
                    .withString("FROM_USER_NICKNAME",userInfo.nickname)
                    .withString("FROM_USER_AVTER",userInfo.face)
                    .navigation()
            dismiss()

        }
        findViewById<TextView>(R.id.visit_homepage).setOnClickListener {
            // Uses the constructor's Context to start the activity. The user id is sent as a
            // string.
            val intent = Intent(this.context, UserHomepageActivity::class.java)
            intent.putExtra("user_id", userInfo.user_id.toString())
            this.context.startActivity(intent)
            dismiss()
        }
        findViewById<TextView>(R.id.user_room).setOnClickListener {
            // The room id is compared as text with chatId. For example, user_room_id 1024 and
            // chatId "1024" only show a toast and leave the card open.
            if (userInfo.user_room_id.toString() == chatId) {
                ToastUtil.showShortToast(context, "您已在该房间")
            } else {
                callback.joinRoom(userInfo.user_room_id, userInfo.user_id)
                dismiss()
            }

        }
        findViewById<TextView>(R.id.user_local_room).setOnClickListener {
            if (userInfo.user_local_room_id.toString() == chatId) {
                ToastUtil.showShortToast(context, "您已在该房间")
            } else {
                callback.joinRoom(userInfo.user_local_room_id, userInfo.user_id)
                dismiss()
            }

        }
        findViewById<TextView>(R.id.report_user).setOnClickListener {
            callback.report(userInfo)
            dismiss()
        }
        // Opens a confirmation dialog instead of closing the card.
        findViewById<TextView>(R.id.addblack_user).setOnClickListener {
            showAddBlackDialog(userInfo.user_id)

        }
        findViewById<TextView>(R.id.invite_to_mic).setOnClickListener {
            callback.inviteToMic(userInfo)
            dismiss()
        }
        findViewById<TextView>(R.id.ban_user_mic).setOnClickListener {
            callback.banUser(userInfo,0)
            dismiss()

        }
        findViewById<TextView>(R.id.ban_user_word).setOnClickListener {
            callback.banUser(userInfo,1)
            dismiss()
        }
        findViewById<TextView>(R.id.kick_out).setOnClickListener {
            callback.kickOut(userInfo)
            dismiss()
        }
    }

    /**
     * When micState is 0 the label stays as the layout defines it. For any other mic state, status
     * picks between the two labels, so a non-zero type gives the first one.
     */
    private fun updateInviteMicButton(micState: Int, userRole: Int,status:Boolean){
        if (micState == 0) {
        } else {
            if (status) {
                //显示下麦
                findViewById<TextView>(R.id.invite_to_mic).text = "下麦"
            } else {
                findViewById<TextView>(R.id.invite_to_mic).text = "抱麦"
            }
        }
    }
    /**
     * Only mic states 1 and 2 change the button. Under state 1, role 0 depends on status, role 1
     * always disables, and other roles leave the button untouched. Under state 2 only status
     * matters. For example, state 1, role 0, type 3 gives status true, so the button is enabled,
     * drawn in dark text, and labelled from banState.
     */
    private fun updateBanMicButton(micState: Int, userRole: Int,status: Boolean,banState:Int) {
        when (micState) {
            0 -> {
            }
            1 -> {
                when (userRole) {
                    0 -> {
                        if(!status){
                          findViewById<TextView>(R.id.ban_user_mic).isEnabled = false
                          findViewById<TextView>(R.id.ban_user_mic).setTextColor(Color.parseColor("#999999"))
                        }else{
                            findViewById<TextView>(R.id.ban_user_mic).isEnabled = true
                            findViewById<TextView>(R.id.ban_user_mic).setTextColor(Color.parseColor("#222222"))
                            updateBanMicText(banState)
                        }
                    }
                    1 -> {
                        findViewById<TextView>(R.id.ban_user_mic).setTextColor(Color.parseColor("#999999"))
                        findViewById<TextView>(R.id.ban_user_mic).isEnabled = false
                    }
                }
            }
            2 -> {
                if(!status){
                    findViewById<TextView>(R.id.ban_user_mic).isEnabled = false
                    findViewById<TextView>(R.id.ban_user_mic).setTextColor(Color.parseColor("#999999"))
                }else {
                    findViewById<TextView>(R.id.ban_user_mic).isEnabled = true
                    findViewById<TextView>(R.id.ban_user_mic).setTextColor(Color.parseColor("#222222"))
                    updateBanMicText(banState)
                }
            }
        }
    }

    /**
     * Ban states 0 and 1 show the same label and state 2 shows the other. Any other value leaves
     * the text unchanged.
     */
    private fun updateBanMicText(banMicState:Int){
        when(banMicState){
            0-> {
                //禁麦
                findViewById<TextView>(R.id.ban_user_mic).text = "禁麦"
            }
            1 -> {
                findViewById<TextView>(R.id.ban_user_mic).text = "禁麦"
            }
            2->{
                //解除禁麦
                findViewById<TextView>(R.id.ban_user_mic).text = "解除禁麦"
            }
        }
    }
    /**
     * The button is disabled only when the mic state is 1 and the role is 1. The label is set in
     * every case: speak equal to 0 picks the first label, and any other value picks the second.
     */
    private fun updateBanWordButton(micState: Int, userRole: Int,speakState:Boolean){
        when (micState) {
            0 -> {
            }
            1 -> {
                when (userRole) {
                    1 -> {
                        findViewById<TextView>(R.id.ban_user_word).setTextColor(Color.parseColor("#999999"))
                        findViewById<TextView>(R.id.ban_user_word).isEnabled = false
                    }
                }
            }
        }
        if (speakState){
          //禁言
            findViewById<TextView>(R.id.ban_user_word).text = "禁言"
        }else{
            findViewById<TextView>(R.id.ban_user_word).text = "解除禁言"
        }
    }
    /**
     * As with the speech button, the kick button is greyed out and disabled only for mic state 1
     * with role 1. Every other combination keeps the layout's default.
     */
    private fun updateKickOutButton(micState: Int, userRole: Int){
        when (micState) {
            0 -> {
            }
            1 -> {
                when (userRole) {
                    1 -> {
                        findViewById<TextView>(R.id.kick_out).setTextColor(Color.parseColor("#999999"))
                        findViewById<TextView>(R.id.kick_out).isEnabled = false
                    }
                }
            }
        }
    }
    /**
     * The server toggles the follow state, and the label is redrawn from the returned is_follow,
     * not from the label's previous text. An is_follow of 0 means not followed.
     */
    private fun requestFollow(view: TextView, userId: Int) {
        NetService.getInstance(getContext()).followSomeBodyAction(userId, object : Callback<FollowUserBean> {
            override fun onSuccess(nextPage: Int, bean: FollowUserBean, code: Int) {
                if (bean.is_follow == 0) {
                    view.text = "关注"
                    view.setTextColor(Color.parseColor("#222222"))
                    ToastUtil.showShortToast(getContext(), "取消关注")
                } else {
                    view.text = "已关注"
                    view.setTextColor(Color.parseColor("#ea7c7c"))
                    ToastUtil.showShortToast(getContext(), "关注成功")
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(getContext(), msg)
            }

            // Results that arrive after the card has been dismissed are dropped, so a closed card
            // is never updated.
            override fun isAlive(): Boolean {
                return isShowing
            }
        })
    }
    /**
     * The confirmation is built on the card's own context and shown on top of the card.
     */
    private fun showAddBlackDialog(userId: Int) {
        addBlackDialog = CommonDialog(getContext()!!)
                .setContentText("拉黑后对方将不能与你私聊，进入你的房间，你可在房间设置黑名单中取消拉黑")
                .setDialogTitle("提示")
                .setLeftButton("取消", View.OnClickListener { addBlackDialog?.dismiss() })
                .setRightButton("确定", View.OnClickListener {
                    // On confirm, the card closes first, then the blacklist request goes out
                    // through the common module's NetService, and last the confirmation dialog
                    // closes.
                    dismiss()
                    com.tortenex.common.net.NetService.getInstance(getContext()).addBlack(userId.toString(), object : Callback<BaseBean> {
                        override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
                            ToastUtil.showShortToast(getContext(), "拉黑成功")
                        }

                        override fun onError(msg: String, throwable: Throwable, code: Int) {
                            ToastUtil.showShortToast(getContext(), msg)
                        }

                        // Always true, so the success or error toast appears even after both
                        // dialogs have closed.
                        override fun isAlive(): Boolean {
                            return true
                        }
                    })
                    addBlackDialog?.dismiss()
                })
        addBlackDialog.show()
    }
}
