/*
 * Keeps one list, messages, that the adapter shows and that show appends to and scrolls to,
 * whether the item is history, an incoming event or a confirmed send. History arrives newest first
 * and is reversed before it is shown, so the list runs oldest to newest. Sent items appear only
 * once MsgManager confirms them, built locally with the user's id and the current time in seconds.
 */
package com.tortenex.chatting.ui

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.tortenex.chatting.R
import com.tortenex.chatting.ui.adapter.PrivateChatAdapter
import com.tortenex.common.bean.event.C2CMsgBean
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.msg.MsgManager
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.ToastUtil
import com.tortenex.common.util.TokePhotoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 私聊: the messages with one user (extra CHAT_ID, shown as FROM_USER_NICKNAME with the avatar
 * FROM_USER_AVTER), oldest first. Texts and pictures go out through MsgManager; the other's come
 * in on EventBus and are read at once.
 */
@Route(path = "/chatting/privatechat")
class PrivateChatActivity : BaseActivity() {

    private val messages = ArrayList<C2CMsgBean>()
    private lateinit var chatId: String
    private lateinit var face: String
    private lateinit var chatRv: RecyclerView

    override fun getLayoutId(): Int = R.layout.chatting_activity_private_chat

    override fun initData() {
        chatId = intent.getStringExtra("CHAT_ID") ?: ""
        // The peer's avatar, stamped on each of the peer's messages in show.
        face = intent.getStringExtra("FROM_USER_AVTER") ?: ""
        findViewById<TextView>(R.id.main_tv).text = intent.getStringExtra("FROM_USER_NICKNAME")
        chatRv = findViewById(R.id.chat_rv)
        chatRv.layoutManager = LinearLayoutManager(this)
        chatRv.adapter = PrivateChatAdapter(this, messages)

        val msgEt = findViewById<EditText>(R.id.msg_et)
        findViewById<View>(R.id.send_btn).setOnClickListener {
            val text = msgEt.text.toString()
            if (text.isNotBlank()) {
                // The box is cleared right away; the text reaches the screen only through
                // SentCallBack on success.
                MsgManager.INSTANCE.sendC2CTextMessage(chatId, text, SentCallBack(1, text))
                msgEt.setText("")
            }
        }
        // The pick's result comes back through onActivityResult.
        findViewById<View>(R.id.image_btn).setOnClickListener { TokePhotoUtils.getInstance().pickImage(this) }

        MsgManager.INSTANCE.getLocalMessages(chatId, 50, object : MsgManager.GetLocalMessageCallBack {
            override fun onMessages(list: List<C2CMsgBean>, unreadCount: Long) {
                // Newest first as they come.
                list.reversed().forEach { show(it) }
                // Marks the conversation read once its history is on screen.
                MsgManager.INSTANCE.markConversationRead(chatId)
            }

            override fun onError(code: Int, desc: String) {
                ToastUtil.showMessage(this@PrivateChatActivity, desc)
            }
        })
        // Registered here and unregistered in onDestroy, so onMessage only runs while the screen
        // exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /** 201: the picture picked in the album, sent as it is. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the picker must come with data holding picture.result.
            val path = data!!.getStringExtra("picture.result")
            MsgManager.INSTANCE.sendC2CImageMessage(chatId, path, SentCallBack(2, path))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(bean: C2CMsgBean) {
        // Messages from any other peer belong to another conversation and are skipped.
        if (bean.sender != chatId) return
        show(bean)
        MsgManager.INSTANCE.markConversationRead(chatId)
    }

    private fun show(bean: C2CMsgBean) {
        // Only the peer's messages get the avatar; the user's own keep whatever face they carry.
        if (bean.sender == chatId) bean.face = face
        messages.add(bean)
        // Notifying one insert at the last index keeps the rest of the list from redrawing.
        chatRv.adapter!!.notifyItemInserted(messages.size - 1)
        chatRv.scrollToPosition(messages.size - 1)
    }

    /** A message of msgType gone out: shown as the user's. */
    private inner class SentCallBack(private val msgType: Int, private val content: String) : MsgManager.MsgCallBack {
        override fun onSuccess() {
            val bean = C2CMsgBean()
            // The local copy uses the user's id as sender and seconds since the epoch as time.
            bean.sender = DataHelper.getUserId().toString()
            bean.time = System.currentTimeMillis() / 1000
            bean.msgType = msgType
            bean.content = content
            show(bean)
        }

        override fun onError(code: Int, desc: String) {
            ToastUtil.showMessage(this@PrivateChatActivity, desc)
        }
    }
}
