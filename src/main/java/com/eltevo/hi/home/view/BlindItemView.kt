/*
 * A list-row view for a blind item. It inflates item_view_blind into itself, gives several child
 * labels rounded, clipped corners and sets up a horizontal list backed by a BlindBottomAdapter.
 * Both constructors inflate the layout before calling drawUI, because the synthetic child
 * references only resolve after inflation. This view has no method that fills it with data.
 */
package com.eltevo.hi.home.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltevo.hi.R
import com.eltevo.hi.common.util.dp
import com.eltevo.hi.home.adapter.BlindBottomAdapter
import kotlinx.android.synthetic.main.item_view_blind.view.*

class BlindItemView : ConstraintLayout {

    // Created on first read, which happens in drawUI during construction, so each row owns exactly
    // one adapter.
    private val blindBottomAdapter : BlindBottomAdapter by lazy {
        BlindBottomAdapter()
    }

    constructor(context: Context): super(context) {
        inflate(context, R.layout.item_view_blind,this)
        drawUI()
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        inflate(context, R.layout.item_view_blind,this)
        drawUI()
    }


    private fun drawUI() {
        // getOutline is asked again whenever the outline is invalidated and reads the view's
        // current size, so the rounding follows later resizes. Setting clipToOutline just below is
        // what makes the drawing actually follow the rounded shape.
        cityTextView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0,0,view?.width!!,view.height,9f.dp)
            }
        }
        cityTextView.clipToOutline = true

        imageNumberTextView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0,0,view?.width!!,view.height,9f.dp)
            }
        }
        imageNumberTextView.clipToOutline = true

        // The status view uses a smaller corner radius (4f.dp) than the 9f.dp used by the text
        // labels.
        lineStateView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0,0,view?.width!!,view.height,4f.dp)
            }
        }
        lineStateView.clipToOutline = true

        realTextView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0,0,view?.width!!,view.height,9f.dp)
            }
        }
        realTextView.clipToOutline = true

        // Horizontal and not reversed, so items run left to right.
        bottomRecyclerView.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        bottomRecyclerView.adapter = blindBottomAdapter
    }
}
