/*
 * Shows one list that is either the room's managers or search hits among the room's users, and
 * lets a row's button switch that user's role. Both loads end in showUsers, which builds a fresh
 * AddManagerAdapter each time and wires its button to setRole. After a role switch the search box
 * is cleared and the managers are fetched again, so the list returns to the managers view. chatId
 * comes from the CHAT_ID extra and is passed to every call.
 */
package com.tortenex.chatting.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.ManagerInfoBean
import com.tortenex.chatting.bean.RoleSetBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.AddManagerAdapter
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.net.Callback
import com.tortenex.common.util.ToastUtil

/**
 * 房间管理员: the room's managers, and a search of the room's users; "设置" makes a user a
 * manager, "解除" makes a manager a user again.
 */
class ChatManagerActivity : BaseActivity() {

    /**
     * Empty when the extra is missing; it is still sent to every call.
     */
    private var chatId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.chatting_activity_chat_manager
    }

    override fun initData() {
        chatId = intent.getStringExtra(CHAT_ID) ?: ""
        findViewById<RecyclerView>(R.id.manager_rv).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.search_btn).setOnClickListener {
            val keyword = findViewById<EditText>(R.id.search_et).text.toString()
            // An empty box brings back the managers instead of searching with an empty keyword;
            // TextUtils.isEmpty checks length only, so a box of spaces is searched.
            if (TextUtils.isEmpty(keyword)) loadManagers() else searchUsers(keyword)
        }
        loadManagers()
    }

    private fun loadManagers() {
        NetService.getInstance(this).getManagerInfo(chatId, object : Callback<ManagerInfoBean> {
            override fun onSuccess(nextPage: Int, bean: ManagerInfoBean, code: Int) {
                showUsers(bean.list)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(this@ChatManagerActivity, msg)
            }

            override fun isAlive(): Boolean = isRunning
        })
    }

    private fun searchUsers(keyword: String) {
        NetService.getInstance(this).searchRoomUser(chatId, keyword, object : Callback<List<UserInfo>> {
            override fun onSuccess(nextPage: Int, bean: List<UserInfo>, code: Int) {
                showUsers(bean)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(this@ChatManagerActivity, msg)
            }

            override fun isAlive(): Boolean = isRunning
        })
    }

    private fun showUsers(users: List<UserInfo>) {
        // A new adapter per load replaces the old one and its listener, so the list never mixes
        // managers with search hits.
        val adapter = AddManagerAdapter(this, users)
        adapter.setSettingListener(object : AddManagerAdapter.OnSettingListener {
            override fun onSettingClicked(userId: String) {
                setRole(userId)
            }
        })
        findViewById<RecyclerView>(R.id.manager_rv).adapter = adapter
    }

    // Switches the user's role, then shows the managers again.
    private fun setRole(userId: String) {
        NetService.getInstance(this).setUserRole(chatId, userId, object : Callback<RoleSetBean> {
            override fun onSuccess(nextPage: Int, bean: RoleSetBean, code: Int) {
                // Reads the role from the answer, not the row, so the toast matches what the
                // server set: 1 is manager, anything else user.
                ToastUtil.showMessage(this@ChatManagerActivity, if (bean.user_role == 1) "已设为管理员" else "已解除管理员")
                // Clearing the box matches the managers view that loadManagers shows next.
                findViewById<EditText>(R.id.search_et).setText("")
                loadManagers()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(this@ChatManagerActivity, msg)
            }

            override fun isAlive(): Boolean = isRunning
        })
    }

    companion object {
        const val CHAT_ID = "chat_id"

        fun newIntent(context: Context, chatId: String): Intent {
            val intent = Intent(context, ChatManagerActivity::class.java)
            intent.putExtra(CHAT_ID, chatId)
            return intent
        }
    }
}
