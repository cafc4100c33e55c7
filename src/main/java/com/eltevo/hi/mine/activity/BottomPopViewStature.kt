/*
 * Shows a bottom sheet with two side-by-side wheels and reports the pair of strings the user
 * settles on. The chained setters only store values, and onCreate reads them once through
 * initWheelData, so callers must set them before the popup is created. The confirm button looks up
 * each wheel's position in leftList and rightList, passes both strings to selectItemBlock and
 * dismisses. Cancel just dismisses.
 */
package com.eltevo.hi.mine.activity

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopupext.adapter.ArrayWheelAdapter
import com.lxj.xpopupext.listener.CommonPickerListener
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class BottomPopViewStature(context: Context) : BottomPopupView(context) {

    private var lineSpace : Float = 2.4F
    private var itemsVisibleCount : Int = 7
    private var itemTextSize : Int = 18
    /**
     * Full-alpha ARGB colors don't fit in a positive Int, so they are written as negatives:
     * -0x2A2A2B is 0xFFD5D5D5.
     */
    private var dividerColor = -0x2A2A2B
    private var textColorOut = -0x575758
    private var textColorCenter = -0xD5D5D6
    /**
     * Receives the left string, then the right one. If it is left null, the confirm button only
     * dismisses.
     */
    var selectItemBlock: ((String, String) -> Unit)? = null
    var leftList : List<String> = ArrayList()
    var rightList : List<String> = ArrayList()
    var leftCurrentItem = 0
    var rightCurrentItem = 0

    override fun getImplLayoutId(): Int {
        return R.layout.pop_view_bottom_stature
    }

    override fun onCreate() {
        super.onCreate()
        initWheelData()
        val cancelView = findViewById<TextView>(R.id.cancelView)
        cancelView.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            // Clicks within 800 ms of the last accepted one are ignored, so a quick double tap
            // cannot dismiss twice.
            if (currentTimeMillis - cancelView.lastClickTime > 800L || cancelView is Checkable) {
                cancelView.lastClickTime = currentTimeMillis
                dismiss()
            }
        }
        val selectView = findViewById<TextView>(R.id.selectView)
        selectView.setOnClickListener {
            // ignore repeated clicks within 800 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - selectView.lastClickTime > 800L || selectView is Checkable) {
                selectView.lastClickTime = currentTimeMillis
                // A wheel's position indexes the same list its adapter was built from, so it maps
                // straight back to the string shown.
                val leftItem = leftList[findViewById<WheelView>(R.id.leftWheel).currentItem]
                val rightItem = rightList[findViewById<WheelView>(R.id.rightWheel).currentItem]
                selectItemBlock?.invoke(leftItem, rightItem)
                dismiss()
            }
        }
    }

    private fun initWheelData() {			// 初始化滚轮数据
        setWheelStyle(findViewById<WheelView>(R.id.leftWheel))        // 基本参数设置
        setWheelStyle(findViewById<WheelView>(R.id.rightWheel))        // 基本参数设置

        // The starting positions come from setCurrentItem and are read only here.
        findViewById<WheelView>(R.id.leftWheel).currentItem = leftCurrentItem
        findViewById<WheelView>(R.id.leftWheel).adapter = ArrayWheelAdapter(leftList)
        findViewById<WheelView>(R.id.leftWheel).setOnItemSelectedListener { }

        findViewById<WheelView>(R.id.rightWheel).currentItem = rightCurrentItem
        findViewById<WheelView>(R.id.rightWheel).adapter = ArrayWheelAdapter(rightList)
        findViewById<WheelView>(R.id.rightWheel).setOnItemSelectedListener { }
    }

    private fun setWheelStyle(wheelView : WheelView) {
        // Both wheels get the same look: non-cyclic, fading text, full-width dividers and no
        // centered label.
        wheelView.setItemsVisibleCount(itemsVisibleCount)
        wheelView.setAlphaGradient(true)
        wheelView.setTextSize(itemTextSize.toFloat())
        wheelView.setCyclic(false)
        wheelView.setDividerColor(dividerColor)
        wheelView.setDividerType(WheelView.DividerType.FILL)
        wheelView.setLineSpacingMultiplier(lineSpace)
        wheelView.setTextColorOut(textColorOut)
        wheelView.setTextColorCenter(textColorCenter)
        wheelView.isCenterLabel(false)
    }

    /**
     * Each setter returns this, so calls can be chained before the popup is shown.
     */
    fun setItemTextSize(itemTextSize: Int): BottomPopViewStature {
        this.itemTextSize = itemTextSize
        return this
    }

    fun setItemsVisibleCount(itemsVisibleCount: Int): BottomPopViewStature {
        this.itemsVisibleCount = itemsVisibleCount
        return this
    }

    /**
     * The lists are kept by reference and read when the wheels are built and again on confirm.
     */
    fun setPickerData(left: List<String>, right: List<String>): BottomPopViewStature {
        leftList = left
        rightList = right
        return this
    }

    fun setCurrentItem(left: Int, right: Int): BottomPopViewStature {
        leftCurrentItem = left
        rightCurrentItem = right
        return this
    }

    fun setLineSpace(lineSpace : Float): BottomPopViewStature {
        this.lineSpace = lineSpace
        return this
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setCommonPickerListener(listener: CommonPickerListener?): BottomPopViewStature {
        return this
    }

}
