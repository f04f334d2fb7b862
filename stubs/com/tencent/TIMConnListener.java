/*
 * Stand-in for the Tencent IM SDK's TIMConnListener (old com.tencent API): connection state. The
 * stand-in service calls onConnected on each login; it never disconnects.
 */
package com.tencent;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
