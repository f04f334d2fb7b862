/*
 * Fetches the members of the current chat each time the dialog is shown and lists them in a
 * RecyclerView. Taps are passed to the given UserClickListener through UserListAdapter. onCreate
 * sets up the list, and show then starts the request. The request callback's isAlive reports
 * whether the dialog is still showing.
 */
package com.tortenex.chatting.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.tortenex.chatting.R
import com.tortenex.chatting.bean.UserInfoList
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.UserListAdapter
import com.tortenex.chatting.ui.callback.UserClickListener
import com.tortenex.common.net.Callback
import com.tortenex.common.util.ToastUtil

/**
 * 用户列表弹窗
 */
class UserListDialog(private var context: Context, private var callback: UserClickListener) : Dialog(context, R.style.common_dialog) {
    private lateinit var userRv: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatting_dialog_user_list)
        userRv = findViewById(R.id.user_rv)
        userRv.setLayoutManager(LinearLayoutManager(getContext()))
    }

    /**
     * Each call requests the list again. super.show runs first so that onCreate has set userRv
     * before a response can use it.
     */
    override fun show() {
        super.show()
        loadUserList()
    }

    private fun loadUserList() {
        // The list is requested for the chat helper's getChatId value. A null chat helper throws
        // here.
        NetService.getInstance(getContext()).getUserList(ChattingLib.chatHelper.chatId, object : Callback<UserInfoList> {
            override fun onSuccess(nextPage: Int, bean: UserInfoList, code: Int) {
                // A successful response replaces the adapter rather than updating the existing
                // one.
                userRv.adapter = UserListAdapter(bean.list, callback)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(getContext(), msg)
            }

            override fun isAlive(): Boolean {
                return isShowing
            }
        })
    }

}
