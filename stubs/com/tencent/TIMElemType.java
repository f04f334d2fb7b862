/*
 * Stand-in for the Tencent IM SDK's TIMElemType (old com.tencent API): the kinds of message element
 * the app sends, text and image.
 */
package com.tencent;

public enum TIMElemType {
    Text,
    Image
}
