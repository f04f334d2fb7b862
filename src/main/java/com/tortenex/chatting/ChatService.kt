/*
 * Holds the state of the voice room the user is in, and turns user actions into server calls that
 * are then followed by room messages. Most actions follow one path: a NetService call, then on
 * success sendMsg. That message, once confirmed, runs through handleMsg just as a message from
 * another member does when it arrives through roomListener, so most seat, speak and member-count
 * changes happen in handleMsg and takeSeat. Joining goes checkRoomLock, an optional password,
 * joinChatRoom, creating or joining the IM group, then onChannelJoined, and quitRoom undoes it.
 * The room screen listens through registerCallbacks and the music screen through setMusicCallBack;
 * either may be cleared at any time, since every call to them is null-safe.
 */
package com.tortenex.chatting

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import android.support.v4.app.NotificationCompat
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.tortenex.chatting.bean.BanUserStatusBean
import com.tortenex.chatting.bean.CreateChatBean
import com.tortenex.chatting.bean.EmojiItemBean
import com.tortenex.chatting.bean.JoinChatBean
import com.tortenex.chatting.bean.LockedBean
import com.tortenex.chatting.bean.MicStatusBean
import com.tortenex.chatting.bean.MsgBean
import com.tortenex.chatting.bean.MsgGiftBean
import com.tortenex.chatting.bean.MsgType
import com.tortenex.chatting.bean.ReconnectionBean
import com.tortenex.chatting.bean.TextStatusBean
import com.tortenex.chatting.bean.UniqueIdBean
import com.tortenex.chatting.bean.UserInfo
import com.tortenex.chatting.bean.UserStatusBean
import com.tortenex.chatting.bean.db.MusicBean
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.NTMUSDK
import com.tortenex.chatting.ui.callback.RecordVolumeObservable
import com.tortenex.chatting.ui.dialog.PasswordDialog
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.bean.event.C2CMsgBean
import com.tortenex.common.core.dialog.CommonDialog
import com.tortenex.common.core.msg.MsgListener
import com.tortenex.common.core.msg.MsgManager
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.SPUtil
import com.tortenex.common.util.ToastUtil
import java.io.IOException
import java.util.Random

/**
 * The room the user is in, bound in-process by ChattingLib. Server calls go through the chatting
 * NetService; the room's messages are MsgBeans as JSON texts in the room's IM group ("xxh_" + the
 * room id, which is its host's user id), each also handled here for its sender. Background music
 * plays through MediaPlayer. There is no voice engine: mute and volume only keep their state.
 */
class ChatService : Service() {

    companion object {
        /** A join in progress; another waits until it ends (JoinChatCallBackWrapper, JoinChatTask). */
        private var joining = false

        /**
         * Public so that code outside joinChat can clear the flag; within this class it is only
         * ever set to true.
         */
        fun setJoining(joining: Boolean) {
            this.joining = joining
        }

        /** A join not finished by then no longer blocks the next one. */
        private const val JOIN_TIMEOUT = 20000L
        /**
         * Id of the foreground notification that onChannelJoined posts.
         */
        private const val NOTIFICATION_ID = 1001
        /**
         * The channel the notification is built on; buildNotification creates it on Android 8 and
         * later.
         */
        private const val CHANNEL_ID = "chatting"

        // onMsgUpdated types, as ChattingFragment reads them.
        const val UPDATE_EFFECTS = 0
        const val UPDATE_MIC = 1
        const val UPDATE_WORDS = 2
        const val UPDATE_APPLY = 3
        const val UPDATE_ROOM = 4

        // onUserCountChanged action types.
        const val USER_JOINED = 5
        const val USER_LEFT = 6

        /** Messages that change a seat. */
        private val MIC_MSGS = intArrayOf(MsgType.UP_TO_MIC, MsgType.DOWN_FROM_MIC, MsgType.MIC_CTRL, MsgType.LOCK_MIC,
                MsgType.APPLY_MIC_AGREE, MsgType.REMOVE_MIC, MsgType.BAN_USER_MIC, MsgType.LEVEL_CHAT, MsgType.EMOJI)

        /** Messages shown in the message list. */
        private val WORD_MSGS = intArrayOf(MsgType.TEXT, MsgType.JOIN_CHAT, MsgType.GIFT, MsgType.NOTICE,
                MsgType.OFFICE_MSG, MsgType.BAN_USER_WORD, MsgType.ROOM_COLLECT)
    }

    /**
     * onBind returns it, so a client in the same process reaches this instance directly through
     * service.
     */
    inner class ChatBinder : Binder() {
        val service: ChatService
            get() = this@ChatService
    }

    interface JoinChatCallBack {
        fun onJoined()

        fun onJoinFailed(msg: String)
    }

