/*
 * Shows the users of the current chat room in a pull-to-refresh list and lets the viewer act on
 * one of them through a user card. initData sets up the list and the LoadHelper, then loads once;
 * every later load, from a pull or after joining a room, replaces the adapter with a new one.
 * Tapping a row opens UserCardDialog, whose callbacks send kick, ban and mic actions to the shared
 * chat helper, or open a report dialog. Sending a gift hands the chosen user back as this
 * activity's result and finishes it. Network callbacks answer isAlive with isRunning.
 */
package com.tortenex.chatting.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.bean.UserInfoList
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.UserListAdapter
import com.tortenex.chatting.ui.callback.UserClickListener
import com.tortenex.chatting.ui.dialog.ReportDialog
import com.tortenex.chatting.ui.dialog.UserCardDialog
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.dialog.CommonDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.LoadHelper
import com.tortenex.common.util.ToastUtil
import com.tortenex.common.view.xrecyclerview.XRecyclerView
import kotlinx.android.synthetic.main.chatting_activity_room_users.*

/**
 * 房间用户列表
 */
class RoomUsersActivity : BaseActivity(), UserClickListener, XRecyclerView.LoadingListener {
    // Captured once when the activity is created; showUserCard reads chatId from this reference,
    // while loadUserList reads ChattingLib.chatHelper.chatId afresh on every call.
    private var chatService = ChattingLib.chatHelper


    companion object {

        /**
         * The intent carries no extras, because the room is read from ChattingLib.chatHelper
         * rather than passed in.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, RoomUsersActivity::class.java)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.chatting_activity_room_users
    }

    // initData assigns this before its first loadUserList call, and both load callbacks use it, so
    // no load may start before initData.
    private lateinit var loadHelper: LoadHelper

    // The whole list comes back in one response, so loading more is off and only a pull refresh,
    // through onRefresh, reloads it.
    override fun initData() {
        room_user_list.layoutManager = LinearLayoutManager(this@RoomUsersActivity)
        this.room_user_list.setLoadingListener(this)
        this.room_user_list.setLoadingMoreEnabled(false)
        this.room_user_list.setPullRefreshEnabled(true)
        loadHelper = LoadHelper()
        // Registered before the first load so that showState and setErrorCallback in loadUserList
        // act on this list.
        loadHelper.register(room_user_list)
        loadUserList()
    }

    // Each success builds a fresh UserListAdapter with this activity as its click listener, so row
    // taps arrive at onUserClick, and refreshComplete ends the pull indicator.
    private fun loadUserList() {
        NetService.getInstance(this)
                .getUserList(ChattingLib.chatHelper.chatId, object : Callback<UserInfoList> {
                    override fun onSuccess(nextPage: Int, bean: UserInfoList, code: Int) {
                        // code is handed straight to loadHelper as the state to show.
                        loadHelper.showState(code)
                        room_user_list.adapter = UserListAdapter(bean.list, this@RoomUsersActivity)
                        room_user_list.refreshComplete()
                    }

                    override fun isAlive(): Boolean {
                        return isRunning
                    }

                    // Sets a retry action that calls loadUserList again with the chatId current at
                    // that time, and also toasts the message.
                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        loadHelper.setErrorCallback(code, View.OnClickListener {
                            loadUserList()
                        })
                        ToastUtil.showMessage(this@RoomUsersActivity, msg)
                    }
                })

    }

    // Left empty because initData turns loading more off.
    override fun onLoadMore() {
    }

    override fun onRefresh() {
        loadUserList()
    }

    override fun onUserClick(view: View, userInfo: UserInfo) {
        showUserCard(userInfo)
    }

    private fun showUserCard(info: UserInfo) {
        // The card is built from the chatId in the captured chatService and the tapped user's
        // user_id.
        val dialog = UserCardDialog(this, chatService.chatId, info.user_id, object : UserCardDialog.ClickListener {
            override fun onAtUser(userInfo: UserInfo) {
            }

            override fun kickOut(userInfo: UserInfo) {
                // Kicking needs confirmation. Only the right button calls kickOut, and both
                // buttons dismiss the dialog.
                val commonDialog = CommonDialog(this@RoomUsersActivity)
                commonDialog.setDialogTitle("提示")
                commonDialog.setContentText("您确定要将该用户踢出房间吗？")
                commonDialog.setLeftButton("取消", View.OnClickListener {
                    commonDialog.dismiss()
                })

                commonDialog.setRightButton("确定", View.OnClickListener {
                    chatService.kickOut(this@RoomUsersActivity, userInfo)
                    commonDialog.dismiss()
                })
                commonDialog.show()
            }

            override fun banUser(userInfo: UserInfo, type: Int) {
                chatService.banUser(this@RoomUsersActivity, userInfo, type)
            }

            override fun inviteToMic(userInfo: UserInfo) {
                chatService.micCtrlForUser(this@RoomUsersActivity, userInfo)
            }

            // Puts user_id and nickname under those keys with RESULT_OK and finishes, so whoever
            // started this activity receives the chosen user as its result.
            override fun sendGift(userInfo: UserInfo) {
                val intent = Intent()
                intent.putExtra("user_id", userInfo.user_id)
                intent.putExtra("nickname", userInfo.nickname)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            override fun report(userInfo: UserInfo) {
                // Reports a user with type 1, passing the id as a string.
                showReportDialog(userInfo.user_id.toString(), 1)
            }

            // After a successful join the list reloads, using chatId as read at that moment. A
            // failed join only shows the message.
            override fun joinRoom(roomId: Int, userId: Int) {
                chatService.joinChat(this@RoomUsersActivity, roomId.toString(), object : ChatService.JoinChatCallBack {
                    override fun onJoinFailed(msg: String) {
                        ToastUtil.showMessage(this@RoomUsersActivity, msg)
                    }

                    override fun onJoined() {
                        loadUserList()
                    }
                })

            }

            override fun onPrivateChat(userInfo: UserInfo) {}
        })
        dialog.loadUserInfo(this)
    }


    // type is passed both to the dialog and to the report request. The dialog closes on cancel or
    // after a successful submit. On an error it stays open with a toast, so the user can submit
    // again.
    private fun showReportDialog(reportedId: String, type: Int) {
        val dialog = ReportDialog(this, type, object : ReportDialog.CallBack {
            override fun onCancel(dialog: ReportDialog) {
                dialog.dismiss()
            }

            override fun onSubmit(dialog: ReportDialog, reason: Int) {
                NetService.getInstance(this@RoomUsersActivity)
                        .report(reportedId, type, reason, object : Callback<BaseBean> {
                            override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
                                ToastUtil.showLongToast(this@RoomUsersActivity, "举报成功")
                                dialog.dismiss()
                            }

                            override fun onError(msg: String, throwable: Throwable, code: Int) {
                                ToastUtil.showMessage(this@RoomUsersActivity, msg)
                            }

                            override fun isAlive(): Boolean {
                                return isRunning
                            }
                        })
            }
        })
        dialog.show()
    }

}
