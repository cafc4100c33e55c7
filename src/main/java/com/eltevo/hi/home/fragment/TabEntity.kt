/*
 * Holds a tab's title and two icon resource ids, and returns them unchanged to the tab layout
 * through CustomTabEntity.
 */
package com.eltevo.hi.home.fragment

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 底部导航 tab：标题、选中图标、未选中图标
 */
class TabEntity(private val title: String, private val selectedIcon: Int, private val unSelectedIcon: Int) : CustomTabEntity {

    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = selectedIcon

    override fun getTabUnselectedIcon(): Int = unSelectedIcon
}
