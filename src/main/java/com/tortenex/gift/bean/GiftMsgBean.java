/*
 * Keeps the state of one banner: the sender, the gift with its icon and effect url, the two views
 * the effect moves between, and the numbers that decide merging and removal. latestRefreshTime is
 * the clock that both compareTo and the stay time are measured against. giftStayTime has no
 * setter. clone yields a shallow copy sharing the views and strings, while its counts and times
 * can then change on their own.
 */
package com.tortenex.gift.bean;

import android.view.View;

/**
 * One gift banner of SendGiftLayout. Banners of the same giftId and userId add up their counts;
 * a banner leaves giftStayTime ms after its latest refresh.
 */
public class GiftMsgBean implements Cloneable, Comparable<GiftMsgBean> {
    /**
     * The effect's url; one ending in .svga also plays full screen.
     */
    private String giftUrl;
    private String giftIcon;
    /**
     * Write-only here: no getter reads startView or endView back.
     */
    private View startView;
    private View endView;
    // Images and texts are loaded from these, so they are never null.
    private String nickname = "";
    private String giftname = "";
    private String avter = "";
    private int giftId;
    private int userId;
    private int theGiftSendSize;
    private int theGiftCount;
    private long latestRefreshTime;
    /**
     * No setter, so every banner keeps the 3000 ms default.
     */
    private long giftStayTime = 3000;
    /**
     * Write-only here, like the two views.
     */
    private int currentIndex;

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public void setStartView(View startView) {
        this.startView = startView;
    }

    public void setEndView(View endView) {
        this.endView = endView;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getAvter() {
        return avter;
    }

    public void setAvter(String avter) {
        this.avter = avter;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTheGiftSendSize() {
        return theGiftSendSize;
    }

    public void setTheGiftSendSize(int theGiftSendSize) {
        this.theGiftSendSize = theGiftSendSize;
    }

    public int getTheGiftCount() {
        return theGiftCount;
    }

    public void setTheGiftCount(int theGiftCount) {
        this.theGiftCount = theGiftCount;
    }

    public long getLatestRefreshTime() {
        return latestRefreshTime;
    }

    public void setLatestRefreshTime(long latestRefreshTime) {
        this.latestRefreshTime = latestRefreshTime;
    }

    public long getGiftStayTime() {
        return giftStayTime;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly: the strings and views are shared, while the ints
        // and longs are copied by value.
        return super.clone();
    }

    /**
     * The oldest refresh first: SendGiftLayout pushes out the first banner after sorting.
     */
    @Override
    public int compareTo(GiftMsgBean other) {
        // Long.compare needs no subtraction, so no overflow. Example: banners refreshed at 1000
        // and 4000 order the 1000 one first, and equal times give 0.
        return Long.compare(latestRefreshTime, other.latestRefreshTime);
    }
}
