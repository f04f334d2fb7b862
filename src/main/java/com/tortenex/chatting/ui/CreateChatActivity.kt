/*
 * Drives a form that creates a chat room or edits an existing one, depending on whether a chat id
 * arrives in the launch intent. In edit mode the room is fetched from NetService and fills the
 * form before the label grid loads, so the stored label shows as selected. In create mode the grid
 * loads at once with label 1 preselected. Tapping the icon or backdrop starts a pick, then a crop,
 * then an upload, and the resulting URL is kept in iconUrl or backdropUrl. Submitting reads the
 * form and either sends an update through NetService or creates the room through
 * ChattingLib.chatHelper.
 */
package com.tortenex.chatting.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.tortenex.chatting.ChatService
import com.tortenex.chatting.R
import com.tortenex.chatting.bean.HostInfoBean
import com.tortenex.chatting.bean.RoomlabelBean
import com.tortenex.chatting.core.ChattingLib
import com.tortenex.chatting.net.NetService
import com.tortenex.chatting.ui.adapter.ChatTypeAdapter
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.dialog.LoadingDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.ImgUtil
import com.tortenex.common.util.OSSPutFileUtil
import com.tortenex.common.util.ToastUtil
import com.tortenex.common.util.TokePhotoUtils

@Route(path = "/chatting/create_chat")
class CreateChatActivity : BaseActivity() {
    /**
     * Label id sent on submit; it starts at 1 for new rooms and is overwritten by the fetched
     * room's labelId in edit mode and by taps in the label grid.
     */
    private var selectedLabelId: Int = 1
    /**
     * Empty means create mode; any other value is the room being edited and is sent with updates.
     */
    private var chatId: String = ""
    /**
     * Uploaded or fetched image URLs; they stay empty if no image is chosen, and submit sends them
     * as they are.
     */
    private var iconUrl: String = ""
    private var backdropUrl: String = ""
    /**
     * Which image the current pick, crop and upload are for: 1 for the icon, 2 for the backdrop.
     * It decides the crop shape, the upload argument, and which field and view receive the result.
     */
    private var selectImg: Int = 1

    private lateinit var loadingDialog: LoadingDialog

    override fun getLayoutId(): Int {
        return R.layout.chatting_activity_create_chat
    }

