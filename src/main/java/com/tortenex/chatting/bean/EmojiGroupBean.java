/*
 * Holds one emoji group: its icon, its emoji laid out as pages (each page a list of items), and a
 * select flag.
 */
package com.tortenex.chatting.bean;

import java.util.List;

/**
 * One emoji group: its icon and its pages of emoji.
 */
public class EmojiGroupBean {
    private String emoji_group_icon;
    private List<List<EmojiItemBean>> emoji_item;
    /**
     * The only field with a setter; the other two can only be read.
     */
    private boolean select;

    public String getEmoji_group_icon() {
        return emoji_group_icon;
    }

    public List<List<EmojiItemBean>> getEmoji_item() {
        return emoji_item;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
