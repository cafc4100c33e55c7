/*
 * A toolbar layout that inflates its children and hides the back view and right button at first.
 * It sends their clicks to blocks that the host activity sets. BaseActivity always sets
 * backViewBlock, while rightButtonBlock is set only through setToolBarViewRightButtonBlock.
 */
package com.eltevo.hi.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.eltevo.hi.R

import kotlinx.android.synthetic.main.view_tool_bar.view.*

class ToolBarView(context: Context, attributes: AttributeSet) :
    ConstraintLayout(context, attributes) {

    //记录需要触发的事件
    lateinit var backViewBlock: () -> Unit
    lateinit var rightButtonBlock: () -> Unit

    // Inflate first, because initConfig and initListener look up the inflated child views.
    init {
        View.inflate(getContext(), R.layout.view_tool_bar, this)

        initConfig()

        initListener()
    }

    private fun initConfig(){
        // Both controls stay hidden until a host shows them.
        rightButton.visibility = View.GONE
        backView.visibility = View.GONE
    }

    private fun initListener(){
        //右侧按钮
        rightButton.setOnClickListener {
            rightButtonBlock.invoke()
        }

        backView.setOnClickListener {
            backViewBlock.invoke()
        }
    }

    /*=============================不同Activity====================================*/

    public fun setRightButtonText(title: String) {
        rightButton.text = title
        // An empty title leaves the button as it is, so a button that is already shown stays
        // visible.
        if (title.isNotEmpty()) {
            //显示右侧按钮
            rightButton.visibility = View.VISIBLE
        }
    }
}
