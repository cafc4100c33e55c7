/*
 * Gives fragments the status bar height in pixels from the system dimen, or 0 if that resource is
 * missing.
 */
package com.eltevo.hi.base.fragment

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    var toolBarHeight = 0

    fun stateBarHeight(): Int {
        //获取状态栏的高度
        var stateHeight = 0
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            stateHeight += resources.getDimensionPixelSize(resourceId)
        }
        return stateHeight
    }
}
