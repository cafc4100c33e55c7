// Stand-in for Android-PickerView's com.contrarywind.view.WheelView: the library is not served by any
// reachable registry. A vertical wheel drawn in code: drag to scroll, it settles on the nearest item and
// reports it to the OnItemSelectedListener; currentItem reads/sets the selection. Dividers span the full
// width (DividerType.FILL, the only type the app asks for); the center label setting is ignored.
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

open class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    enum class DividerType { FILL }

    var adapter: WheelAdapter<*>? = null
        set(v) { field = v; currentItem = currentItem; requestLayout(); invalidate() }
    /** The selected index (kept inside the adapter's range once an adapter is set). */
    var currentItem = 0
        set(v) {
            val n = adapter?.getItemsCount() ?: 0
            field = when { n == 0 -> maxOf(0, v); cyclic -> ((v % n) + n) % n; else -> v.coerceIn(0, n - 1) }
            invalidate()
        }
    private var listener: OnItemSelectedListener? = null
    private var visibleCount = 7
    private var textSizePx = sp(20f)
    private var lineSpacing = 2f
    private var cyclic = true
    private var alphaGradient = false
    private var colorOut = 0xFFA8A8A8.toInt()
    private var colorCenter = 0xFF2A2A2A.toInt()
    private var colorDivider = 0xFFD5D5D5.toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var offset = 0f // drag offset in pixels, positive = towards earlier items
    private var lastY = 0f

    private val itemHeight get() = textSizePx * lineSpacing

    fun setOnItemSelectedListener(l: OnItemSelectedListener) { listener = l }
    fun setItemsVisibleCount(count: Int) { visibleCount = if (count % 2 == 0) count + 1 else count; requestLayout() }
    fun setAlphaGradient(b: Boolean) { alphaGradient = b }
    fun setTextSize(size: Float) { textSizePx = sp(size); requestLayout() }
    private fun sp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, resources.displayMetrics)
    fun setCyclic(b: Boolean) { cyclic = b }
    fun setDividerColor(color: Int) { colorDivider = color }
    fun setDividerType(type: DividerType) {}
    fun setLineSpacingMultiplier(m: Float) { if (m >= 1f) lineSpacing = m; requestLayout() }
    fun setTextColorOut(color: Int) { colorOut = color }
    fun setTextColorCenter(color: Int) { colorCenter = color }
    fun isCenterLabel(b: Boolean) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = (itemHeight * visibleCount).roundToInt()
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val a = adapter ?: return
        val n = a.getItemsCount()
        if (n == 0) return
        val ih = itemHeight
        val cy = height / 2f
        paint.textSize = textSizePx
        val half = visibleCount / 2 + 1
        for (k in -half..half) {
            var i = currentItem + k
            if (cyclic) i = ((i % n) + n) % n else if (i < 0 || i >= n) continue
            val y = cy + k * ih + offset
            val center = abs(y - cy) < ih / 2
            paint.color = if (center) colorCenter else colorOut
            if (alphaGradient && !center) paint.alpha = (255 * (1 - abs(y - cy) / (half * ih))).coerceIn(0f, 255f).toInt()
            canvas.drawText(a.getItem(i).toString(), width / 2f, y - (paint.descent() + paint.ascent()) / 2, paint)
        }
        paint.color = colorDivider
        paint.alpha = 255
        canvas.drawLine(0f, cy - ih / 2, width.toFloat(), cy - ih / 2, paint)
        canvas.drawLine(0f, cy + ih / 2, width.toFloat(), cy + ih / 2, paint)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val n = adapter?.getItemsCount() ?: 0
        if (n == 0) return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastY = e.y; parent?.requestDisallowInterceptTouchEvent(true) }
            MotionEvent.ACTION_MOVE -> {
                offset += e.y - lastY
                lastY = e.y
                val steps = (offset / itemHeight).toInt()
                if (steps != 0) { moveBy(-steps, n); offset -= steps * itemHeight }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val steps = (offset / itemHeight).roundToInt()
                moveBy(-steps, n)
                offset = 0f
                invalidate()
                listener?.onItemSelected(currentItem)
            }
        }
        return true
    }

    private fun moveBy(d: Int, n: Int) {
        val v = currentItem + d
        currentItem = if (cyclic) ((v % n) + n) % n else v.coerceIn(0, n - 1)
    }
}
