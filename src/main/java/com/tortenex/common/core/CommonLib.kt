/*
 * Performs app-wide setup from an Application: stores it as appContext, turns on logging,
 * registers the LoadSir status views and installs Tencent IM listeners, then starts crash
 * reporting, the photo helper and analytics. The IM listeners answer session loss by closing every
 * activity and routing to the login screen, report reconnection on the EventBus, and publish the
 * one-to-one conversation peers once. Reading appContext before initialize throws, since it is
 * lateinit.
 */
package com.tortenex.common.core

import android.annotation.SuppressLint
import android.app.Application
import com.tortenex.common.bean.event.ConversationBean
import com.tortenex.common.bean.event.NetWorkBean
import com.tortenex.common.util.ChannelUtil
import com.tortenex.common.util.LogUtil
import com.tortenex.common.util.TokePhotoUtils
import com.tortenex.common.util.ToastUtil
import com.tortenex.common.view.EmptyView
import com.tortenex.common.view.ErrorView
import com.tortenex.common.view.LoadingView
import com.tortenex.common.view.TokenInvalidView
import com.kingja.loadsir.core.LoadSir
import com.pince.prouter.PRouter
import com.pince.ut.helper.ActivityManager
import com.tencent.TIMConnListener
import com.tencent.TIMConversation
import com.tencent.TIMConversationType
import com.tencent.TIMManager
import com.tencent.TIMRefreshListener
import com.tencent.TIMUserStatusListener
import com.tencent.bugly.imsdk.crashreport.CrashReport
import com.tendcloud.tenddata.TCAgent
import org.greenrobot.eventbus.EventBus

object CommonLib {

    lateinit var appContext: Application

    @SuppressLint("WrongConstant")
    fun initialize(context: Application) {

        appContext = context

        //日志打印
        LogUtil.addAndroidAdapter()

        // The four callbacks registered here are the states LoadSir can later show: error, empty,
        // loading and token-invalid.
        LoadSir.beginBuilder()
            .addCallback(ErrorView())
            .addCallback(EmptyView())
            .addCallback(LoadingView())
            .addCallback(TokenInvalidView())
            .commit()

        // Both session-loss cases close all activities, navigate to /login/login and show a toast;
        // they differ only in when the toast appears.
        TIMManager.getInstance().setUserStatusListener(object : TIMUserStatusListener {
            override fun onForceOffline() {
                ActivityManager.getInstance().finishAll()
                PRouter.navigate(context, "/login/login")
                ToastUtil.showMessage(context, "账号在其他设备登陆")
            }

            override fun onUserSigExpired() {
                ToastUtil.showMessage(context, "登陆信息过期")
                ActivityManager.getInstance().finishAll()
                PRouter.navigate(context, "/login/login")
            }
        })

        TIMManager.getInstance().setConnectionListener(object : TIMConnListener {
            override fun onConnected() {
                // Only connection is reported; disconnects and Wi-Fi authentication prompts are
                // ignored.
                EventBus.getDefault().post(NetWorkBean(true))
            }

            override fun onDisconnected(code: Int, desc: String?) {

            }

            override fun onWifiNeedAuth(name: String?) {

            }
        })

        // only the first refresh publishes the C2C conversation list
        var refreshed = false
        TIMManager.getInstance().setRefreshListener(object : TIMRefreshListener {

            override fun onRefresh() {
                // The flag is captured by the listener, so later refreshes return at once; it
                // starts over only if initialize runs again.
                if (refreshed) return
                refreshed = true
                val conversationList = TIMManager.getInstance().conversionList
                val list = ArrayList<ConversationBean>()
                for (conversation in conversationList) {
                    // Only C2C conversations are kept, each as a bean whose user_id is the peer;
                    // with two C2C and one group conversation the posted list holds two beans.
                    if (conversation.type == TIMConversationType.C2C) {
                        val bean = ConversationBean()
                        bean.user_id = conversation.peer
                        list.add(bean)
                    }
                }
                // Posted as a plain ArrayList, so subscribers receive it by that type rather than
                // by a dedicated event class.
                EventBus.getDefault().post(list)
            }

            override fun onRefreshConversation(list: List<TIMConversation>) {

            }
        })

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)

        TokePhotoUtils.init(context)

        TCAgent.init(context, "YOUR_TALKINGDATA_APP_ID", ChannelUtil.getChannel(context))
        TCAgent.setReportUncaughtExceptions(true)
    }

}
