/*
 * Stand-in for the Tencent IM SDK's TIMImageElem (old com.tencent API): an image part of a message.
 * Nothing is uploaded: every size of the image is the sender's local file path, which Glide loads
 * as it is (all users live in this one process).
 */
package com.tencent;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        if (path != null) {
            for (TIMImageType type : TIMImageType.values()) {
                list.add(new TIMImage(type, path));
            }
        }
        return list;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
