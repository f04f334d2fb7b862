/*
 * Drives a login screen that signs a user in with a phone number and either a password or an SMS
 * code, switched by vcodeMode. A login tap checks the visible fields, shows a loading dialog the
 * user cannot cancel, and goes through checkAgreement, which requires the agreement checkbox
 * before calling NetService.login. A successful response goes to handleLoginResponse. It stores
 * the credentials, fetches the user profile and calls LoginHelper.loginTim, then posts a
 * LoginEvent and routes to the live list. Each request failure ends in showLoginFailure, which
 * dismisses the dialog so the button takes taps again.
 */
package com.tortenex.login.ui

import android.os.CountDownTimer
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.tortenex.common.bean.BaseBean
import com.tortenex.common.bean.LocalUserBean
import com.tortenex.common.bean.event.LoginEvent
import com.tortenex.common.core.BaseActivity
import com.tortenex.common.core.dialog.LoadingDialog
import com.tortenex.common.net.Callback
import com.tortenex.common.util.DataHelper
import com.tortenex.common.util.LoginHelper
import com.tortenex.common.util.NoFastClickUtils
import com.tortenex.common.util.ToastUtil
import com.tortenex.login.R
import com.tortenex.login.bean.LoginBean
import com.tortenex.login.net.NetService
import kotlinx.android.synthetic.main.login_activity_login.*
import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path, so other modules open the screen by path string rather
 * than by class.
 */
@Route(path = "/login/login")
class LoginActivity : BaseActivity() {
    //验证码登录方式
    val vcodeLoginType = 1

    val accountLoginType = 2

    val thirdLoginType = 3

    //密码登录方式
    val pwdLoginType = 4


    /**
     * Starts false, so the screen opens in password mode. The phone_login_btn toggle flips it, and
     * the login handler reads it to decide which fields are required and which login type is sent.
     */
    private var vcodeMode: Boolean = false

    private lateinit var mCountDownTimer: CountDownTimer
    /**
     * Follows the loading dialog's visibility through its show and dismiss listeners. While it is
     * true, login taps are ignored, so a second request cannot start while one is still running.
     */
    private var dialogShowing = false
    private lateinit var loadingDialog: LoadingDialog
    override fun getLayoutId(): Int {
        return R.layout.login_activity_login
    }

    override fun initData() {
        loadingDialog = LoadingDialog(this)
        // The dialog cannot be cancelled, so the user cannot clear it, and with it dialogShowing,
        // before the request has reported back.
        loadingDialog.setCancelable(false)
        loadingDialog.setOnShowListener {
            dialogShowing = true
        }
        loadingDialog.setOnDismissListener {
            dialogShowing = false
        }

        if (vcodeMode) {
            this.phone_edit.hint = "请输入手机号码"
        } else {
            this.phone_edit.hint = "请输入手机号码或小邂逅ID"
        }

        this.login_btn.setOnClickListener {
            if (dialogShowing) return@setOnClickListener
            if (vcodeMode) {
                if (TextUtils.isEmpty(this.phone_edit.text.toString()) || TextUtils.isEmpty(this.vcode_edit.text.toString())) {
                    ToastUtil.showMessage(this, "手机号和验证码不可为空")
                    return@setOnClickListener
                }
                // isFastClick filters out rapid repeat taps. The dialog is shown before the
                // request starts, so once it is up, dialogShowing blocks further taps.
                if (!NoFastClickUtils.isFastClick()) {
                    loadingDialog.show()
                    checkAgreement(vcodeLoginType)
                }
            } else {
                if (TextUtils.isEmpty(this.phone_edit.text.toString()) || TextUtils.isEmpty(this.pwd_edit.text.toString())) {
                    ToastUtil.showMessage(this, "手机号和密码不可为空")
                    return@setOnClickListener
                }
                if (!NoFastClickUtils.isFastClick()) {
                    loadingDialog.show()
                    checkAgreement(pwdLoginType)
                }
            }
        }

        this.send_vcode_btn.setOnClickListener {
            sendVcode()
        }

        // Switches between the two modes. Code mode shows the code field and the send button and
        // hides the password field and the forgot-password link. Password mode does the reverse,
        // and each mode sets its own button icon and phone hint.
        this.phone_login_btn.setOnClickListener {
            if (vcodeMode) {
                vcodeMode = false
                this.vcode_edit.visibility = View.GONE
                this.send_vcode_btn.visibility = View.GONE
                this.pwd_edit.visibility = View.VISIBLE
                this.tv_forget_pwd.visibility = View.VISIBLE
                this.phone_login_btn.setBackgroundResource(R.drawable.login_phone)
                this.phone_edit.hint = "请输入手机号码或小邂逅ID"

            } else {
                vcodeMode = true
                this.vcode_edit.visibility = View.VISIBLE
                this.send_vcode_btn.visibility = View.VISIBLE
                this.pwd_edit.visibility = View.GONE
                this.tv_forget_pwd.visibility = View.GONE
                this.phone_login_btn.setBackgroundResource(R.drawable.login_pwd)
                this.phone_edit.hint = "请输入手机号码"
            }
        }

        this.tv_forget_pwd.setOnClickListener {
            FindPwdActivity.start(this)
        }

        // A sixty-second lock on resending, with one-second ticks. It starts only after a code has
        // been sent successfully, so a failed send leaves the button usable.
        mCountDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                this@LoginActivity.send_vcode_btn.setTextColor(Color.parseColor("#EA7C7C"))
                this@LoginActivity.send_vcode_btn.text = "获取验证码"
                this@LoginActivity.send_vcode_btn.isClickable = true
            }