    /**
     * reconnect and handleMicApply report through it.
     */
    interface BaseCallBack {
        fun onSuccess()

        fun onFailure(msg: String)
    }

    /** The room screen. */
    interface UpdateViewCallBack {
        /**
         * actionType is USER_JOINED or USER_LEFT, and total is joinedUserIds' size after the
         * change: with 3 members, a 4th joining gives 4, and the same id joining again leaves it
         * at 3.
         */
        fun onUserCountChanged(actionType: Int, userId: Int, total: Int)

        /**
         * type is one of the UPDATE_ constants. For UPDATE_WORDS, msgBeans is the whole message
         * list; for the others it is a one-element list holding the new message.
         */
        fun onMsgUpdated(type: Int, msgBeans: ArrayList<MsgBean>)
    }

    abstract class CallBack {
        /** Ids of the users heard now (no voice engine here reports any). */
        abstract fun onVolumeChanged(uid: HashMap<Int, Int>)

        /**
         * Called on the manager's side after a kick succeeds; on the kicked user's side,
         * onChatExited is called instead.
         */
        abstract fun onKicked()

        /**
         * Called by leaveChat after the user has left.
         */
        abstract fun onChatLeft()

        abstract fun onChatExited()

        abstract fun onEmojiSent()
    }

    interface OnMusicCallBack {
        fun onMusicStart(musicBean: MusicBean?)

        fun onMusicResumed()

        fun onMusicPaused()

        fun onMusicVolumeChanged(current: Int)

        /** A song was taken off the list. */
        fun onMusicSelected(musicBean: MusicBean)
    }

    /**
     * Main-looper handler, used only to schedule the join timeout.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /** The room's id; "" when in no room. */
    var chatId: String = ""
        private set
    /**
     * 0 when in no room, which keeps isHost false.
     */
    private var hostId = 0
    /**
     * Replaced with a fresh bean on every join and quit; handleMsg, openMic and setUserStatus
     * change it in between.
     */
    private var userStatus = UserStatusBean()
    /**
     * False after every join and quit, until setWordList runs.
     */
    private var inChannel = false
    /**
     * The messages shown in the list; handleMsg appends to it, and after setWordList it is the
     * very list object the caller passed.
     */
    var msgList = ArrayList<MsgBean>()
        private set
    /**
     * The ids seen joining since this room was entered; its size is the total given to
     * onUserCountChanged.
     */
    private var joinedUserIds = ArrayList<Int>()
    private var callBack: CallBack? = null
    private var viewCallBack: UpdateViewCallBack? = null
    /**
     * True from sendEmoji until its send completes, whether it succeeds or fails; isConnected is
     * false meanwhile.
     */
    private var emojiSending = false

    /**
     * Observers get the record volume when the mic opens or applyRecordVolume runs, and 0 when the
     * mic closes.
     */
    private val volumeObservable = RecordVolumeObservable()
    private var remoteMuted = false
    /**
     * Remembered across mic toggles, so that reopening the mic restores it.
     */
    var savedRecordVolume = 100
        private set
    /**
     * A percentage applied to the player as volume / 100, so 50 gives 0.5 on both channels; it
     * carries over to the next song.
     */
    var savedMusicVolume = 100
        private set

    /**
     * Null when nothing is loaded; each song gets a new player.
     */
    private var player: MediaPlayer? = null
    private var music: MusicBean? = null
    private var musicPlaying = false
    /**
     * The caller's list, read by playNext and deleteMusic; this service never adds to it or
     * removes from it.
     */
    private var musicList = ArrayList<MusicBean>()
    private var musicCallBack: OnMusicCallBack? = null

