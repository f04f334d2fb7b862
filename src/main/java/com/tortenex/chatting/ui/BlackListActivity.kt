/*
 * Loads the blacklist once when the screen starts and gives the whole list to one
 * BlackListAdapter; a failed load leaves the list empty and toasts the server's message.
 */
package com.tortenex.chatting.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.BlackListAdapter
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.net.Callback
import com.tortenex.common.util.ToastUtil

/**
 * 黑名单: the users the host has blacklisted; each row's button takes one off.
 */
class BlackListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.chatting_activity_black_list
    }

    override fun initData() {
        val blackRv = findViewById<RecyclerView>(R.id.black_rv)
        blackRv.layoutManager = LinearLayoutManager(this)
        NetService.getInstance(this).getBlackList(object : Callback<ArrayList<UserInfo>> {
            override fun onSuccess(nextPage: Int, bean: ArrayList<UserInfo>, code: Int) {
                // The adapter is set only here, so the list stays blank until the answer comes.
                blackRv.adapter = BlackListAdapter(bean)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(this@BlackListActivity, msg)
            }

            // Ties the request to isRunning, so the callback can tell a finished screen.
            override fun isAlive(): Boolean = isRunning
        })
    }

    companion object {
        /**
         * The screen needs no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, BlackListActivity::class.java)
        }
    }
}
