/*
 * Stand-in for the Tencent IM SDK's TIMUserStatusListener (old com.tencent API): told when the
 * session is lost. See TIMManager; TIMStandIn triggers both calls.
 */
package com.tencent;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
