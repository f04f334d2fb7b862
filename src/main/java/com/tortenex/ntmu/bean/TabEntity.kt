/*
 * Holds a tab's title and its selected and unselected icon Int values, and returns them through
 * the CustomTabEntity getters the tab layout library calls.
 */
package com.tortenex.ntmu.bean

import com.flyco.tablayout.listener.CustomTabEntity

 class TabEntity(title: String, var selectedIcon: Int, var unSelectedIcon: Int) : CustomTabEntity {
    var title = ""

    init {
        this.title = title
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return title
    }
}
