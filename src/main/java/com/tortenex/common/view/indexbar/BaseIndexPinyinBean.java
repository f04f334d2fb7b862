/*
 * Carries the two fields that IndexBar writes and reads, the tag and the pinyin sort key, behind
 * fluent setters. Subclasses supply getTarget and may opt out of pinyin.
 */
package com.tortenex.common.view.indexbar;

/**
 * An item of a list that IndexBar indexes and SuspensionDecoration groups. IndexBar sets the tag
 * (the first letter of the target's pinyin, or "#") of every item that needs pinyin; an item that
 * does not (e.g. one pinned to the top) keeps the tag it was given with setBaseIndexTag.
 */
public abstract class BaseIndexPinyinBean {

    /**
     * Null until IndexBar or the caller sets it; SuspensionDecoration draws no title for a null
     * tag.
     */
    private String baseIndexTag;
    // Upper-case pinyin of the target, the sort key within a tag.
    private String baseIndexPinyin = "";

    /**
     * The text the index is taken from.
     */
    public abstract String getTarget();

    /**
     * Returning false makes IndexBar leave the tag and pinyin alone and sort the item ahead of all
     * others.
     */
    public boolean isNeedToPinyin() {
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public BaseIndexPinyinBean setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }
}
