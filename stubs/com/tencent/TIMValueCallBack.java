/*
 * Stand-in for the Tencent IM SDK's TIMValueCallBack (old com.tencent API): the result of a call
 * that gives a value. See TIMManager for the stand-in IM service.
 */
package com.tencent;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