            // Shows the whole seconds left by integer division: for example, 59,400 ms left shows
            // 59s. The button stays unclickable until onFinish restores it.
            override fun onTick(millisUntilFinished: Long) {
                this@LoginActivity.send_vcode_btn.text =
                    "(" + (millisUntilFinished / 1000).toString() + "s后重新发送)"
                this@LoginActivity.send_vcode_btn.setTextColor(Color.parseColor("#AAAAAA"))
                this@LoginActivity.send_vcode_btn.isClickable = false
            }
        }


        this.agreement_content.setOnClickListener {
            ARouter.getInstance().build("/user/agreement").navigation()
        }
    }

    private fun sendVcode() {

        val phoneNum = this.phone_edit.text.toString()
        // Only an 11-character number is sent. Anything else returns silently, with no toast and
        // no request.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length != 11) {
            return
        }
        NetService.getInstance(this).sendCode(
            type = 1,
            phone = phoneNum,
            callback = object : Callback<BaseBean> {
                override fun onSuccess(nextPage: Int, bean: BaseBean, code: Int) {
                    ToastUtil.showLongToast(this@LoginActivity, "验证码发送成功")
                    mCountDownTimer.start()
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showMessage(this@LoginActivity, msg)

                }

                // Answers with this activity's isRunning state.
                override fun isAlive(): Boolean {
                    return this@LoginActivity.isRunning
                }
            }
        )
    }

    /**
     * Makes the request depend on the agreement checkbox. If the box is unchecked, this method
     * dismisses the dialog itself, because no request will run to do it. Otherwise the password,
     * phone and code fields are all read and sent, whatever the mode, together with loginType;
     * openId and unionId pass through from their defaults.
     */
    private fun checkAgreement(
        loginType: Int,
        inviteCode: String = "",
        openId: String = "",
        unionId: String = "",
        code: String = ""
    ) {
        if (!this.agreement_check.isChecked) {
            ToastUtil.showMessage(this, "请先同意用户协议")
            loadingDialog.dismiss()
            return
        }
        NetService.getInstance(this).login(this.pwd_edit.text.toString(), this.phone_edit.text.toString(),
            this.vcode_edit.text.toString(), loginType, 0, openId, unionId, "", "", object : Callback<LoginBean> {
                override fun onSuccess(nextPage: Int, bean: LoginBean, code: Int) {
                    handleLoginResponse(bean)
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showMessage(this@LoginActivity, msg)
                    showLoginFailure()
                }

                override fun isAlive(): Boolean {
                    return this@LoginActivity.isRunning
                }
            })
    }

    /**
     * The second stage of login. The token and user id are stored first, then the profile is
     * fetched. Only after LoginHelper.loginTim succeeds is the session saved with the profile and
     * the LoginEvent posted. A loginTim failure calls LoginHelper.logout before reporting, while a
     * profile error only reports.
     */
    private fun handleLoginResponse(loginBean: LoginBean) {
        DataHelper.setLoginToken(loginBean.token)
        DataHelper.setUserId(loginBean.user_id)
        NetService.getInstance(this).getMineInfo(
            callBack = object : Callback<LocalUserBean> {
                override fun onSuccess(
                    requestId: Int,
                    bean: LocalUserBean,
                    code: Int
                ) {
                    LoginHelper.INSTANCE.loginTim(loginBean.user_id, loginBean.sig, object :
                        LoginHelper.Callback {
                        override fun onSuccess() {
                            EventBus.getDefault().post(LoginEvent(true))
                            ToastUtil.showLongToast(this@LoginActivity, "登录成功")
                            LoginHelper.INSTANCE.saveLogin(
                                loginBean.user_id,
                                loginBean.token,
                                loginBean.sig,
                                bean
                            )
                            // Navigates with the common bottom enter and exit animations. The
                            // activity finishes only in onArrival, so it stays open if the route
                            // never arrives. showLoginSuccess runs straight after this call and
                            // does not wait for arrival.
                            ARouter.getInstance().build("/xiaoxiehou/main/liveList").withTransition(
                                com.tortenex.common.R.anim.anim_bottom_in,
                                com.tortenex.common.R.anim.anim_bottom_out
                            ).navigation(this@LoginActivity, object : NavCallback() {
                                override fun onArrival(postcard: Postcard?) {
                                    this@LoginActivity.finish()
                                }
                            })
                            showLoginSuccess()
                        }

                        override fun onFailure(msg: String) {
                            LoginHelper.INSTANCE.logout()
                            ToastUtil.showMessage(this@LoginActivity, msg)
                            showLoginFailure()
                        }
                    })
                }

                override fun onError(msg: String, throwable: Throwable, code: Int) {
                    ToastUtil.showMessage(this@LoginActivity, msg)
                    showLoginFailure()
                }

                override fun isAlive(): Boolean {
                    return this@LoginActivity.isRunning
                }

            }
        )
    }

    private fun showLoginSuccess() {
        loadingDialog.dismiss()
        // The button keeps showing the success text while the next screen opens.
        this.login_btn.text = "登录成功"
    }

    private fun showLoginFailure() {
        loadingDialog.dismiss()
        // Puts back the default button text, so the user can try again.
        this.login_btn.text = "登录"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onTick and onFinish from touching views after the activity is gone.
        // This relies on initData having assigned the lateinit timer.
        mCountDownTimer.cancel()
    }

}
