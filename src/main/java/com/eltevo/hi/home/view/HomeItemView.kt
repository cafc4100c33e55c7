/*
 * A home-list row that shows one HomeResultItemModel. Each of the four constructors inflates
 * item_view_home into this layout and then calls refreshUI, which only rounds the online-status
 * view and the city label. refreshViewWithModel does all the data binding afterwards and may be
 * called again with another model.
 */
package com.eltevo.hi.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.R
import com.eltevo.hi.common.util.dp
import com.eltevo.hi.home.model.HomeResultItemModel
import kotlinx.android.synthetic.main.item_view_home.view.*

class HomeItemView : ConstraintLayout {

    constructor(context: Context): super(context) {
        inflate(context, R.layout.item_view_home,this)
        refreshUI()
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        inflate(context, R.layout.item_view_home,this)
        refreshUI()
    }

    constructor(context: Context, attributeSet: AttributeSet,defStyle: Int): super(context, attributeSet, defStyle) {
        inflate(context, R.layout.item_view_home,this)
        refreshUI()
    }

    constructor(context: Context, attributeSet: AttributeSet,defStyle: Int,defStyleRes: Int): super(context, attributeSet, defStyle,defStyleRes) {
        inflate(context, R.layout.item_view_home,this)
        refreshUI()
    }

    // Sets shapes only; no data is bound here, so a freshly built row shows the layout's defaults
    // until refreshViewWithModel runs.
    private fun refreshUI() {
        lineStateView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0,0,view?.width!!,view.height,4f.dp)
            }
        }
        lineStateView.clipToOutline = true

        cityTextView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0,0,view?.width!!,view.height,9f.dp)
            }
        }
        cityTextView.clipToOutline = true
    }

    // Every view this method touches is set on each call, and both branches set visibility, so
    // reusing the row for another model leaves nothing from the earlier one.
    fun refreshViewWithModel(model: HomeResultItemModel) {
        headerImageView.setImageURI(model.avatar)
        // The flags are ints and only exactly 1 counts as set; 0, 2 or any other value hides the
        // view. GONE also removes the view's space from the layout.
        if (model.real_is == 1) {
            authTextView.visibility = View.VISIBLE
        } else {
            authTextView.visibility = View.GONE
        }

        if (model.vip_is == 1) {
            vipImageView.visibility = View.VISIBLE
        } else {
            vipImageView.visibility = View.GONE
        }

        if (model.is_like == 1) {
            attentionImageView.visibility = View.VISIBLE
        } else {
            attentionImageView.visibility = View.GONE
        }
        cityTextView.text = model.live_location
        imageNumberTextView.text = model.album_count
        if (model.online == 1) {
            lineStateView.visibility = View.VISIBLE
        } else {
            lineStateView.visibility = View.GONE
        }
        nickTextView.text = model.nick
        // Color.parseColor takes forms such as "#RRGGBB" and throws IllegalArgumentException for a
        // string it cannot parse.
        nickTextView.setTextColor(Color.parseColor(model.nick_color))
        // For example, a distance_str of "1.2km" and a base_str of "25" show as "1.2km | 25".
        contentTextView.text = model.distance_str + " | " + model.base_str
    }
}
