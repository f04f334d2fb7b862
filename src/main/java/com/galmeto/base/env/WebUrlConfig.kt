package com.galmeto.base.env

import com.galmeto.base.helper.UserInfoManager

/**
 * Each lazy URL is built once, on first read, from the host at that moment; a later change to
 * EnvironmentConfig hosts does not update it. newUserShare is built on every read from the user
 * logged in then ("null?app=122" while no user info exists).
 */
object WebUrlConfig {
    /**
     * 直播封面规则
     */
    var LIVE_COVER_RULE: String ="http://cdn.static.example/201904/1548317084c90855.jpg"
        /**
         * Readable anywhere, but only code inside this object can reassign it.
         */
        private set


    /**
     * 商城
     */
    val WEB_MALL by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/mall/index?app=122"
    }

    /**
     * 钻石充值
     */
    val PAY_PAL by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/func/wxpay?app=122"
    }

    /**
     * VIP会员
     */
    val VIP_MEMBER by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/small/memberpage?app=122"
    }

    /**
     * 贵族会员
     */
    val NOBLE_MEMBER by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/small/vippage?app=122"
    }

    /**
     * 幸运值详情
     */
    val LUCKY_TOAST by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/newuser/luckyToast?app=122"
    }

    /**
     * 钻石兑换
     */
    val CASH_OUT by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/func/changeCoin?app=122"
    }

    /**
     * 企业用户
     */
    val CHARGE_MEMBER by lazy {
        "${EnvironmentConfig.HOST_URL}/qymember?app=122"
    }

    /**
     * PK规则
     */
    val PK_RULE by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/small/pkcode?app=122"
    }

    /**
     * 分享页面
     */
    val shareURL by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/share?app=122"
    }

    /**
     * 分享邀请地址
     */
    val newUserShare
        get() = "${UserInfoManager.getUserInfo()?.inviteUrl}?app=122"

    /**
     * 管家推荐
     */
    val inviteButlersIndex by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/inviteButlersIndex?app=122"
    }

    /**
     * 引导用户获取分享币
     */
    val GET_COIN by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/mjt/gz?app=122"
    }

    /**
     * 公会禁言
     */
    val GuildSilentTalk by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/gh/forbiddenTalk?app=122"
    }

    /**
     * 福利
     */
    val GuildLevel by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/presentStep?app=122"
    }

    /**
     * 用戶钻石记录
     */
    val userdiamond by lazy {
        "${EnvironmentConfig.HOST_URL}/webview/userdiamond?app=122"
    }

    /**
     * 红娘资质
     */
    val txzz by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/txzz?app=122"
    }

    /**
     * 连麦申请书
     */
    val lanprotocolscCh by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/lanprotocolsc?app=122"
    }
    /**
     * Same page as lanprotocolscCh plus lang=tc; the Ch variant sends no lang parameter.
     */
    val lanprotocolscHk by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/lanprotocolsc?lang=tc&app=122"
    }

    /**
     * 隐私协议
     */
    val privacyscCh by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/privacysc?lang=sc&app=122"
    }
    /**
     * Same page as privacyscCh, differing only in lang=tc instead of lang=sc.
     */
    val privacyscHk by lazy {
        "${EnvironmentConfig.HOST_WEB_URL}/privacysc?lang=tc&app=122"
    }
}
