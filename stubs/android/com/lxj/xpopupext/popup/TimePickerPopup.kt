// Stand-in for XPopupExt 0.0.8 TimePickerPopup: the library is not served by any reachable registry.
// A bottom popup built in code: 取消/确定 bar over year/month/day WheelViews limited to the date range.
package com.lxj.xpopupext.popup

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopupext.adapter.ArrayWheelAdapter
import com.lxj.xpopupext.listener.TimePickerListener
import java.util.Calendar
import java.util.Date

/**
 * Offers only year, month and day wheels, unlike the library's picker, which can also show hour,
 * minute and second wheels depending on its mode. onCreate clamps the default date into the range.
 * Every wheel change runs refresh before the listener hears the new date, so month and day lists
 * stay within the start and end limits.
 */
class TimePickerPopup(context: Context) : BottomPopupView(context) {
    private var start: Calendar = Calendar.getInstance().apply { add(Calendar.YEAR, -100) }
    private var end: Calendar = Calendar.getInstance().apply { add(Calendar.YEAR, 100) }
    private var date: Calendar = Calendar.getInstance()
    private var listener: TimePickerListener? = null
    lateinit var btnCancel: TextView; private set
    lateinit var btnConfirm: TextView; private set
    lateinit var wvYear: WheelView; private set
    lateinit var wvMonth: WheelView; private set
    lateinit var wvDay: WheelView; private set
    private var years = listOf<Int>(); private var months = listOf<Int>(); private var days = listOf<Int>()

    fun setDefaultDate(date: Calendar) = apply { this.date = date.clone() as Calendar }
    fun setDateRange(startDate: Calendar, endDate: Calendar) = apply { start = startDate.clone() as Calendar; end = endDate.clone() as Calendar }
    fun setTimePickerListener(l: TimePickerListener) = apply { listener = l }

    /** The date the wheels show now. */
    val selectedDate: Date
        get() = Calendar.getInstance().apply {
            clear(); set(years[wvYear.currentItem], months[wvMonth.currentItem] - 1, days[wvDay.currentItem])
        }.time

    override fun createContentView(): View {
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        val bar = LinearLayout(context)
        fun btn(t: String) = TextView(context).apply { text = t; setPadding(40, 30, 40, 30) }
        btnCancel = btn("取消").also { bar.addView(it) }
        bar.addView(View(context), LinearLayout.LayoutParams(0, 1, 1f))
        btnConfirm = btn("确定").also { it.setTextColor(0xFF3C7BFF.toInt()); bar.addView(it) }
        box.addView(bar)
        val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER }
        fun wheel() = WheelView(context).apply { setCyclic(false); wheels.addView(this, LinearLayout.LayoutParams(0, -2, 1f)) }
        wvYear = wheel(); wvMonth = wheel(); wvDay = wheel()
        box.addView(wheels)
        btnCancel.setOnClickListener { dismiss() }
        btnConfirm.setOnClickListener { listener?.onTimeConfirm(selectedDate, it); dismiss() }
        val changed = OnItemSelectedListener { refresh(); listener?.onTimeChanged(selectedDate) }
        wvYear.setOnItemSelectedListener(changed); wvMonth.setOnItemSelectedListener(changed); wvDay.setOnItemSelectedListener(changed)
        return box
    }

    override fun onCreate() {
        super.onCreate()
        val d = when { date.before(start) -> start; date.after(end) -> end; else -> date }
        years = (start.get(Calendar.YEAR)..end.get(Calendar.YEAR)).toList()
        wvYear.adapter = ArrayWheelAdapter(years.map { "${it}年" })
        wvYear.currentItem = years.indexOf(d.get(Calendar.YEAR))
        refresh(d.get(Calendar.MONTH) + 1, d.get(Calendar.DAY_OF_MONTH))
    }

    /** Rebuilds month/day wheels for the selected year/month, keeping the chosen values where possible. */
    private fun refresh(month: Int = months.getOrElse(wvMonth.currentItem) { 1 }, day: Int = days.getOrElse(wvDay.currentItem) { 1 }) {
        val y = years[wvYear.currentItem]
        val atStart = y == start.get(Calendar.YEAR); val atEnd = y == end.get(Calendar.YEAR)
        months = ((if (atStart) start.get(Calendar.MONTH) + 1 else 1)..(if (atEnd) end.get(Calendar.MONTH) + 1 else 12)).toList()
        val m = month.coerceIn(months.first(), months.last())
        wvMonth.adapter = ArrayWheelAdapter(months.map { "${it}月" }); wvMonth.currentItem = months.indexOf(m)
        val max = Calendar.getInstance().apply { clear(); set(y, m - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)
        val from = if (atStart && m == months.first()) start.get(Calendar.DAY_OF_MONTH) else 1
        val to = if (atEnd && m == months.last()) minOf(max, end.get(Calendar.DAY_OF_MONTH)) else max
        days = (from..to).toList()
        wvDay.adapter = ArrayWheelAdapter(days.map { "${it}日" }); wvDay.currentItem = days.indexOf(day.coerceIn(from, to))
    }
}
