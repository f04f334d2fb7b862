/*
 * Wraps the list of emoji groups; code can read the list but not set it.
 */
package com.tortenex.chatting.bean;

import java.util.List;

public class EmojiBean {
    private List<EmojiGroupBean> emoji_list;

    public List<EmojiGroupBean> getEmoji_list() {
        return emoji_list;
    }
}
