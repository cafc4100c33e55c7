/*
 * Rate-limits taps on any View: both singleClick overloads install a click listener that reads and
 * writes the same lastClickTime tag, so a tap runs the action only when more than time
 * milliseconds have passed since the last accepted tap. Views that implement Checkable skip the
 * wait.
 */
package com.eltevo.hi.common.util

import android.view.View
import android.widget.Checkable

/**
 * 防快速点击
 *
 * @param block 要执行的函数
 * @param time 时间间隔
 */
inline fun <T : View> T.singleClick(time: Long = 800, crossinline block: T.() -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With the default 800, a tap at 1000 and a second at 1700 differ by 700, so the second is
        // dropped. An untagged view reads as 0, so its first tap always passes.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

/**
 * The setter and getter must use the same tag key, and both overloads share this one value per
 * view.
 */
var <T: View> T.lastClickTime: Long
    set(value) = setTag(1766613352, value)
    get() = getTag(1766613352) as? Long ?: 0

fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 800) {
    setOnClickListener{
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            onClickListener.onClick(this)
        }
    }
}
