/*
 * Stand-in for the Tencent IM SDK's TIMConversationType (old com.tencent API): one-to-one (C2C) or
 * group conversation.
 */
package com.tencent;

public enum TIMConversationType {
    C2C,
    Group
}
