/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): the model of a tab of its
 * CommonTabLayout, as the app's TabEntity implements it.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