    private val roomListener = object : MsgListener {
        // Only the current room's group passes: with chatId "" every message is rejected, and with
        // room 42 only group id xxh_42 is accepted.
        override fun shouldHandle(id: String): Boolean = chatId.isNotEmpty() && id == "xxh_$chatId"

        override fun onMessage(message: C2CMsgBean) {
            // The message text is a MsgBean as JSON, the same form that send writes.
            handleMsg(gson.fromJson(message.content, MsgBean::class.java))
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registered for the service's whole life; shouldHandle decides for each message whether
        // it belongs to the current room.
        MsgManager.INSTANCE.addListener(roomListener)
    }

    override fun onBind(intent: Intent?): IBinder = ChatBinder()

    override fun onDestroy() {
        MsgManager.INSTANCE.removeListener(roomListener)
        // Frees the player if a song is still loaded.
        player?.release()
        super.onDestroy()
    }

    //region room

    /**
     * Joins the room (asking for its password when it is locked) and opens NTMUSDK.PATH with
     * show_chat=true. Already in it: only opens it.
     */
    fun joinChat(activity: Activity, roomId: String, cb: JoinChatCallBack) {
        // If another join is in progress, this call fails at once with a message.
        if (joining) {
            cb.onJoinFailed("正在进入房间，请稍候")
            return
        }
        // This check comes after the joining flag, so reopening the current room works only when
        // no join is pending.
        if (roomId == chatId) {
            showChat(activity)
            cb.onJoined()
            return
        }
        setJoining(true)
        // Removing first keeps a single pending timeout, counted from this join's start:
        // JOIN_TIMEOUT is 20000 ms, that is 20 s.
        handler.removeCallbacks(JoinChatTask)
        handler.postDelayed(JoinChatTask, JOIN_TIMEOUT)
        // Every outcome below reports through this wrapper, never through cb directly.
        val back = JoinChatCallBackWrapper(cb)
        NetService.getInstance(this).checkRoomLock(roomId, object : Callback<LockedBean> {
            override fun onSuccess(nextPage: Int, bean: LockedBean, code: Int) {
                // 0 means the room is open, so enterRoom gets an empty password.
                if (bean.locked == 0) {
                    enterRoom(activity, roomId, "", back)
                    return
                }
                // Any other value asks for a password: cancelling fails the join, and confirming
                // tries it.
                PasswordDialog(activity, object : PasswordDialog.ClickListener {
                    override fun onCancel(dialog: PasswordDialog) {
                        dialog.dismiss()
                        back.onJoinFailed("已取消进入房间")
                    }

                    override fun onConfirm(dialog: PasswordDialog, password: String) {
                        dialog.dismiss()
                        enterRoom(activity, roomId, password, back)
                    }
                }).show()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                back.onJoinFailed(msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    private fun enterRoom(activity: Activity, roomId: String, password: String, back: JoinChatCallBack) {
        NetService.getInstance(this).joinChatRoom(roomId, password, object : Callback<JoinChatBean> {
            override fun onSuccess(nextPage: Int, bean: JoinChatBean, code: Int) {
                // The server has moved the user out of the room they were in; the old group goes.
                if (chatId.isNotEmpty()) quitRoom(LeaveChatFirstCallBack())
                // Passed to both group calls; its success is what leads to onChannelJoined.
                val channel = JoinChannelMsgCallBack(this@ChatService, activity, bean, back)
                // The host's client makes the room's group; one made before counts as made.
                if (bean.host_id == DataHelper.getUserId()) {
                    MsgManager.INSTANCE.createGroup(bean.room_id, channel)
                } else {
                    MsgManager.INSTANCE.joinGroup(bean.room_id, channel)
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                back.onJoinFailed(msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** The room's group is joined (JoinChannelMsgCallBack): the room is this service's now. */
    fun onChannelJoined(activity: Activity, bean: JoinChatBean, back: JoinChatCallBack) {
        // Set before sendMsg, so that send's room check matches and the user's own JOIN_CHAT goes
        // through handleMsg, adding the user to joinedUserIds.
        chatId = bean.room_id
        hostId = bean.host_id
        userStatus = UserStatusBean()
        inChannel = false
        // Fresh lists, so nothing from the previous room carries over; quitRoom does not clear
        // them.
        msgList = ArrayList()
        joinedUserIds = ArrayList()
        sendMsg(MsgType.JOIN_CHAT, "进入房间", chatId)
        // Keeps the service in the foreground while the user is in a room; quitRoom takes it out
        // with stopForeground.
        startForeground(NOTIFICATION_ID, buildNotification())
        showChat(activity)
        back.onJoined()
    }

    private fun showChat(activity: Activity) {
        ARouter.getInstance().build(NTMUSDK.PATH).withBoolean("show_chat", true)
                .navigation(activity, JoinChannelNavCallback())
    }

    /**
     * Creates a room, tells the server it is there and joins it; joining makes the host's group.
     */
    fun createChat(ctx: Activity, name: String, icon: String, backdrop: String, type: Int, way: Int,
                   password: String, notice: String, labelId: String, cb: JoinChatCallBack) {
        // On success the server is told of the new room without waiting for an answer, and then
        // the normal join path runs. A failure here goes to cb directly, since no join flag has
        // been set yet.
        NetService.getInstance(ctx).createChatRoom(name, icon, backdrop, type, way, password, notice, labelId, object : Callback<CreateChatBean> {
            override fun onSuccess(nextPage: Int, bean: CreateChatBean, code: Int) {
                NetService.getInstance(ctx).createChatRoomCallBack(bean.room_id, CreateChatSendCallback())
                joinChat(ctx, bean.room_id, cb)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                cb.onJoinFailed(msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** Leaves the room: the server, the group and the screen (CallBack.onChatLeft). */
    fun leaveChat(ctx: Context) {
        // Not in a room: there is nothing to leave, and no callback is made.
        if (chatId.isEmpty()) return
        // The server call's result is ignored either way; the local leave below happens at once.
        NetService.getInstance(ctx).levelChat(chatId, DataHelper.getUserId(), 0, object : Callback<UniqueIdBean> {
            override fun onSuccess(nextPage: Int, bean: UniqueIdBean, code: Int) {}

            override fun onError(msg: String, throwable: Throwable, code: Int) {}

            override fun isAlive(): Boolean = true
        })
        // Sends LEVEL_CHAT while chatId still names the room, then clears it.
        quitRoom(LeaveChatSecondCallBack())
        callBack?.onChatLeft()
    }

    // Says goodbye to the room's group and forgets the room.
    private fun quitRoom(quitCallBack: MsgManager.MsgCallBack) {
        // Captured first, because chatId is cleared below and both the goodbye and the quit must
        // name the old room.
        val roomId = chatId
        // Sent before quitGroup, so the room's members drop this user from their counts and seats.
        sendMsg(MsgType.LEVEL_CHAT, "离开房间", roomId)
        MsgManager.INSTANCE.quitGroup(roomId, quitCallBack)
        chatId = ""
        hostId = 0
        userStatus = UserStatusBean()
        inChannel = false
        // Music belongs to the room, so it stops when the user leaves.
        stopMusic()
        // Passing true also removes the notification posted by onChannelJoined.
        stopForeground(true)
    }

    /** Back in the room after the connection came back. */
    fun reconnect(activity: Activity, roomId: String, cb: BaseCallBack) {
        // Rejoins the group that the server names; this service's room fields are not reset here.
        NetService.getInstance(activity).reconnection(roomId, object : Callback<ReconnectionBean> {
            override fun onSuccess(nextPage: Int, bean: ReconnectionBean, code: Int) {
                MsgManager.INSTANCE.joinGroup(bean.room_id, ReconnectMsgCallBack(cb))
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                // The server no longer has the user in the room: forget it, so the next tap joins.
                if (chatId.isNotEmpty()) quitRoom(LeaveChatFirstCallBack())
                cb.onFailure(msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /**
     * Only one screen is held at a time; a later call replaces both callbacks.
     */
    fun registerCallbacks(cb: CallBack, view: UpdateViewCallBack) {
        callBack = cb
        viewCallBack = view
    }

    /**
     * After this, messages still update state, but nothing is told about them.
     */
    fun clearCallbacks() {
        callBack = null
        viewCallBack = null
    }

    fun getHostId(): Int = hostId

    fun setHostId(id: Int) {
        hostId = id
    }

    fun setUserStatus(status: UserStatusBean) {
        userStatus = status
    }

    /**
     * hostId is 0 outside a room, so no user counts as host there, whatever their id.
     */
    fun isHost(): Boolean = hostId != 0 && hostId == DataHelper.getUserId()

    /** Hosts count as managers. */
    fun isManager(): Boolean = userStatus.is_manager == 1 || isHost()

    /** The user's seat (from 1); 0 in the audience. */
    fun getUserType(): Int = userStatus.type

    /** The user's power over others: 2 host, 1 manager, 0 none. */
    fun getMicState(): Int = if (isHost()) 2 else if (isManager()) 1 else 0

    /** The user may manage every other user (UserCardDialog). */
    val isHostRole: Boolean
        get() = getMicState() == 2

    /** The user manages all but the host (UserCardDialog). */
    val isManagerRole: Boolean
        get() = getMicState() == 1

    /** The user's own mic status (2: banned from the mic). */
    val statusValue: Int
        get() = userStatus.status

    /**
     * Also false while an emoji send is pending, from sendEmoji until its callback runs.
     */
    val isConnected: Boolean
        get() = chatId.isNotEmpty() && !emojiSending

    /** The message list has been set up for this room (the room screen does it once). */
    fun isInChannel(): Boolean = inChannel

    /**
     * The screen's list becomes msgList itself, so handleMsg appends straight into it; inChannel
     * then stays true until the next join or quit.
     */
    fun setWordList(list: ArrayList<MsgBean>) {
        msgList = list
        inChannel = true
    }

    /**
     * Only builds the bean, with just opt and content set; nothing is sent.
     */
    fun buildNoticeMsg(note: String): MsgBean = MsgBean(opt = MsgType.NOTICE, content = note)

    /**
     * Replaces the members counted so far; later JOIN_CHAT and LEVEL_CHAT messages count from this
     * list.
     */
    fun setJoinedUserIds(ids: ArrayList<Int>) {
        joinedUserIds = ids
    }

    //endregion

    //region messages

    /** Sends a message to the room's group; it is handled here as well. */
    fun sendMsg(opt: Int, content: String, roomId: String, gift: MsgGiftBean? = null, user: UserInfo? = null) {
        // The sender is always the current user as me() builds them; when no user is given, the
        // target is a blank UserInfo.
        send(roomId, MsgBean(opt, me(), user ?: UserInfo(), content, null, gift))
    }

    private fun send(roomId: String, msg: MsgBean, done: () -> Unit = {}) {
        // The bean travels as JSON text, the same form that roomListener parses.
        MsgManager.INSTANCE.sendGroupTextMessage(roomId, gson.toJson(msg), object : MsgManager.MsgCallBack {
            override fun onSuccess() {
                // done runs before handleMsg, so sendEmoji's flag is already clear by the time the
                // emoji is handled.
                done()
                // Handled here only while still in that room: a send to another room, or one
                // finishing after quitRoom has cleared chatId, is not.
                if (roomId == chatId) handleMsg(msg)
            }

            override fun onError(code: Int, desc: String) {
                // Runs on failure too, so emojiSending does not stay set after a failed send.
                done()
                ToastUtil.showMessage(this@ChatService, desc)
            }
        })
    }

    /** A text, after the server's check (a user banned from speaking is refused there). */
    fun sendText(text: String) {
        NetService.getInstance(this).sendText(chatId, text, object : Callback<TextStatusBean> {
            override fun onSuccess(nextPage: Int, bean: TextStatusBean, code: Int) {
                // What goes out is the server's bean.content, not the text the user typed.
                sendMsg(MsgType.TEXT, bean.content, chatId)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(this@ChatService, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    fun sendEmoji(emoji: EmojiItemBean) {
        emojiSending = true
        send(chatId, MsgBean(MsgType.EMOJI, me(), UserInfo(), emoji.emoji_text, emoji)) { emojiSending = false }
        // Called right away, before the send completes; emojiSending covers the wait.
        callBack?.onEmojiSent()
    }

    // The user as messages carry them.
    private fun me(): UserInfo {
        // With no local user, nickname and face become empty strings.
        val local = DataHelper.getLocalUser()
        return UserInfo(user_id = DataHelper.getUserId(), nickname = local?.nickname ?: "", face = local?.face ?: "",
                type = userStatus.type, status = userStatus.status, speak = userStatus.speak, user_role = getMicState())
    }

    /**
     * Applies one room message in three passes: state changes by opt, then the message list, then
     * screen updates by type. The message may come from roomListener or from a confirmed send by
     * this user.
     */
    private fun handleMsg(msg: MsgBean) {
        val me = DataHelper.getUserId()
        val from = msg.fromUserInfo.user_id
        val to = msg.toUserInfo.user_id
        when (msg.opt) {
            MsgType.JOIN_CHAT -> {
                // The same id joining again is not counted twice.
                if (!joinedUserIds.contains(from)) joinedUserIds.add(from)
                viewCallBack?.onUserCountChanged(USER_JOINED, from, joinedUserIds.size)
            }
            MsgType.LEVEL_CHAT -> {
                // On a List of Int, remove takes the value as the element to drop, not as an
                // index; an id that is not in the list leaves it unchanged, but the count is still
                // reported.
                joinedUserIds.remove(from)
                viewCallBack?.onUserCountChanged(USER_LEFT, from, joinedUserIds.size)
            }
            // Only the invited user goes on to the effects update below; for everyone else the
            // message ends here.
            MsgType.INVITE_TO_MIC -> if (to != me) return
            // The kicked user leaves the room locally and is told; nothing else in this pass runs.
            MsgType.KICK_OUT -> if (to == me) {
                quitRoom(LeaveChatSecondCallBack())
                ToastUtil.showMessage(this, "你已被移出房间")
                callBack?.onChatExited()
                return
            } else {
                // Someone else put out: gone from the room and its seat, as when leaving.
                handleMsg(MsgBean(MsgType.LEVEL_CHAT, msg.toUserInfo))
                return
            }
            // Seat changes the user made themselves: the sender's info holds the new seat.
            MsgType.UP_TO_MIC, MsgType.DOWN_FROM_MIC, MsgType.MIC_CTRL -> if (from == me) takeSeat(msg.fromUserInfo)
            // Seat changes a manager made to this user: the target's info holds the new seat.
            MsgType.APPLY_MIC_AGREE, MsgType.REMOVE_MIC, MsgType.BAN_USER_MIC -> if (to == me) takeSeat(msg.toUserInfo)
            // Only the speak flag is copied; the seat and mic status stay as they are.
            MsgType.BAN_USER_WORD -> if (to == me) userStatus.speak = msg.toUserInfo.speak
        }
        // && binds tighter than ||, so this reads: a WORD_MSGS type, or an EMOJI whose group is 1
        // and whose id is 1 or 35. Any other emoji never reaches the list.
        if (msg.opt in WORD_MSGS || msg.opt == MsgType.EMOJI && msg.emojiBean?.emoji_group_id == 1
                && (msg.emojiBean?.emoji_id == 1 || msg.emojiBean?.emoji_id == 35)) {
            msgList.add(msg)
            // The whole list goes to the screen, not just the new message.
            viewCallBack?.onMsgUpdated(UPDATE_WORDS, msgList)
        }
        when (msg.opt) {
            in MIC_MSGS -> {
                // Seat changes go to both the seat view and the applications view, each as a
                // one-element list.
                viewCallBack?.onMsgUpdated(UPDATE_MIC, arrayListOf(msg))
                viewCallBack?.onMsgUpdated(UPDATE_APPLY, arrayListOf(msg))
            }
            // Gifts, and invitations (which reach this point only for their target), are played as
            // effects.
            MsgType.GIFT, MsgType.INVITE_TO_MIC -> viewCallBack?.onMsgUpdated(UPDATE_EFFECTS, arrayListOf(msg))
            MsgType.APPLY_MIC, MsgType.APPLY_MIC_DENY -> viewCallBack?.onMsgUpdated(UPDATE_APPLY, arrayListOf(msg))
            MsgType.UPDATE_CHAT_INFO -> viewCallBack?.onMsgUpdated(UPDATE_ROOM, arrayListOf(msg))
        }
    }

    // The user's seat and mic status as a message gives them.
    private fun takeSeat(info: UserInfo) {
        // type is the seat, with 0 meaning the audience, and state follows it: seat 3 gives state
        // 1, type 0 gives 0.
        userStatus.type = info.type
        userStatus.state = if (info.type != 0) 1 else 0
        userStatus.status = info.status
    }

    //endregion

    //region mic

    fun micCtrl(ctx: Context, seat: Int, onOtherSeat: Boolean) {
        // Not an invitation, so it goes straight to the server.
        micCtrl(ctx, seat, onOtherSeat, false)
    }

    /**
     * Takes seat (from 1; -1 any empty one) or leaves the mic (0); onOtherSeat: the user is on
     * another seat. Invited: asks first.
     */
    fun micCtrl(ctx: Context, seat: Int, onOtherSeat: Boolean, invited: Boolean) {
        // An invited user confirms first; confirming calls this method again with invited set to
        // false, so the server request is the same as for a direct tap.
        if (invited) {
            val dialog = CommonDialog(ctx)
            dialog.setDialogTitle("邀请上麦")
            dialog.setContentText("邀请您上麦，是否上麦")
            dialog.setLeftButton("取消", MicCtrlDismissListener(dialog))
            dialog.setRightButton("上麦", View.OnClickListener {
                micCtrl(ctx, seat, onOtherSeat, false)
                dialog.dismiss()
            })
            dialog.show()
            return
        }
        // A seat of -1 lets the server pick one and 0 leaves the mic; the reply says where the
        // user ended up.
        NetService.getInstance(ctx).micCtrl(chatId, seat, object : Callback<MicStatusBean> {
            override fun onSuccess(nextPage: Int, bean: MicStatusBean, code: Int) {
                val info = me()
                // user_id 0 in the reply means off the mic, which gives type 0 and DOWN_FROM_MIC;
                // otherwise bean.type is the seat and UP_TO_MIC is sent. Handled locally as coming
                // from the user, the message reaches takeSeat.
                info.type = if (bean.user_id == 0) 0 else bean.type
                info.status = bean.status
                send(chatId, MsgBean(if (bean.user_id == 0) MsgType.DOWN_FROM_MIC else MsgType.UP_TO_MIC, info))
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    fun applyMic(ctx: Context) {
        NetService.getInstance(ctx).applyMic(chatId, object : Callback<BaseBean> {
            override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
                // Sent only after the server accepts, so the room's screens get the application
                // through UPDATE_APPLY.
                sendMsg(MsgType.APPLY_MIC, "申请上麦", chatId)
                ToastUtil.showMessage(ctx, "已申请上麦")
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** A manager agrees (opt 0) to or denies (1) info's application. */
    fun handleMicApply(ctx: Context, opt: Int, info: UserInfo, cb: BaseCallBack) {
        NetService.getInstance(ctx).applyMicOpt(chatId, info.user_id, opt, object : Callback<MicStatusBean> {
            override fun onSuccess(nextPage: Int, bean: MicStatusBean, code: Int) {
                // On agreement, the applicant's info carries the seat the server gave, so the
                // applicant's own client takes that seat in handleMsg through the to check.
                if (opt == 0) {
                    info.type = bean.type
                    info.status = bean.status
                    sendMsg(MsgType.APPLY_MIC_AGREE, "", chatId, null, info)
                } else {
                    sendMsg(MsgType.APPLY_MIC_DENY, "", chatId, null, info)
                }
                cb.onSuccess()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
                cb.onFailure(msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** The user's own mic: closes it when open, opens it when closed. */
    fun openMic(ctx: Context) {
        // 5 is the closed status; in the request, 1 opens the mic and 0 closes it.
        val closed = userStatus.status == 5
        NetService.getInstance(ctx).openMic(chatId, if (closed) 1 else 0, object : Callback<BaseBean> {
            override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
                // Flipped only after the server agrees: from 5 the status becomes 0 and observers
                // get savedRecordVolume, while from any other value it becomes 5 and observers get
                // 0.
                userStatus.status = if (closed) 0 else 5
                volumeObservable.dispatchVolume(if (closed) savedRecordVolume else 0)
                // MIC_CTRL carries the new status through me(), and the local copy runs takeSeat
                // with it.
                sendMsg(MsgType.MIC_CTRL, "", chatId)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** Locks (opt -1) or unlocks (0) seat (from 1). */
    fun lockMic(ctx: Context, opt: Int, info: UserInfo, seat: Int) {
        NetService.getInstance(ctx).lockMic(chatId, opt, seat, object : Callback<MicStatusBean> {
            override fun onSuccess(nextPage: Int, bean: MicStatusBean, code: Int) {
                // The seat travels both as type and as a label built from its number; user_id
                // comes from the reply.
                sendMsg(MsgType.LOCK_MIC, "", chatId, null, UserInfo(user_id = bean.user_id, type = seat, nickname = "${seat}号麦"))
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** A manager takes info off the mic, or invites info when in the audience. */
    fun micCtrlForUser(ctx: Context, info: UserInfo) {
        // An audience member (type 0) is only invited, with no server call; the invitee decides in
        // micCtrl.
        if (info.type == 0) {
            sendMsg(MsgType.INVITE_TO_MIC, "", chatId, null, info)
            return
        }
        NetService.getInstance(ctx).micCtrl4Host(chatId, info.user_id, 0, object : Callback<MicStatusBean> {
            override fun onSuccess(nextPage: Int, bean: MicStatusBean, code: Int) {
                // Set before sending, so the target's takeSeat moves them to the audience.
                info.type = 0
                sendMsg(MsgType.REMOVE_MIC, "", chatId, null, info)
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    /** Bans (or lifts the ban on) info's mic (type 0) or words (1). */
    fun banUser(ctx: Context, info: UserInfo, type: Int) {
        // The request's way is 2 for the mic (type 0) and 1 for words (type 1); the reply's way
        // picks the branch below.
        NetService.getInstance(ctx).banUser4Host(chatId, info.user_id, if (type == 0) 2 else 1, object : Callback<BanUserStatusBean> {
            override fun onSuccess(nextPage: Int, bean: BanUserStatusBean, code: Int) {
                if (bean.way == 2) {
                    // bean.type 1 means banned, giving status 2, the mic ban; any other value
                    // lifts it to 0.
                    info.status = if (bean.type == 1) 2 else 0
                    sendMsg(MsgType.BAN_USER_MIC, "", chatId, null, info)
                } else {
                    // The reply's type becomes speak, which the target's client copies in
                    // handleMsg; the content is the user's nickname followed by the matching
                    // notice.
                    info.speak = bean.type
                    sendMsg(MsgType.BAN_USER_WORD, info.nickname + if (bean.type == 1) " 被禁言" else " 被解除禁言", chatId, null, info)
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    fun kickOut(ctx: Context, info: UserInfo) {
        NetService.getInstance(ctx).kickOut(chatId, info.user_id, object : Callback<UniqueIdBean> {
            override fun onSuccess(nextPage: Int, bean: UniqueIdBean, code: Int) {
                // Every member handles this message: the target leaves, and the others drop the
                // target as if they had left.
                sendMsg(MsgType.KICK_OUT, "", chatId, null, info)
                callBack?.onKicked()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(ctx, msg)
            }

            override fun isAlive(): Boolean = true
        })
    }

    //endregion

    //region voice: no engine, the settings are kept

    fun muteAllRemote(mute: Boolean) {
        remoteMuted = mute
    }

    fun setRecordVolume(volume: Int) {
        // Stores the level without telling observers; openMic uses it when the mic reopens.
        savedRecordVolume = volume
    }

    fun applyRecordVolume(volume: Int) {
        setRecordVolume(volume)
        // Unlike setRecordVolume, observers hear about it at once.
        volumeObservable.dispatchVolume(volume)
    }

    fun addVolumeObserver(observer: RecordVolumeObservable.RecordVolumeObserver) {
        volumeObservable.registerObserver(observer)
    }

    fun removeVolumeObserver(observer: RecordVolumeObservable.RecordVolumeObserver) {
        volumeObservable.unregisterObserver(observer)
    }

    //endregion

    //region music

    val isMusicActive: Boolean
        get() = musicPlaying

    /**
     * Same value as isMusicActive.
     */
    fun isMusicPlaying(): Boolean = musicPlaying

    fun getMusic(): MusicBean? = music

    fun setMusicList(list: ArrayList<MusicBean>) {
        // Kept by reference, so any later edits the caller makes are what playNext and deleteMusic
        // see.
        musicList = list
    }

    fun setMusicCallBack(cb: OnMusicCallBack) {
        musicCallBack = cb
    }

    fun clearMusicCallBack() {
        musicCallBack = null
    }

    fun playMusic(bean: MusicBean) {
        // The old player is freed before the new one is made, so only one plays at a time.
        player?.release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        music = bean
        try {
            // bean.musicId is a MediaStore audio row id on external storage.
            mediaPlayer.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bean.musicId))
            // When a song finishes, playNext picks the next one by the repeat mode.
            mediaPlayer.setOnCompletionListener { playNext() }
            // prepare is synchronous, so an unreadable source throws IOException here and reaches
            // the catch.
            mediaPlayer.prepare()
        } catch (e: IOException) {
            // Clears the half-made player and the current song before the toast is shown.
            stopMusic()
            ToastUtil.showMessage(this, "播放失败")
            return
        }
        // The volume comes from savedMusicVolume, so 80 gives 0.8.
        mediaPlayer.setVolume(savedMusicVolume / 100f, savedMusicVolume / 100f)
        mediaPlayer.start()
        musicPlaying = true
        // The id of the last song started is saved under config_music_id.
        SPUtil.default.putLong("config_music_id", bean.musicId)
        musicCallBack?.onMusicStart(bean)
    }

    fun pauseMusic() {
        // Reports paused even when there is no player.
        player?.pause()
        musicPlaying = false
        musicCallBack?.onMusicPaused()
    }

    fun resumeMusic() {
        // With no player there is nothing to resume, and no callback is made.
        val mediaPlayer = player ?: return
        mediaPlayer.start()
        musicPlaying = true
        musicCallBack?.onMusicResumed()
    }

    fun applyMusicVolume(volume: Int) {
        savedMusicVolume = volume
        // Saved even with no player, so the next song starts at this volume.
        player?.setVolume(volume / 100f, volume / 100f)
        musicCallBack?.onMusicVolumeChanged(volume)
    }

    /** The song at position leaves the list (the list itself is the caller's). */
    fun deleteMusic(position: Int) {
        // position must be a valid index into musicList.
        val bean = musicList[position]
        // Deleting the song that is loaded stops it first.
        if (bean.musicId == music?.musicId) stopMusic()
        // The caller removes the song from its own list when it gets this call.
        musicCallBack?.onMusicSelected(bean)
    }

    // The next song by the repeat mode (config_music_repeat_mode: 0 all, 1 random, 2 once).
    private fun playNext() {
        val current = music
        // No song loaded or an empty list stops playback.
        if (current == null || musicList.isEmpty()) {
            stopMusic()
            return
        }
        // Any mode other than 1 or 2 plays the next song in list order and wraps: with 3 songs and
        // the current one at index 2, (2 + 1) % 3 gives 0. A current song no longer in the list
        // gives index -1, and so the first song.
        when (SPUtil.default.getInt("config_music_repeat_mode", 0)) {
            // Random order may pick the same song again.
            1 -> playMusic(musicList[Random().nextInt(musicList.size)])
            // Mode 2 plays the current song again.
            2 -> playMusic(current)
            else -> playMusic(musicList[(musicList.indexOfFirst { it.musicId == current.musicId } + 1) % musicList.size])
        }
    }

    private fun stopMusic() {
        player?.release()
        player = null
        music = null
        // The paused callback fires only if something was playing, so stopping twice reports it
        // once.
        if (musicPlaying) {
            musicPlaying = false
            musicCallBack?.onMusicPaused()
        }
    }

    //endregion

    private fun buildNotification() = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.chatting_open_mic)
            .setContentTitle("语音聊天室")
            .setContentText("正在房间中")
            .build().also {
                // The channel is created inside also, before the notification is returned to
                // startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                            .createNotificationChannel(NotificationChannel(CHANNEL_ID, "语音聊天室", NotificationManager.IMPORTANCE_LOW))
                }
            }
}
