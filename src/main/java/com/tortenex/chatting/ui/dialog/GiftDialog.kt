/*
 * Bottom dialog hosting a GiftView for the current chat. The target user's nickname and id are set
 * by showForNickName, or cleared by a plain show. They are passed to GiftView.openRoom once the
 * view state is restored. A sent gift becomes a GIFT chat message through ChatService and closes
 * the dialog; the recharge action closes it and navigates to NTMUSDK.PATH via ARouter.
 */
package com.tortenex.chatting.ui.dialog

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.MsgGiftBean
import com.tortenex.chatting.bean.MsgType
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.ui.NTMUSDK
import com.tortenex.common.core.dialog.BaseBottomDialog
import com.tortenex.common.util.ToastUtil
import com.tortenex.gift.bean.GiftBean
import com.tortenex.gift.listener.OnGiftListener
import com.tortenex.gift.view.GiftView

class GiftDialog : BaseBottomDialog() {

    private var nickName: String = ""
    private var userId: Int = 0


    private lateinit var giftLayout: GiftView
    private lateinit var mChatHelper: ChatService
    private lateinit var mChatId: String

    override fun getLayoutRes(): Int {
        return R.layout.chatting_dialog_gift
    }

    override fun initContentView(v: View) {
        // Both are read when the view is built, so the chat active at that moment receives the
        // gift messages and is the room opened.
        mChatId = ChattingLib.chatHelper.chatId
        mChatHelper = ChattingLib.chatHelper
        giftLayout = v.findViewById(R.id.gift_layout)
        giftLayout.setOnGiftListener(object : OnGiftListener {
            override fun onGiftSent(data: GiftBean.ListBean.DataBean, userName: String, uid: Int, iconUrl: String, count: Int) {
                // The text is the count, then 个, then the gift name; count 3 of a gift named Rose
                // gives "3个Rose". The gift details and the recipient reported by GiftView go in
                // the gift and user fields.
                mChatHelper.sendMsg(MsgType.GIFT, count.toString() + "个" + data.getName(), mChatId, gift = MsgGiftBean(data.getId(), count, data.getSvg_url(), data.getIcon()), user = UserInfo(nickname = userName, face = iconUrl, user_id = uid))
                dismiss()
            }

            override fun onSendFailed(msg: String) {
                ToastUtil.showMessage(v.context, msg)
            }

            override fun onRechargeClick() {
                dismiss()
                ARouter.getInstance().build(NTMUSDK.PATH).navigation()
            }
        })
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after initContentView, so mChatId is set; it opens the room with the nickName and
        // userId stored by the most recent show method.
        giftLayout.openRoom(mChatId, nickName, userId)
    }

    /**
     * A plain show clears the target, so a previous user's nickname and id are not reused.
     */
    override fun showIfNotAdded(manager: FragmentManager?) {
        super.showIfNotAdded(manager)
        this.nickName = ""
        this.userId = 0
    }

    /**
     * Opens the dialog for one user; the values are stored after the show call and read in
     * onViewStateRestored.
     */
    fun showForNickName(nickName: String, userId: Int, manager: FragmentManager?) {
        super.showIfNotAdded(manager)
        this.nickName = nickName
        this.userId = userId
    }
}
