/*
 * Stand-in for the Tencent IM SDK's TIMConnListener (old com.tencent API): connection state. The
 * stand-in service calls onConnected on each login and when a lost connection comes back, and
 * onDisconnected when it is lost (TIMStandIn.loseConnection / restoreConnection).
 */
package com.tencent;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
