/*
 * Passes send results and recharge requests to the host. GiftView calls onGiftSent once for each
 * recipient.
 */
package com.tortenex.gift.listener;

import android.support.annotation.NonNull;

import com.tortenex.gift.bean.GiftBean;

/**
 * 礼物事件回调对象
 */
public interface OnGiftListener {

    void onGiftSent(@NonNull GiftBean.ListBean.DataBean dataBean, @NonNull String userName, int toUserId, String toFace,int giftNum);

    void onSendFailed(@NonNull String error);

    void onRechargeClick();

}
