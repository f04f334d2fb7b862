/*
 * Stand-in for the Tencent IM SDK's TIMImageType (old com.tencent API): the sizes an image message
 * is offered in.
 */
package com.tencent;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
