/*
 * Reports the gift tapped in a grid; GiftView stores it as the gift to send.
 */
package com.tortenex.gift.listener;

import com.tortenex.gift.bean.GiftBean;

public interface OnGiftItemClickListener {

    void onGiftItemClick(GiftBean.ListBean.DataBean selectBean);

}
