/*
 * Runs a live voice chat room screen: it fetches room info and the online user list through
 * NetService, renders the header, seats and message list, and keeps them current from pushed
 * updates. Room data is reloaded at several points: on view setup, when the fragment is shown
 * again, after a network reconnect, and on UPDATE_ROOM pushes. renderView applies each result and
 * switches controls by role. Pushed messages arrive through onMsgUpdated, which sends each one to
 * the effect, seat, word-list or apply-notice handlers, while the inner ChatCallback handles
 * speaking volume, kicks and leaving. All chat actions go through one shared ChatService taken
 * from ChattingLib.chatHelper. renderView must run before the popup menu, optBtn or mHostInfo are
 * touched.
 */
package com.tortenex.chatting.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.ChatRoomInfo
import com.tortenex.chatting.bean.FinishChatBean
import com.tortenex.chatting.bean.FollowResultBean
import com.tortenex.chatting.bean.HostInfoBean
import com.tortenex.chatting.bean.MsgBean
import com.tortenex.chatting.bean.MsgType
import com.tortenex.chatting.bean.PopularityBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.bean.UserInfoList
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.CreateChatActivity
import com.tortenex.chatting.ui.RoomUsersActivity
import com.tortenex.chatting.ui.adapter.WordListAdapter
import com.tortenex.chatting.ui.callback.MicClickListener
import com.tortenex.chatting.ui.callback.RecordVolumeObservable
import com.tortenex.chatting.ui.callback.UserClickListener
import com.tortenex.chatting.ui.dialog.ApplyListDialog
import com.tortenex.chatting.ui.dialog.EmojiDialog
import com.tortenex.chatting.ui.dialog.GiftDialog
import com.tortenex.chatting.ui.dialog.InputDialog
import com.tortenex.chatting.ui.dialog.MusicDialog
import com.tortenex.chatting.ui.dialog.ReportDialog
import com.tortenex.chatting.ui.dialog.ShareDialog
import com.tortenex.chatting.ui.dialog.UserCardDialog
import com.tortenex.chatting.ui.dialog.UserListDialog
import com.tortenex.chatting.util.DiceUtil
import com.tortenex.chatting.util.SpinUtil
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.bean.event.NetWorkBean
import com.tortenex.common.bean.event.RefreshEvent
import com.tortenex.common.core.BaseFragment
import com.tortenex.common.core.dialog.CommonDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DensityUtil
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.DisplayUtil
import com.tortenex.common.util.ToastUtil
import com.tortenex.gift.GiftManager

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.chatting_activity_chatting.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Fragment for one chat room; it is the listener for the ChatService view updates, seat taps, user
 * taps, record volume changes and EasyPermissions results, and it is hidden rather than removed
 * when the user leaves.
 */
