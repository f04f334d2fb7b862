/*
 * Stand-in for the Tencent IM SDK's TIMMessageListener (old com.tencent API): receives the messages
 * delivered to the logged-in user. Returning true stops the later listeners from seeing them.
 */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

    boolean onNewMessages(List<TIMMessage> msgs);
}
