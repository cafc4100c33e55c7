/*
 * Debounced click handler that asks the activity to run flowerUser. The elapsed time is measured
 * against lastClickTime stored on targetView, and only a click that passes the check updates that
 * stamp and acts.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.eltevo.hi.common.util.lastClickTime

class FlowerImageClickListener  constructor(private val targetView: View, private val intervalMillis: Long, activity: UserDetailActivity) :
    View.OnClickListener {

    private val activity:UserDetailActivity

    init {
        this.activity = activity
    }

    // Repeat clicks within intervalMillis are ignored; checkable views always pass.
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currentTimeMillis
            // targetView must be an ImageView or this cast throws.
            onDebouncedClick(targetView as ImageView)
        }
    }

    private fun onDebouncedClick(targetView: ImageView) {
        activity.flowerUser()
    }
}