class ChattingFragment :
    BaseFragment(), ChatService.UpdateViewCallBack, MicClickListener,
    RecordVolumeObservable.RecordVolumeObserver,
    UserClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Room joining mode copied from roomInfo.host_info.way in renderView; it stays 0, the
     * open-mode value, until the first render.
     */
    private var chatMode = 0

    /**
     * Rebuilt from scratch on each successful user list fetch and then handed to
     * chatService.setJoinedUserIds.
     */
    private lateinit var onlineUserIds: ArrayList<Int>

    companion object {

        @JvmStatic
        fun newInstance() = ChattingFragment()

        // Request codes link each EasyPermissions request to its @AfterPermissionGranted method,
        // so granting the permission runs that method again.
        private const val REQUEST_WRITE_STORAGE = 1000

        private const val REQUEST_RECORD_AUDIO = 1001
    }

    /**
     * Cleared by a successful room edit in onActivityResult so the next renderView keeps the
     * current messages; renderView sets it back to true after reading it.
     */
    private var shouldRefreshMsgs = true

    /**
     * Holds the two values that chatMode is compared with, 0 for open and 1 for invite; any other
     * value matches neither branch, so the seat button does nothing for type-0 users and
     * refreshMicControls leaves its icon unchanged.
     */
    open class ChatMode {
        companion object {
            /**
             * 公开聊天室和密聊
             */
            private val openMode = 0

            /**
             * 邀请聊
             */
            private var inviteMode = 1

            fun getOpenMode() = openMode

            fun getInviteMode() = inviteMode
        }
    }

    /**
     * Set on every renderView; exitChat reads icon and name from it, so a render must have
     * completed before exitChat runs with a non-empty chatId.
     */
    private lateinit var mHostInfo: HostInfoBean

    /**
     * Created in initViews; renderView gives it chatService.msgList, and refreshWordList only
     * redraws it.
     */
    private lateinit var wordListAdapter: WordListAdapter

    /**
     * The dialog fields are assigned near the end of initViews; the click listeners set up earlier
     * only use them on a later click, by which time they exist.
     */
    private lateinit var inputDialog: InputDialog

    private lateinit var musicDialog: MusicDialog

    private lateinit var giftDialog: GiftDialog

    private lateinit var shareDialog: ShareDialog

    private lateinit var emojiDialog: EmojiDialog

    private lateinit var applyListDialog: ApplyListDialog

    private lateinit var userListDialog: UserListDialog

    /**
     * Stays null until renderView calls initPopupMenu, so a tap on more_opt_btn before the first
     * render does nothing; each render replaces it with a new window.
     */
    private var morePopupWindow: PopupWindow? = null

    /**
     * The label and action switch between room settings for managers and a room report for
     * everyone else, as set in renderView and initPopupMenu.
     */
    private lateinit var optBtn: TextView

    private lateinit var shareBtn: TextView

    override fun getLayoutId(): Int = R.layout.chatting_activity_chatting

    /**
     * Wires every control to chatService or a dialog, configures the ripple and message list, then
     * starts the first room load and subscribes to record volume.
     */
    override fun initViews(view: View) {

        // Record permission is asked for as soon as the views exist; once it is granted,
        // EasyPermissions runs the method again, and this time it finds the permission held and
        // does nothing.
        requestRecordPermission()

        // The ripple shown behind the host icon; ChatCallback.onVolumeChanged starts it while the
        // host is speaking and stops it otherwise.
        mic_water.setDuration(1000L)
        mic_water.setSpeed(250)
        mic_water.setColor(Color.rgb(255, 236, 0))
        mic_water.setStyle(Paint.Style.FILL)
        mic_water.setInterpolator(LinearOutSlowInInterpolator())
        mic_water.setInitialRadius(5f)

        mic_rv.setMicClickListener(this)

        wordListAdapter = WordListAdapter(hostContext!!, this)

        val linearLayoutManager = LinearLayoutManager(hostContext!!, LinearLayoutManager.VERTICAL, false)
        // The list fills from the bottom, so the newest messages sit next to the input, and
        // refreshWordList scrolls to the last item.
        linearLayoutManager.stackFromEnd = true
        word_list.layoutManager = linearLayoutManager
        word_list.adapter = wordListAdapter

        // The popup is shown first, then made focusable and outside-touchable, and update()
        // applies those flags to the window that is already showing.
        more_opt_btn.setOnClickListener { view ->
            morePopupWindow?.showAsDropDown(view)
            morePopupWindow?.isFocusable = true
            morePopupWindow?.isOutsideTouchable = true
            morePopupWindow?.update()
        }

        // Checked means remote audio is heard, so the mute flag passed is the inverse of the check
        // state.
        remote_voice_ctrl_btn.setOnCheckedChangeListener { buttonView, isChecked ->
            chatService.muteAllRemote(!isChecked)
        }

        follow_btn.setOnClickListener { followChat() }

        back_btn.setOnClickListener { onBackPressed() }

        word_chat_btn.setOnClickListener { inputDialog.showIfNotAdded(childFragmentManager) }

        // Music goes through the storage permission check; the music dialog opens only when
        // WRITE_EXTERNAL_STORAGE is already held or has just been granted.
        music_btn.setOnClickListener {
            // 音乐播放处理
            requestWritePermission()
        }

        emoji_btn.setOnClickListener { emojiDialog.showIfNotAdded(childFragmentManager) }

        // Opening the apply list also hides the red dot that updateApplyNotice shows for managers.
        apply_list_btn.setOnClickListener {
            applyListDialog.showIfNotAdded(childFragmentManager)
            apply_notice.visibility = View.GONE
        }

        mic_go_btn.setOnClickListener {

            // User type 0 gets the take-a-seat flow; any other type gets a confirmation and then
            // micCtrl with 0 to leave the seat.
            if (chatService.getUserType() == 0) {
                if (chatMode == ChatMode.getOpenMode()) { // 公开模式直接申请上麦
                    // In open mode a free seat is taken at once, with -1 passed in place of a seat
                    // number; when every seat is taken, the user confirms and applyMic is sent.
                    if (mic_rv.hasEmptyMic()) {
                        chatService.micCtrl(hostContext!!, -1, false)
                    } else {
                        val confirmDialog = CommonDialog(hostContext!!)
                        confirmDialog.setDialogTitle("申请上麦")
                        confirmDialog.setContentText("当前麦序已满，是否申请上麦")
                        confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
                        confirmDialog.setRightButton("确定", View.OnClickListener {
                            chatService.applyMic(hostContext!!)
                            confirmDialog.dismiss()
                        })
                        confirmDialog.show()
                    }
                } else if (chatMode == ChatMode.getInviteMode()) { // 申请上麦

                    // In invite mode, managers follow the same free-seat or apply logic as open
                    // mode; everyone else can only apply, and gets the invite-only prompt.
                    if (chatService.isManager()) {
                        if (mic_rv.hasEmptyMic()) {
                            chatService.micCtrl(hostContext!!, -1, false)
                        } else {
                            val confirmDialog = CommonDialog(hostContext!!)
                            confirmDialog.setDialogTitle("申请上麦")
                            confirmDialog.setContentText("当前麦序已满，是否申请上麦")
                            confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
                            confirmDialog.setRightButton("确定", View.OnClickListener {
                                chatService.applyMic(hostContext!!)
                                confirmDialog.dismiss()
                            })
                            confirmDialog.show()
                        }

                    } else {
                        val confirmDialog = CommonDialog(hostContext!!)
                        confirmDialog.setDialogTitle("申请上麦")
                        confirmDialog.setContentText("当前房间仅邀请上麦，是否申请上麦")
                        confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
                        confirmDialog.setRightButton("确定", View.OnClickListener {
                            chatService.applyMic(hostContext!!)
                            confirmDialog.dismiss()
                        })
                        confirmDialog.show()
                    }

                }
            } else {

                val confirmDialog = CommonDialog(hostContext!!)
                confirmDialog.setDialogTitle("下麦确认")
                confirmDialog.setContentText("是否下麦")
                confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
                confirmDialog.setRightButton("确定", View.OnClickListener {
                    // 断开麦序
                    chatService.micCtrl(hostContext!!, 0, false)
                    confirmDialog.dismiss()
                })
                confirmDialog.show()
            }

        }

        send_gift_btn.setOnClickListener { giftDialog.showIfNotAdded(childFragmentManager) }

        // Tapping the mic status icon asks chatService to open the microphone.
        mic_status.setOnClickListener { chatService.openMic(hostContext!!) }

        report_btn.setOnClickListener { showReportDialog(chatService.chatId, 0) }

        // Opens the room ranking screen through ARouter, passing the current chatId as room_id.
        chat_popularity_layout.setOnClickListener {
            ARouter.getInstance().build("/app/roomrank")
                .withString("room_id", chatService.chatId).navigation(activity)
        }

        inputDialog = InputDialog()

        musicDialog = MusicDialog()

        giftDialog = GiftDialog()

        shareDialog = ShareDialog()

        emojiDialog = EmojiDialog()

        applyListDialog = ApplyListDialog()

        // The user list dialog gets this fragment as its listener; onUserClick dismisses it before
        // showing the card.
        userListDialog = UserListDialog(hostContext!!, this)

        // From Android M on, the content gets a top margin equal to the status bar height, so it
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            params.setMargins(0, DisplayUtil.getStatusBarHeight(context!!), 0, 0)
            chat_content_rl.layoutParams = params
        }

        // The status listener is notified, and gifts are attached, only if setStatusListener ran
        // before the views were set up; otherwise this first happens in onHiddenChanged.
        if (statusListener != null) {
            statusListener!!.onShow()
            GiftManager.getInstance().attach(activity)
        }

        refreshRoomData()

        // Paired with removeVolumeObserver in onDestroyView; onVolumeChanged then switches the mic
        // icon.
        chatService.addVolumeObserver(this)

    }

    /**
     * Runs on every renderView, so each render inflates a new 80dp-wide menu and rebinds optBtn
     * and shareBtn to the new views.
     */
    private fun initPopupMenu() {

        val popView = LayoutInflater.from(hostContext!!).inflate(R.layout.chatting_menu_more, null)
        morePopupWindow = PopupWindow(popView, DensityUtil.dp2px(hostContext!!, 80f), ViewGroup.LayoutParams.WRAP_CONTENT)

        optBtn = popView.findViewById(R.id.chat_opt_btn)
        shareBtn = popView.findViewById(R.id.share_btn)

        shareBtn.setOnClickListener {
            shareDialog.showIfNotAdded(childFragmentManager)
            morePopupWindow?.dismiss()
        }

        // Managers open the room editor with request code 101, and a successful edit is handled in
        // onActivityResult; everyone else gets the room report (type 0). Either way the menu
        // closes.
        optBtn.setOnClickListener {

            if (chatService.isManager()) {
                startActivityForResult(CreateChatActivity.newIntent(hostContext!!, chatService.chatId), 101)
            } else {
                showReportDialog(chatService.chatId, 0)
            }

            morePopupWindow?.dismiss()
        }
    }


    /**
     * 加载房间信息
     */
    fun refreshRoomData() {

        // Sends two independent requests: room info, which drives renderView, and the online user
        // list, which feeds chatService. Either can finish first.
        NetService.getInstance(hostContext!!)
            .getChatRoomInfo(chatService.chatId, object : Callback<ChatRoomInfo> {
                public override fun onSuccess(nextPage: Int, bean: ChatRoomInfo, code: Int) {
                    renderView(bean)
                }

                // On failure the only button is refresh, which calls refreshRoomData again and so
                // also fetches the user list again.
                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    val confirmDialog = CommonDialog(hostContext!!)
                    confirmDialog.setDialogTitle("提示")
                    confirmDialog.setContentText("获取房间信息失败，刷新重试")
                    confirmDialog.setRightButton("刷新", View.OnClickListener {
                        refreshRoomData()
                        confirmDialog.dismiss()
                    })
                    confirmDialog.show()
                }

                override fun isAlive(): Boolean {
                    return this@ChattingFragment.isAttached
                }
            })

        // ChattingLib.chatHelper is the same object that chatService is set to, so this is the
        // same room id.
        NetService.getInstance(hostContext!!).getUserList(ChattingLib.chatHelper.chatId, object :
            Callback<UserInfoList> {
            override fun onSuccess(nextPage: Int, bean: UserInfoList, code: Int) {
                // A fresh list replaces the old one on success; errors are ignored, so the
                // previous list (or none at all) stays in place.
                onlineUserIds = ArrayList()
                bean.list.forEach { onlineUserIds.add(it.user_id) }
                chatService.setJoinedUserIds(onlineUserIds)
            }

            override fun isAlive(): Boolean {
                return this@ChattingFragment.isAttached
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {

            }
        })
    }

    /**
     * 点击关注直播间
     */
    private fun followChat() {

        // The server response decides the follow state: type 0 checks the button, and only then is
        // a ROOM_COLLECT message sent to the room.
        NetService.getInstance(hostContext!!).followChat(chatService.chatId, object : Callback<FollowResultBean> {
            public override fun onSuccess(nextPage: Int, bean: FollowResultBean, code: Int) {
                onFollow(nextPage, bean, code)
            }

            fun onFollow(nextPage: Int, bean: FollowResultBean, code: Int) {
                follow_btn.isChecked = bean.type == 0
                if (follow_btn.isChecked) {
                    chatService.sendMsg(MsgType.ROOM_COLLECT, "", chatService.chatId)
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(hostContext!!, msg)
            }

            override fun isAlive(): Boolean {
                return this@ChattingFragment.isAttached
            }

        })

    }

    /**
     * Property initializers run when the fragment is constructed, so this is set before any
     * lifecycle method uses it, even though it is declared below them.
     */
    private var chatService: ChatService = ChattingLib.chatHelper

    /**
     * 渲染界面
     */
    private fun renderView(roomInfo: ChatRoomInfo) {

        // Applies one room info response to the whole screen; it runs again on each reload, so
        // every step overwrites the previous render.
        mHostInfo = roomInfo.host_info

        chatMode = roomInfo.host_info.way

        // Host id and user status are stored before isManager and isHost are consulted below.
        chatService.setHostId(roomInfo.user_host.user_id)
        chatService.setUserStatus(roomInfo.user_status)

        // Must run before optBtn.text is set below, because optBtn is assigned inside
        // initPopupMenu.
        initPopupMenu()

        // Managers see the apply list and the more menu and have no report button; others see the
        // report button, while the more button becomes invisible but still takes up its space.
        if (chatService.isManager()) {
            apply_list_btn.visibility = View.VISIBLE
            report_btn.visibility = View.GONE
            more_opt_btn.visibility = View.VISIBLE
            optBtn.text = "设置房间"
        } else {
            apply_list_btn.visibility = View.GONE
            report_btn.visibility = View.VISIBLE
            more_opt_btn.visibility = View.INVISIBLE
            optBtn.text = "举报房间"
        }

        // The host has no follow or seat button; other users see the follow state, where is_follow
        // == 1 checks it.
        if (chatService.isHost()) {
            follow_btn.visibility = View.GONE
            mic_go_btn.visibility = View.GONE
        } else {
            follow_btn.visibility = View.VISIBLE
            mic_go_btn.visibility = View.VISIBLE
            follow_btn.isChecked = roomInfo.host_info.is_follow == 1
        }

        room_id.text = "ID:" + chatService.chatId

        main_tv.text = roomInfo.host_info.name

        // An empty label hides the badge; otherwise the label is loaded as an image into label_iv.
        if (TextUtils.isEmpty(roomInfo.host_info.label)) {
            label_iv.visibility = View.GONE
        } else {
            label_iv.visibility = View.VISIBLE
            ImgUtil.loadBitmap(hostContext!!, roomInfo.host_info.label, label_iv)
        }

        ImgUtil.loadCircle(hostContext!!, roomInfo.user_host.face, host_icon_iv)

        host_name_tv.text = roomInfo.user_host.nickname

        chat_online_num.text = "在线：" + roomInfo.host_info.online_int.toString()

        // Re-applies the saved record volume to chatService on each render.
        chatService.setRecordVolume(chatService.savedRecordVolume)

        chat_popularity_tv.text = "贡献值:" + roomInfo.host_info.popularity_int

        ImgUtil.load(hostContext!!, roomInfo.host_info.backdrop, chat_bg, -1)

        user_list.setOnClickListener { startActivityForResult(RoomUsersActivity.newIntent(hostContext!!), 102) }

        host_icon_iv.setOnClickListener { showUserCard(roomInfo.user_host) }

        // The seat list is replaced wholesale by the server's mic_list; later pushed messages
        // patch it seat by seat.
        mic_rv.users = roomInfo.mic_list

        // Host badge: state 0 shows offline; otherwise status 2 shows mic-disabled, and any other
        // status is transparent. handleMsgEffects uses the same status rule for MIC_CTRL.
        if (roomInfo.user_host.state == 0) {
            host_status.setBackgroundResource(R.drawable.chatting_host_offline)
        } else {
            if (roomInfo.user_host.status != 2) {
                host_status.setBackgroundResource(R.drawable.chatting_transparent)
            } else {
                host_status.setBackgroundResource(R.drawable.chatting_mic_disable)
            }
        }

        // Messages are reset only when chatService is not yet in the channel and shouldRefreshMsgs
        // is true; non-hosts then start with a notice message built from host_info.note, while the
        // host starts with an empty list.
        if (!chatService.isInChannel()) { //清除并设置公告消息
            if (!chatService.isHost()) {
                if (shouldRefreshMsgs) {
                    chatService.setWordList(arrayListOf<MsgBean>())
                    chatService.msgList.add(chatService.buildNoticeMsg(roomInfo.host_info.note))
                }
            } else {
                if (shouldRefreshMsgs) {
                    chatService.setWordList(arrayListOf<MsgBean>())
                }
            }
        }

        shouldRefreshMsgs = true

        // Gives the adapter chatService.msgList whether or not it was just reset.
        wordListAdapter.replaceMessages(chatService.msgList)

        refreshMicControls()

        // 点击房间公告信息
        notice_tv.setOnClickListener {
            // Shows the note from the roomInfo captured by this render, so it stays current after
            // each reload.
            val confirmDialog = CommonDialog(hostContext!!)
            confirmDialog.setDialogTitle("公告")
            confirmDialog.setContentText(roomInfo.host_info.note)
            confirmDialog.setRightButton("确定", View.OnClickListener { confirmDialog.dismiss() })
            confirmDialog.show()
        }

    }

    /**
     * Redraws the adapter's current list and jumps to its last item, itemCount - 1.
     */
    private fun refreshWordList(msgBeans: ArrayList<MsgBean>) {
        wordListAdapter.notifyDataSetChanged()
        word_list.scrollToPosition(wordListAdapter.itemCount - 1)
    }

    /**
     * 点击用户
     */
    override fun onUserClick(view: View, userInfo: UserInfo) {
        // Taps from the user list dialog close that dialog and open the tapped user's card.
        userListDialog.dismiss()
        showUserCard(userInfo)
    }

    /**
     * 点击麦序
     */
    override fun onMicClick(view: View, userInfo: UserInfo, position: Int) {
        // A user_id of -1 or 0 counts as an empty seat, and any other id opens that user's card.
        // For empty seats the host can lock or unlock, managers choose between taking and locking,
        // and others try to take the seat. Positions are 0-based; the seat numbers sent to
        // chatService are position + 1.
        if (userInfo.user_id != -1 && userInfo.user_id != 0) { // 点击有人麦序
            showUserCard(userInfo)
        } else {
            if (chatService.isHost()) { // 房主(锁麦)
                showLockMicDialog(userInfo, position)
            } else if (chatService.isManager()) { // 管理员(锁麦和上麦)
                showMicActionDialog(userInfo, position)
            } else { // 普通用户
                upToMic(userInfo, position)
            }
        }
    }

    /**
     * 锁麦管理
     */
    private fun showLockMicDialog(userInfo: UserInfo, position: Int) {

        // A seat with user_id -1 gets the unlock prompt and lockMic receives 0; any other empty
        // seat gets the lock prompt and lockMic receives -1. Example: tapping the third seat,
        // position 2, with user_id 0 sends -1 for seat 3.
        val confirmDialog = CommonDialog(hostContext!!)
        confirmDialog.setDialogTitle("锁麦确认")
        confirmDialog.setContentText(
            (if (userInfo.user_id != -1) {
                "是否锁麦"
            } else {
                "是否解除锁定"
            })
        )
        confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
        confirmDialog.setRightButton("确定", View.OnClickListener {
            chatService.lockMic(hostContext!!, if (userInfo.user_id == -1) 0 else -1, userInfo, position + 1)
            confirmDialog.dismiss()
        })
        confirmDialog.show()
    }

    /**
     * 管理员锁麦/上麦
     */
    private fun showMicActionDialog(userInfo: UserInfo, position: Int) {
        // A seat with user_id -1 goes straight to the lock dialog; for any other empty seat,
        // managers pick between taking the seat and locking it.
        if (userInfo.user_id == -1) { // 快速锁麦
            showLockMicDialog(userInfo, position)
        } else {
            val confirmDialog = CommonDialog(hostContext!!)
            confirmDialog.setDialogTitle("提示")
            confirmDialog.setContentText("请选择如下操作")
            confirmDialog.setRightTextColor("#ea7c7c")
            confirmDialog.setLeftTextColor("#ea7c7c")
            confirmDialog.setLeftButton("上麦", View.OnClickListener {
                upToMic(userInfo, position)
                confirmDialog.dismiss()
            })
            confirmDialog.setRightButton("锁麦", View.OnClickListener {
                // In this branch user_id is never -1, so lockMic always receives -1 here.
                chatService.lockMic(hostContext!!, if (userInfo.user_id == -1) 0 else -1, userInfo, position + 1)
                confirmDialog.dismiss()
            })
            confirmDialog.show()
        }

    }

    /**
     * 点击麦序然后根据类型执行操作
     */
    private fun upToMic(info: UserInfo, pos: Int) {

        // Users who are not type 0 call micCtrl on the chosen seat with true as the third
        // argument.
        if (chatService.getUserType() == 0) {
            // In open mode the tapped seat is requested directly, with its 1-based number:
            // position 4 becomes seat 5.
            if (chatMode == ChatMode.getOpenMode()) { // 公开模式直接申请上麦
                chatService.micCtrl(hostContext!!, pos + 1, false)
            } else if (chatMode == ChatMode.getInviteMode()) { // 申请上麦
                // In invite mode managers still choose the seat; non-managers can only send a
                // general applyMic, which carries no seat number.
                if (chatService.isManager()) {
                    chatService.micCtrl(hostContext!!, pos + 1, false)
                } else {
                    val confirmDialog = CommonDialog(hostContext!!)
                    confirmDialog.setDialogTitle("申请上麦")
                    confirmDialog.setContentText("当前房间仅邀请上麦，是否申请上麦")
                    confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
                    confirmDialog.setRightButton("确定", View.OnClickListener {
                        chatService.applyMic(hostContext!!)
                        confirmDialog.dismiss()
                    })
                    confirmDialog.show()
                }
            }
        } else {
            chatService.micCtrl(hostContext!!, pos + 1, true)
        }

    }

    /**
     * 显示用户名片
     */
    private fun showUserCard(info: UserInfo) {

        // Builds a card for the user in this room and loads its data; each action in the card is
        // routed to chatService, a dialog or a report.
        UserCardDialog(hostContext!!, chatService.chatId, info.user_id,
            object : UserCardDialog.ClickListener {
                override fun joinRoom(roomId: Int, userId: Int) {
                    // Joining another room from a card reloads this screen's room data once
                    // chatService reports the join; a failure only shows a toast.
                    chatService.joinChat(activity!!, roomId.toString(), object : ChatService.JoinChatCallBack {
                        override fun onJoinFailed(msg: String) {
                            ToastUtil.showMessage(hostContext!!, msg)
                        }

                        override fun onJoined() {
                            refreshRoomData()
                        }

                    })
                }

                override fun report(userInfo: UserInfo) {
                    // User reports use type 1 with the user id as a string; room reports elsewhere
                    // use type 0 with the chatId.
                    showReportDialog(userInfo.user_id.toString(), 1)
                }

                override fun sendGift(userInfo: UserInfo) {
                    giftDialog.showForNickName(userInfo.nickname, userInfo.user_id, childFragmentManager)
                }

                override fun onAtUser(userInfo: UserInfo) {
                    // Opens the input with "@nickname " already typed.
                    inputDialog.showWithPrefix("@" + userInfo.nickname + " ", childFragmentManager)
                }

                override fun inviteToMic(userInfo: UserInfo) {
                    chatService.micCtrlForUser(hostContext!!, userInfo)
                }

                override fun banUser(userInfo: UserInfo, type: Int) {
                    chatService.banUser(hostContext!!, userInfo, type)
                }

                override fun onPrivateChat(userInfo: UserInfo) {}

                override fun kickOut(userInfo: UserInfo) {

                    // Kicking requires a confirmation; the kick result is reported later through
                    // ChatCallback.onKicked.
                    val confirmDialog = CommonDialog(hostContext!!)
                    confirmDialog.setDialogTitle("提示")
                    confirmDialog.setContentText("您确定要将该用户踢出房间吗？")
                    confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
                    confirmDialog.setRightButton("确定", View.OnClickListener {
                        chatService.kickOut(hostContext!!, userInfo)
                        confirmDialog.dismiss()
                    })
                    confirmDialog.show()
                }
            }).loadUserInfo(context!!)
    }

    /**
     * 用户数量变化
     */
    override fun onUserCountChanged(actionType: Int, userId: Int, total: Int) {

        // Only the host's join or leave changes the host badge; the online count is always
        // replaced with the total pushed.
        if (userId == chatService.getHostId()) {
            if (actionType == ChatService.USER_JOINED) {
                host_status.setBackgroundResource(R.drawable.chatting_transparent)
            } else {
                host_status.setBackgroundResource(R.drawable.chatting_host_offline)
            }
        }
        chat_online_num.text = "在线：" + total.toString()
    }

    /**
     * 根据消息内容做分配处理
     */
    override fun onMsgUpdated(type: Int, msgBeans: ArrayList<MsgBean>) {
        // Sends pushed messages by update type: seat updates run the effects and then the seat
        // change for each message, and apply updates refresh the controls once after all notices.
        // Unknown types are ignored.
        when (type) {
            ChatService.UPDATE_EFFECTS -> msgBeans.forEach { msg -> handleMsgEffects(msg) }
            ChatService.UPDATE_MIC -> msgBeans.forEach { msg ->
                handleMsgEffects(msg)
                updateMicSeats(msg)
            }
            ChatService.UPDATE_WORDS -> refreshWordList(msgBeans)
            ChatService.UPDATE_APPLY -> {
                msgBeans.forEach { msg -> updateApplyNotice(msg) }
                refreshMicControls()
            }
            ChatService.UPDATE_ROOM -> refreshRoomData()
        }
    }

    /**
     * 消息特效显示
     */
    private fun handleMsgEffects(bean: MsgBean) {

        // Applies the visual or audio side effects of one message; only MIC_CTRL, INVITE_TO_MIC,
        // EMOJI and GIFT do anything here.
        when (bean.opt) {
            MsgType.MIC_CTRL -> {
                // Only the host's own mic changes update the host badge, with status 2 showing
                // mic-disabled.
                if (chatService.getHostId() == bean.fromUserInfo.user_id) {
                    if (bean.fromUserInfo.status != 2) {
                        host_status.setBackgroundResource(R.drawable.chatting_transparent)
                    } else {
                        host_status.setBackgroundResource(R.drawable.chatting_mic_disable)
                    }
                }
            }
            MsgType.INVITE_TO_MIC -> {
                // An invitation makes this client call micCtrl with -1 and a fourth argument of
                // true.
                chatService.micCtrl(hostContext!!, -1, false, true)
            }
            MsgType.EMOJI -> {
                // Only emoji sent by the host show on the host icon, and a new one is dropped
                // while either host emoji view is still visible.
                if (bean.fromUserInfo.user_id == chatService.getHostId()) {
                    if (bean.emojiBean == null) return
                    if (host_emoji_iv.visibility == View.VISIBLE || host_big_emoji_iv.visibility == View.VISIBLE) return
                    val emojiBean = bean.emojiBean!!
                    // Within group 1, id 1 plays the dice with its result, id 35 loads the gif and
                    // spins it to the result, and id 36 plays a large gif; everything else plays
                    // in the small view with loadGif mode 2.
                    if (emojiBean.emoji_id == 1 && emojiBean.emoji_group_id == 1) { //骰子动画
                        host_emoji_iv.visibility = View.VISIBLE
                        DiceUtil.showDice(host_emoji_iv, emojiBean.emoji_result)
                    } else if (emojiBean.emoji_group_id == 1 && emojiBean.emoji_id == 35) {//转盘
                        host_emoji_iv.visibility = View.VISIBLE
                        ImgUtil.loadImage(hostContext!!, emojiBean.emoji_gif, host_emoji_iv)
                        SpinUtil.showSpin(host_emoji_iv, emojiBean.emoji_result)
                    } else if (emojiBean.emoji_group_id == 1 && emojiBean.emoji_id == 36) {//大表情动画
                        host_big_emoji_iv.visibility = View.VISIBLE
                        ImgUtil.loadGif(hostContext!!, emojiBean.emoji_gif, host_big_emoji_iv, 1)
                    } else {
                        host_emoji_iv.visibility = View.VISIBLE
                        //解析动画资源
                        ImgUtil.loadGif(hostContext!!, emojiBean.emoji_gif, host_emoji_iv, 2)
                    }
                }
            }
            MsgType.GIFT -> {
                // Every gift triggers a popularity reload; the gift animation flies from the gift
                // button to the host icon or to the seat view of the receiving user.
                refreshPopularity()
                if (bean.toUserInfo.user_id == chatService.getHostId()) {
                    GiftManager.getInstance().enqueueGift(bean.giftBean!!.giftUrl, bean.giftBean!!.giftIcon, send_gift_btn, host_icon_iv,
                            bean.giftBean!!.giftId, bean.giftBean!!.giftNum, bean.fromUserInfo.user_id, bean.fromUserInfo.nickname, bean.fromUserInfo.face)
                } else {
                    GiftManager.getInstance().enqueueGift(bean.giftBean!!.giftUrl, bean.giftBean!!.giftIcon, send_gift_btn, mic_rv.findMicViewByUserId(bean.toUserInfo.user_id),
                            bean.giftBean!!.giftId, bean.giftBean!!.giftNum, bean.fromUserInfo.user_id, bean.fromUserInfo.nickname, bean.fromUserInfo.face)
                }
            }
            else -> {
            }
        }

    }

    // 刷新直播间人气值
    private fun refreshPopularity() {

        // Fetches the current popularity for the room and writes it into the contribution label;
        // errors leave the old value.
        NetService.getInstance(hostContext!!).getPopularity(
            chatService.chatId,
            object : Callback<PopularityBean> {
                override fun onSuccess(nextPage: Int, bean: PopularityBean, code: Int) {
                    onPopularity(nextPage, bean, code)
                }

                internal fun onPopularity(nextPage: Int, bean: PopularityBean, code: Int) {
                    chat_popularity_tv.text = "贡献值:" + bean.popularity_int
                }

                override fun isAlive(): Boolean {
                    return this@ChattingFragment.isAttached
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {

                }
            }
        )

    }

    /**
     * Patches single seats from pushed messages; a seat index is the user's type - 1, so type 3
     * updates index 2. Leave, exit and remove messages find the user by id and put an empty
     * placeholder named after the seat number in their place.
     */
    private fun updateMicSeats(bean: MsgBean) {

        when (bean.opt) {
            MsgType.DOWN_FROM_MIC -> {
                // 清除当前上麦用户
                for (i in 0 until mic_rv.users.size) {
                    val mic: UserInfo = mic_rv.users[i]
                    if (bean.fromUserInfo.user_id == mic.user_id) {
                        val emptyMic = UserInfo()
                        emptyMic.apply {
                            nickname = "${i + 1}号麦"
                            type = i + 1
                        }
                        mic_rv.updateMic(i, emptyMic)
                    }
                }
            }
            MsgType.UP_TO_MIC -> {
                // The seat number is marked on the user before the user is placed at type - 1.
                mic_rv.markMicNumber(bean.fromUserInfo)
                mic_rv.updateMic(bean.fromUserInfo.type - 1, bean.fromUserInfo)
            }
            MsgType.BAN_USER_MIC -> mic_rv.updateMic(bean.toUserInfo.type - 1, bean.toUserInfo)
            MsgType.APPLY_MIC_AGREE -> mic_rv.updateMic(bean.toUserInfo.type - 1, bean.toUserInfo)
            MsgType.REMOVE_MIC -> {
                // Unlike the other clears, this placeholder gets only a nickname and keeps the
                // default type.
                for (i in 0 until mic_rv.users.size) {
                    val mic: UserInfo = mic_rv.users[i]
                    if (bean.toUserInfo.user_id == mic.user_id) {
                        val emptyMic = UserInfo()
                        emptyMic.nickname = "${i + 1}号麦"
                        mic_rv.updateMic(i, emptyMic)
                    }
                }
            }
            MsgType.LEVEL_CHAT -> {
                for (i in 0 until mic_rv.users.size) {
                    val mic: UserInfo = mic_rv.users[i]
                    if (bean.fromUserInfo.user_id == mic.user_id) {
                        val emptyMic = UserInfo()
                        emptyMic.apply {
                            nickname = "${i + 1}号麦"
                            type = i + 1
                        }
                        mic_rv.updateMic(i, emptyMic)
                    }
                }
            }
            MsgType.MIC_CTRL -> {
                mic_rv.updateMic(bean.fromUserInfo.type - 1, bean.fromUserInfo)
            }
            MsgType.LOCK_MIC -> {
                mic_rv.updateMic(bean.toUserInfo.type - 1, bean.toUserInfo)
            }
            MsgType.EMOJI -> {
                // Emoji without an emoji payload are skipped; otherwise the emoji shows on the
                // sender's seat.
                if (bean.emojiBean == null) return
                mic_rv.showEmoji(bean.fromUserInfo.type - 1, bean.emojiBean!!)
            }
            else -> {
            }
        }
    }

    /**
     * The apply-list red dot is only shown or hidden for managers; an agreement or a denial both
     * hide it.
     */
    private fun updateApplyNotice(bean: MsgBean) {
        when (bean.opt) {
            MsgType.APPLY_MIC -> { // 申请上麦
                if (chatService.isManager()) { // 管理员显示小红点
                    apply_notice.visibility = View.VISIBLE
                }
            }
            MsgType.APPLY_MIC_AGREE -> { // 申请上麦成功
                if (chatService.isManager()) { // 管理员隐藏小红点
                    apply_notice.visibility = View.GONE
                }
            }
            MsgType.APPLY_MIC_DENY -> { // 申请上麦失败
                if (chatService.isManager()) { // 管理员隐藏小红点
                    apply_notice.visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }


    /**
     * Type-0 users who are not the host lose the mic, music and emoji buttons and see a seat icon
     * for take or wait, depending on mode. Everyone else sees the leave-seat icon and a mic icon
     * set from isMusicPlaying.
     */
    private fun refreshMicControls() {

        // 听众, 非房主 开麦权限控制
        if (chatService.getUserType() == 0 && !chatService.isHost()) {
            mic_status.visibility = View.GONE
            music_btn.visibility = View.GONE
            emoji_btn.visibility = View.GONE
            if (chatMode == ChatMode.getOpenMode()) {
                mic_go_btn.setImageResource(R.drawable.chatting_up_to_mic)
            } else if (chatMode == ChatMode.getInviteMode()) {
                mic_go_btn.setImageResource(R.drawable.chatting_wait_to_mic)
            }
        } else {
            mic_go_btn.setImageResource(R.drawable.chatting_down_from_mic)
            mic_status.visibility = View.VISIBLE
            music_btn.visibility = View.VISIBLE
            emoji_btn.visibility = View.VISIBLE
            if (chatService.isMusicPlaying()) {
                mic_status.setImageResource(R.drawable.chatting_open_mic)
            } else {
                mic_status.setImageResource(R.drawable.chatting_close_mic)
            }
        }
    }

    // 显示举报弹出框
    private fun showReportDialog(uid: String, type: Int) {

        // Type 0 reports a room and type 1 a user, with the reason chosen in the dialog. The
        // dialog closes only after a successful submit, and an error toast leaves it open.
        ReportDialog(hostContext!!, type, object : ReportDialog.CallBack {
            override fun onCancel(dialog: ReportDialog) {
                dialog.dismiss()
            }

            override fun onSubmit(dialog: ReportDialog, reason: Int) {
                NetService.getInstance(hostContext!!).report(uid, type, reason, object : Callback<BaseBean> {
                    public override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
                        onReported(nextPage, bean, code)
                    }

                    internal fun onReported(nextPage: Int, bean: BaseBean, code: Int) {
                        ToastUtil.showLongToast(hostContext!!, "举报成功")
                        dialog.dismiss()
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        ToastUtil.showMessage(hostContext!!, msg)
                    }

                    override fun isAlive(): Boolean {
                        return this@ChattingFragment.isAttached
                    }

                })
            }

        }).show()

    }

    // 管理房间/查看房间用户

    /**
     * requestCode请求拦截数： 101：编辑房间(更新房间信息)，102：查看房间用户
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 101 with OK marks the next render to keep messages and announces the room change;
        // code 102 with OK opens the gift dialog for the user picked in the list, with user_id
        // defaulting to 0.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) { // 编辑房间
            shouldRefreshMsgs = false
            chatService.sendMsg(MsgType.UPDATE_CHAT_INFO, "", chatService.chatId)
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) { // 查看房间用户
            giftDialog.showForNickName(data!!.getStringExtra("nickname"), data.getIntExtra("user_id", 0), childFragmentManager)
        }
    }

    // 关闭弹出框
    private fun dismissOpenDialogs(): Boolean {
        // If any dialog is showing, all of them are dismissed and true is returned, so one back
        // press closes the dialogs instead of asking to leave.
        if (inputDialog.dialog?.isShowing == true ||
            musicDialog.dialog?.isShowing == true ||
            giftDialog.dialog?.isShowing == true ||
            shareDialog.dialog?.isShowing == true ||
            emojiDialog.dialog?.isShowing == true ||
            applyListDialog.dialog?.isShowing == true ||
            userListDialog.isShowing
        ) {
            inputDialog.dismiss()
            musicDialog.dismiss()
            shareDialog.dismiss()
            giftDialog.dismiss()
            emojiDialog.dismiss()
            applyListDialog.dismiss()
            userListDialog.dismiss()
            return true
        }
        return false
    }

    // 读写权限请求(音乐行为相关操作)
    @AfterPermissionGranted(REQUEST_WRITE_STORAGE)
    private fun requestWritePermission() {
        // Without storage permission it asks for it; with it, the music dialog opens.
        if (!EasyPermissions.hasPermissions(hostContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(
                this,
                "读取本地文件",
                REQUEST_WRITE_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            musicDialog.showIfNotAdded(childFragmentManager)
        }
    }

    // 录音权限请求
    @AfterPermissionGranted(REQUEST_RECORD_AUDIO)
    private fun requestRecordPermission() {
        if (!EasyPermissions.hasPermissions(hostContext!!, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, "获取录音权限", REQUEST_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Only permissions the user denied permanently lead to the settings prompt; an ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity!!, perms)) {
            AppSettingsDialog.Builder(activity!!).setTitle("需要权限").setRationale("你拒绝了我们的权限申请，我们不能进行正常的操作，是否去设置权限？").build().show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on to EasyPermissions triggers the granted or denied callbacks and
        // reruns the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    // 以Activty的形式失活/激活Fragment
    override fun onHiddenChanged(hidden: Boolean) {
        // exitChat hides this fragment, so showing it again has to re-notify the listener,
        // reattach gifts and reload the room.
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (statusListener != null) {
                statusListener!!.onShow()
                GiftManager.getInstance().attach(activity)
            }
            refreshRoomData()
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus and the chat callbacks are registered on each start; EventBus is dropped on
        // stop, while the chat callbacks stay until onDestroy.
        EventBus.getDefault().register(this)
        chatService.registerCallbacks(ChatCallback(), this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        chatService.clearCallbacks()
    }

    // 网络变化监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkListen(networkBean: NetWorkBean) {
        if (networkBean.isConnect) {
            // An empty chatId means no room is joined, so nothing is reloaded.
            if (!TextUtils.isEmpty(chatService.chatId)) {
                // Room data is loaded both right away and again after a successful reconnect; a
                // failed reconnect shows the message and exits with refresh.
                refreshRoomData()
                chatService.reconnect(activity!!, chatService.chatId, object : ChatService.BaseCallBack {
                    override fun onSuccess() {
                        refreshRoomData()
                    }

                    override fun onFailure(msg: String) {
                        ToastUtil.showMessage(hostContext!!, msg)
                        exitChat(true)
                    }
                })
            }
        }
    }

    // 点击回退按钮
    fun onBackPressed() {
        // Back first closes any open dialog; otherwise the user must confirm before leaving the
        // chat.
        if (dismissOpenDialogs()) return
        val confirmDialog = CommonDialog(hostContext!!)
        confirmDialog.setDialogTitle("提示")
        confirmDialog.setContentText("您当前还在聊天，是否退出")
        confirmDialog.setLeftButton("取消", View.OnClickListener { confirmDialog.dismiss() })
        confirmDialog.setRightButton("确定", View.OnClickListener {
            chatService.leaveChat(hostContext!!)
            confirmDialog.dismiss()
        })
        confirmDialog.show()
    }

    /**
     * 退出聊天
     * refresh 是否刷新Fragment
     */
    fun exitChat(refresh: Boolean) {
        // Posts the refresh event only when asked, always posts the finish event, then tells the
        // listener whether the room is now empty or passes the host icon and name from the last
        // render.
        if (refresh) EventBus.getDefault().post(RefreshEvent())
        EventBus.getDefault().post(FinishChatBean())
        if (statusListener != null) {
            if (TextUtils.isEmpty(chatService.chatId)) {
                statusListener!!.onRoomEmpty()
            } else {
                statusListener!!.onRoomInfoChanged(mHostInfo.icon, mHostInfo.name)
            }
        }
        GiftManager.getInstance().detach()
        // The fragment is hidden rather than removed so it can be shown again;
        // commitAllowingStateLoss lets this run after the state has been saved.
        fragmentManager!!.beginTransaction().hide(this).commitAllowingStateLoss()
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Leaving the chat, stopping the foreground service and removing the volume observer are
        // tied to the view's end, matching addVolumeObserver in initViews.
        chatService.leaveChat(activity!!)
        chatService.stopForeground(true)
        chatService.removeVolumeObserver(this)
    }

    /**
     * Must be called before initViews runs if the first onShow and the gift attach are to happen
     * at that point.
     */
    fun setStatusListener(statusListener: StatusListen) {
        this.statusListener = statusListener
    }

    // activity的状态监听

    interface StatusListen {
        fun onRoomEmpty()

        fun onRoomInfoChanged(url: String, name: String)

        fun onShow()

    }

    private var statusListener: StatusListen? = null

    /**
     * 音量变化，切换图标
     */
    override fun onVolumeChanged(volume: Int) {
        // Any positive volume shows the open mic icon; 0 or below shows the closed one.
        if (volume > 0) {
            mic_status.setImageResource(R.drawable.chatting_open_mic)
        } else {
            mic_status.setImageResource(R.drawable.chatting_close_mic)
        }
    }


    /**
     * 聊天服务回调
     */
    inner class ChatCallback : ChatService.CallBack() {

        /**
         * The map holds the ids of the users who are speaking; the host being present shows and
         * starts the ripple, and otherwise it is only stopped. Every seat then gets mic_speaking
         * set from the map and is redrawn.
         */
        override fun onVolumeChanged(uid: HashMap<Int, Int>) {
            if (uid.containsKey(chatService.getHostId())) {
                mic_water.visibility = View.VISIBLE
                mic_water.start()
            } else {
                mic_water.stop()
            }

            for (i in 0 until mic_rv.users.size) {
                val mic: UserInfo = mic_rv.users[i]
                mic.mic_speaking = uid.containsKey(mic.user_id)
                mic_rv.updateMic(i, mic_rv.users[i])
            }
        }

        override fun onKicked() {
            // Shown to the user who did the kick, after chatService confirms it.
            ToastUtil.showLongToast(hostContext!!, "踢出成功")
        }

        override fun onChatLeft() {
            // Leaving the chat refreshes the host screen, while an exit does not; both hide this
            // fragment.
            exitChat(true)
        }

        override fun onChatExited() {
            exitChat(false)
        }

        /**
         * 发送表情
         */
        override fun onEmojiSent() {
            // A sent emoji closes the emoji dialog if it has been created.
            if (emojiDialog.dialog != null) {
                emojiDialog.dismiss()
            }
        }

    }

}
