/*
 * Stand-in for the Tencent IM SDK's TIMImage (old com.tencent API): one size of an image message.
 * Its URL is the sender's local file path (see TIMImageElem).
 */
package com.tencent;

public class TIMImage {

    private final TIMImageType type;
    private final String url;

    TIMImage(TIMImageType type, String url) {
        this.type = type;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
