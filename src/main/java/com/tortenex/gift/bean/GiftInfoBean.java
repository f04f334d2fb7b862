/*
 * Carries the panel's opening data: the caller's balance, the page count and the mic users. Its
 * nested bean holds both recipients and count choices. Only user_id, nickname and selected can be
 * set, which is what building a count choice and marking recipients needs. face and type come only
 * from the answer.
 */
package com.tortenex.gift.bean;

import java.util.List;

/**
 * What the gift panel opens with (gift1005/gift_info): the caller's diamonds, the number of gift
 * pages and the room's mic users who can be given a gift.
 */
public class GiftInfoBean {
    private int money;
    /**
     * Counts pages, not gifts; each page loads as one GiftBean.
     */
    private int total;
    private List<ListBean> list;

    public int getMoney() {
        return money;
    }

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A mic user; type is the mic index, 0 the host. GiftView also keeps its count choices in
     * this bean (nickname the label, user_id the count).
     */
    public static class ListBean {
        private int user_id;
        private String nickname;
        private String face;
        /**
         * No setter, so the mic index stays as received.
         */
        private int type;
        /**
         * Set in the panel only: the user is among the recipients.
         */
        private boolean selected;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFace() {
            return face;
        }

        public int getType() {
            return type;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
