/*
 * Stand-in for the Tencent IM SDK's TIMRefreshListener (old com.tencent API): told when the local
 * conversations are ready. The stand-in service calls onRefresh after each login.
 */
package com.tencent;

import java.util.List;

public interface TIMRefreshListener {

    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
