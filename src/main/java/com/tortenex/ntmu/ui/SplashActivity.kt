/*
 * Empty splash screen that only supplies its layout to the base activity.
 */
package com.tortenex.ntmu.ui

import com.tortenex.common.core.BaseActivity
import com.tortenex.ntmu.R

class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {}
}
