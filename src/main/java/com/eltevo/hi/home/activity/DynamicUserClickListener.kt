/*
 * Debounced click handler that opens the dynamic user screen for the activity's user_id. onClick
 * reads and stamps lastClickTime on targetView, not on the view passed in, and only a click that
 * passes the check reaches onDebouncedClick.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.lastClickTime

class DynamicUserClickListener  constructor(private val targetView: View, private val intervalMillis: Long, activity: UserDetailActivity) :
    View.OnClickListener {

    private val activity:UserDetailActivity

    init {
        this.activity = activity
    }

    // Repeat clicks within intervalMillis are ignored; checkable views always pass.
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // With intervalMillis 500, a click at 1000 ms after one at 700 ms is dropped, because 300
        // is not greater than 500.
        if (currentTimeMillis - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currentTimeMillis
            // targetView must be a ConstraintLayout or this cast throws.
            onDebouncedClick(targetView as ConstraintLayout)
        }
    }

    private fun onDebouncedClick(targetView: ConstraintLayout) {
        RouterUtil.jumpPushActivity("/app/DynamicUserActivity","user_id",activity.user_id)
    }
}