    override fun initData() {
        loadingDialog = LoadingDialog(this)
        // A missing extra becomes an empty string, which selects create mode below.
        chatId = if (intent.getStringExtra(CHAT_ID) == null) "" else intent.getStringExtra(CHAT_ID)
        // The button reads "save" when editing and "create" otherwise; edit mode loads labels only
        // after the room info arrives.
        if (!TextUtils.isEmpty(chatId)) {
            findViewById<TextView>(R.id.create_chat).text = "保存"
            fetchChatInfo(chatId)
        } else {
            findViewById<TextView>(R.id.create_chat).text = "创建"
            loadRoomLabels()
        }

        findViewById<RecyclerView>(R.id.rv_chat_type).layoutManager = GridLayoutManager(this, 3)

        // Hard length caps match the counters updated by the watchers below, so a name stops at 15
        // characters and its counter never reads past 15/15.
        findViewById<EditText>(R.id.chat_name_et).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
        findViewById<EditText>(R.id.chat_notice_et).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))

        findViewById<EditText>(R.id.chat_name_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current length against the cap, e.g. "7/15" after typing
                // seven characters.
                findViewById<TextView>(R.id.chat_name_limit).text = "${findViewById<EditText>(R.id.chat_name_et).text.length}/15"
            }
        })
        findViewById<EditText>(R.id.chat_notice_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.chat_notice_limit).text = "${findViewById<EditText>(R.id.chat_notice_et).text.length}/200"
            }
        })
        findViewById<ImageView>(R.id.chat_icon).setOnClickListener {
            // The target is recorded before the picker opens, since onActivityResult and the
            // upload callback read selectImg to route the image.
            selectImg = 1
            TokePhotoUtils.getInstance().pickImage(this)
        }
        findViewById<ImageView>(R.id.chat_bg).setOnClickListener {
            selectImg = 2
            TokePhotoUtils.getInstance().pickImage(this)
        }
        // The blacklist and manager buttons, with their divider lines, are shown only when
        // chatHelper reports the user as host.
        if (ChattingLib.chatHelper.isHost()) {
            findViewById<TextView>(R.id.chat_black_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.chat_manager_btn).visibility = View.VISIBLE
            findViewById<View>(R.id.line).visibility = View.VISIBLE
            findViewById<View>(R.id.line2).visibility = View.VISIBLE
            findViewById<View>(R.id.line3).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.chat_black_btn).visibility = View.GONE
            findViewById<TextView>(R.id.chat_manager_btn).visibility = View.GONE
            findViewById<View>(R.id.line).visibility = View.GONE
            findViewById<View>(R.id.line2).visibility = View.GONE
            findViewById<View>(R.id.line3).visibility = View.GONE
        }
        findViewById<TextView>(R.id.chat_manager_btn).setOnClickListener {
            startActivity(ChatManagerActivity.newIntent(it.context, chatId))
        }
        findViewById<TextView>(R.id.chat_black_btn).setOnClickListener {
            startActivity(BlackListActivity.newIntent(it.context))
        }
        findViewById<TextView>(R.id.create_chat).setOnClickListener {
            submit()
        }
    }

    private fun loadRoomLabels() {
        NetService.getInstance(this).getRoomLabel(object : Callback<List<RoomlabelBean>> {
            // Reports the activity's isRunning flag to the callback.
            override fun isAlive(): Boolean = isRunning

            override fun onSuccess(nextPage: Int, data: List<RoomlabelBean>, code: Int) {
                // Marks the label whose id equals selectedLabelId so the adapter shows it as
                // chosen; if none matches, nothing is marked, yet the stored id is still
                // submitted.
                for (datum in data) {
                    if (datum.id == selectedLabelId) datum.selected = true
                }
                var adapter = ChatTypeAdapter(this@CreateChatActivity, data)
                findViewById<RecyclerView>(R.id.rv_chat_type).adapter = adapter
                // Taps in the grid only update selectedLabelId; nothing is sent until submit.
                adapter.setSelectedListener(object : ChatTypeAdapter.OnSelectedListener{
                    override fun onLabelSelected(selectedId: Int) {
                        selectedLabelId = selectedId
                    }
                })
            }

            // On failure the grid stays empty and the current selectedLabelId is kept.
            override fun onError(msg: String, throwable: Throwable, code: Int) {
            }
        })
    }

    private fun fetchChatInfo(chatId: String) {
        NetService.getInstance(this).getChatInfo(chatId, object : Callback<HostInfoBean> {
            override fun isAlive(): Boolean = isRunning

            override fun onSuccess(nextPage: Int, data: HostInfoBean, code: Int) {
                // The form is filled first so selectedLabelId holds the room's label before
                // loadRoomLabels marks it.
                showChatInfo(data)
                loadRoomLabels()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                // Without the room's info the form would save blank fields over it.
                ToastUtil.showMessage(this@CreateChatActivity, msg)
                finish()
            }
        })
    }

    private fun showChatInfo(hostInfoBean: HostInfoBean) {
        selectedLabelId = hostInfoBean.labelId
        findViewById<EditText>(R.id.chat_name_et).setText(hostInfoBean.name)
        if (!TextUtils.isEmpty(hostInfoBean.icon)) {
            ImgUtil.loadRounded(this, hostInfoBean.icon, findViewById<ImageView>(R.id.chat_icon))
        }
        if (!TextUtils.isEmpty(hostInfoBean.backdrop)) {
            ImgUtil.loadRounded(this, hostInfoBean.backdrop, findViewById<ImageView>(R.id.chat_bg))
        }
        // A type of 0 maps to the four-mic option and any other value to eight; a way of 0 maps to
        // all-allow and any other value to invite, mirroring the mapping in submit.
        if (hostInfoBean.type == 0) {
            findViewById<RadioGroup>(R.id.mic_radio).check(R.id.four_mic)
        } else {
            findViewById<RadioGroup>(R.id.mic_radio).check(R.id.eight_mic)
        }
        if (hostInfoBean.way == 0) {
            findViewById<RadioGroup>(R.id.mic_power_radio).check(R.id.all_allow)
        } else {
            findViewById<RadioGroup>(R.id.mic_power_radio).check(R.id.allow_invite)
        }
        findViewById<EditText>(R.id.chat_password_et).setText(hostInfoBean.password)
        findViewById<EditText>(R.id.chat_notice_et).setText(hostInfoBean.note)
        // The existing URLs are kept so that saving without picking new images resends the current
        // ones instead of empty strings.
        iconUrl = hostInfoBean.icon
        backdropUrl = hostInfoBean.backdrop
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // The pick result carries the picked image's URI string under "picture.result"; icons
            // get a square crop and backdrops a rectangular one.
            if (requestCode == 201) {
                val result = data!!.getStringExtra("picture.result")
                if (selectImg == 1)
                    TokePhotoUtils.getInstance().cropSquare(this, Uri.parse(result), 201)
                else
                    TokePhotoUtils.getInstance().cropRect(this, Uri.parse(result), 201)
            }
            if (requestCode == 202) {
                // The cropped image is read from TokePhotoUtils.cropFile, not from the result
                // intent.
                uploadImage(TokePhotoUtils.getInstance().cropFile!!.absolutePath)
            }
        }
    }

    private fun uploadImage(path: String) {
        // The name is the user id followed by the current millisecond time, e.g. user 42 at 1234
        // ms gives "421234.jpg", so repeated uploads by one user get distinct names unless made in
        // the same millisecond.
        val fileName = "${DataHelper.getUserId()}${System.currentTimeMillis()}.jpg"
        val util = OSSPutFileUtil(fileName, path, if (selectImg == 1) 1 else 2)
        util.uploadFile(this, object : OSSPutFileUtil.OSSCallBack {
            // Stores the uploaded URL in the field matching selectImg and shows it in the matching
            // view; until this runs, the form still holds the previous URL.
            override fun onSuccess() {
                if (selectImg == 1)
                    iconUrl = util.url
                else
                    backdropUrl = util.url
                ImgUtil.loadRounded(this@CreateChatActivity, util.url, if (selectImg == 1) findViewById<ImageView>(R.id.chat_icon) else findViewById<ImageView>(R.id.chat_bg))
            }

            // On failure the previous URL and image remain, and the message is shown.
            override fun onFailure(msg: String) {
                ToastUtil.showMessage(this@CreateChatActivity, msg)
            }

        })
    }

    private fun submit() {
        // The name is the only required field; a blank name stops submit with a toast.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.chat_name_et).text.toString())) {
            ToastUtil.showShortToast(this, "房间名不可为空")
            return
        }
        val nameStr = findViewById<EditText>(R.id.chat_name_et).text.toString()
        // Any checked id other than four_mic, including -1 when nothing is checked, gives type 1;
        // way follows the same rule with all_allow.
        val type = if (findViewById<RadioGroup>(R.id.mic_radio).checkedRadioButtonId == R.id.four_mic) 0 else 1
        val way = if (findViewById<RadioGroup>(R.id.mic_power_radio).checkedRadioButtonId == R.id.all_allow) 0 else 1
        val password = findViewById<EditText>(R.id.chat_password_et).text.toString()
        val noticeStr = findViewById<EditText>(R.id.chat_notice_et).text.toString()
        // An empty notice is replaced by a fixed default welcome text.
        val notice: String = if (TextUtils.isEmpty(noticeStr)) "欢迎来到房间，请大家绿色文明聊天，违规可能会被封停账号哦~~~~" else noticeStr
        if (!TextUtils.isEmpty(chatId))
            updateChatInfo(this, nameStr, iconUrl, backdropUrl, type, way, password, notice, selectedLabelId.toString())
        else {
            // Create mode shows the loading dialog and closes it on both success and failure of
            // createChat.
            loadingDialog.show()
            ChattingLib.chatHelper.createChat(this, nameStr, iconUrl, backdropUrl, type, way, password, notice, selectedLabelId.toString(), object : ChatService.JoinChatCallBack {
                override fun onJoined() {
                    loadingDialog.dismiss()
                }

                override fun onJoinFailed(msg: String) {
                    ToastUtil.showMessage(this@CreateChatActivity, msg)
                    loadingDialog.dismiss()
                }
            })
        }
    }

    private fun updateChatInfo(context: Context, name: String, icon: String, backdrop: String, type: Int, way: Int, password: String, notice: String, labelId: String) {
        NetService.getInstance(context).updateChatInfo(chatId, name, icon, backdrop, type, way, password, notice, labelId, object : Callback<BaseBean> {
            override fun isAlive(): Boolean = isRunning

            // On success the activity reports RESULT_OK to the caller and closes; on error the
            // toast appears and the form stays open for another try.
            override fun onSuccess(nextPage: Int, data: BaseBean, code: Int) {
                setResult(RESULT_OK)
                finish()
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showMessage(context, msg)
            }
        })
    }

    companion object {
        const val CHAT_ID = "chat_id"

        /**
         * An intent without a chat id, which opens the form in create mode.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, CreateChatActivity::class.java)
        }

        /**
         * An intent carrying the chat id under CHAT_ID, which opens the form in edit mode.
         */
        fun newIntent(context: Context, chatId: String): Intent {
            val intent = Intent(context, CreateChatActivity::class.java)
            intent.putExtra(CHAT_ID, chatId)
            return intent
        }
    }
}
