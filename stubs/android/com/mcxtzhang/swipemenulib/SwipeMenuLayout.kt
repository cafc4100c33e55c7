// Stand-in for SwipeDelMenuLayout (com.mcxtzhang.swipemenulib.SwipeMenuLayout): the library is not served
// by any reachable registry. The first child is the content; the others form a menu laid out to its right,
// revealed by swiping left; quickClose() hides it again.
package com.mcxtzhang.swipemenulib

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

/**
 * Lays the first child out as content and the visible others in a row to its right, at the
 * content's height. Touch scrolls it between 0 and the menu's total width, and on release it opens
 * when scrolled past half that width. In this stub smoothExpand jumps open at once without the
 * library's animation.
 */
open class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    private var menuWidth = 0
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val content = getChildAt(0)
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val h = content.measuredHeight
        menuWidth = 0
        for (i in 1 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            val lw = c.layoutParams.width
            val ws = if (lw >= 0) MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY) else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            c.measure(ws, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
            menuWidth += c.measuredWidth
        }
        setMeasuredDimension(resolveSize(content.measuredWidth, widthMeasureSpec), h)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val content = getChildAt(0)
        content.layout(0, 0, content.measuredWidth, content.measuredHeight)
        var x = content.measuredWidth
        for (i in 1 until childCount) {
            val c = getChildAt(i)
            if (c.visibility == GONE) continue
            c.layout(x, 0, x + c.measuredWidth, c.measuredHeight)
            x += c.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; lastX = e.x; dragging = false }
            MotionEvent.ACTION_MOVE -> if (abs(e.x - downX) > touchSlop) {
                dragging = true; parent?.requestDisallowInterceptTouchEvent(true); lastX = e.x
            }
        }
        return dragging
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = e.x; lastX = e.x; return true }
            MotionEvent.ACTION_MOVE -> {
                scrollTo((scrollX + (lastX - e.x)).toInt().coerceIn(0, menuWidth), 0)
                lastX = e.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (scrollX > menuWidth / 2) smoothExpand() else quickClose()
            }
        }
        return true
    }

    /** Shows the menu. */
    fun smoothExpand() = scrollTo(menuWidth, 0)
    /** Hides the menu at once. */
    fun quickClose() = scrollTo(0, 0)
}
