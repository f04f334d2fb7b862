/*
 * Runs once per process before any activity. It wires activity tracking, the common library,
 * routing and the launch report in that order.
 */
package com.tortenex.ntmu

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.pince.ut.helper.ActivityManager
import com.tortenex.common.core.CommonLib
import com.tortenex.common.util.StatisticHelper

/**
 * The module's start: brings up the common library (logger, LoadSir states, IM listeners) and
 * ARouter's route tables before any screen opens, and reports the day's first launch.
 */
class NtmuApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Registered first, so ActivityManager sees every activity created after this.
        registerActivityLifecycleCallbacks(ActivityManager.getInstance())
        CommonLib.initialize(this)
        ARouter.init(this)
        StatisticHelper.reportLaunch(this)
    }
}
