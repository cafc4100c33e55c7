/*
 * Debounced click handler for a ConstraintLayout that calls the activity's flowerUser. It keeps
 * the same timing rule as the image version, with its stamp held on targetView.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.common.util.lastClickTime

class FlowerLayoutClickListener constructor(private val targetView: View, private val intervalMillis: Long, activity: UserDetailActivity) :
    View.OnClickListener {

    private val activity:UserDetailActivity

    init {
        this.activity = activity
    }

    // Repeat clicks within intervalMillis are ignored; checkable views always pass.
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // The test is strictly greater-than, so a click exactly intervalMillis after the last one
        // is still dropped.
        if (currentTimeMillis - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currentTimeMillis
            // targetView must be a ConstraintLayout or this cast throws.
            onDebouncedClick(targetView as ConstraintLayout)
        }
    }

    private fun onDebouncedClick(targetView: ConstraintLayout) {
        activity.flowerUser()
    }

}
