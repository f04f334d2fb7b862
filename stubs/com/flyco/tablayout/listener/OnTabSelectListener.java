/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): the listener CommonTabLayout tells
 * of a tap on a tab.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
