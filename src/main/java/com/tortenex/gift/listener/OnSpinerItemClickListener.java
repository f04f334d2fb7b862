/*
 * Reports the row picked in a SpinerPopWindow; GiftView uses it to set the gift count.
 */
package com.tortenex.gift.listener;

import com.tortenex.gift.bean.GiftInfoBean;

public interface OnSpinerItemClickListener {

    void onSpinerItemClick(GiftInfoBean.ListBean selectBean);

}
