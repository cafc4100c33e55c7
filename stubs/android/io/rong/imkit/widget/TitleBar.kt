// Stand-in for RongCloud IMKit's TitleBar (in the form the app's modified kit has it): RongCloud is not
// served. Built in code: left (back) view, middle title with an online dot (line view) and a second
// "middle content" line, and a report button (GONE until the app shows it).
package io.rong.imkit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class TitleBar(context: Context) : LinearLayout(context) {
    private val dp = context.resources.displayMetrics.density
    private val left = TextView(context).apply { text = "返回"; gravity = Gravity.CENTER_VERTICAL; compoundDrawablePadding = d(4) }
    private val middle = TextView(context).apply { textSize = 17f; setSingleLine() }
    private val line = android.view.View(context).apply {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.parseColor("#4CD964")) }
        visibility = GONE
    }
    private val middleContentText = TextView(context).apply { textSize = 11f; setTextColor(Color.GRAY) }
    private val middleContent = LinearLayout(context).apply { gravity = Gravity.CENTER; addView(middleContentText); visibility = GONE }
    /** Row holding the title and the online dot; the chat screen adds its real-name badge here. */
    val titleRow = LinearLayout(context).apply {
        gravity = Gravity.CENTER
        addView(middle)
        addView(line, LayoutParams(d(8), d(8)).apply { leftMargin = d(4) })
    }
    val reportButton = TextView(context).apply { text = "举报"; setPadding(d(8), 0, d(8), 0); visibility = GONE }

    init {
        gravity = Gravity.CENTER_VERTICAL
        setPadding(d(12), d(6), d(12), d(6))
        minimumHeight = d(48)
        addView(left)
        addView(LinearLayout(context).apply {
            orientation = VERTICAL; gravity = Gravity.CENTER
            addView(titleRow); addView(middleContent)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(reportButton)
    }

    private fun d(v: Int) = (v * dp).toInt()

    fun getLeftView(): TextView = left
    fun getMiddleView(): TextView = middle
    fun getLineView(): android.view.View = line
    fun getMiddleContentView(): android.view.View = middleContent
    fun getMiddleContentTextView(): TextView = middleContentText
    fun setTitle(title: CharSequence?) { middle.text = title }
}
