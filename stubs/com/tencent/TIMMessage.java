/*
 * Stand-in for the Tencent IM SDK's TIMMessage (old com.tencent API): a message of text and image
 * elements. Sending stores it in the sender's conversation; each receiver gets its own copy (with
 * its own read flag) in its own conversation. See TIMManager.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<>();
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;
    boolean read = true;
    TIMConversation conversation;

    /** Returns 0 when the element was added, 1 for no element. */
    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    /** The conversation holding this message; null until it is sent. */
    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public boolean isRead() {
        return read;
    }

    /** Send time in seconds. */
    public long timestamp() {
        return timestamp;
    }

    // A receiver's copy: the same elements, sender and time, unread.
    TIMMessage copyForReceiver() {
        TIMMessage copy = new TIMMessage();
        // The receiver's copy shares the very element objects of the sender's message, so changing
        // an element after sending changes every copy; over the real SDK each side has its own
        // elements.
        copy.elems.addAll(elems);
        copy.sender = sender;
        copy.timestamp = timestamp;
        copy.read = false;
        return copy;
    }
}
