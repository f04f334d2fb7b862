/*
 * Stand-in for the Tencent IM SDK's TIMTextElem (old com.tencent API): a text part of a message.
 */
package com.tencent;

public class TIMTextElem extends TIMElem {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Text;
    }
}
