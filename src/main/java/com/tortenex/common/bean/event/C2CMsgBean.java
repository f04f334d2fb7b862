/*
 * Plain mutable holder that PrivateChatActivity both receives and builds itself for its own sent
 * messages, setting face on the peer's.
 */
package com.tortenex.common.bean.event;

/**
 * A private message posted on EventBus; msgType 1 is text, 2 an image (content is then its url).
 */
public class C2CMsgBean {
    private String sender;
    /**
     * Seconds, as PrivateChatActivity sets it from currentTimeMillis divided by 1000.
     */
    private long time;
    private int msgType;
    private String content;
    /**
     * Null until set; nothing in this class fills it.
     */
    private String face;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
