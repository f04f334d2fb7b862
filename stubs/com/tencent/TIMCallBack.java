/*
 * Stand-in for the Tencent IM SDK's TIMCallBack (old com.tencent API): the result of a call that
 * gives no value. See TIMManager for the stand-in IM service.
 */
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
