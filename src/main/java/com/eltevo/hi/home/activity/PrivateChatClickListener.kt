/*
 * Debounced click handler that opens a private chat with the shown user. The user_id and nickname
 * come from the activity at click time. The elapsed time is checked against the stamp on
 * targetView, which must be a ConstraintLayout for the cast to succeed.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.util.lastClickTime

class PrivateChatClickListener constructor(private val targetView: View, private val intervalMillis: Long, activity: UserDetailActivity) :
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
            onDebouncedClick(targetView as ConstraintLayout)
        }
    }

    private fun onDebouncedClick(targetView: ConstraintLayout) {
        // If dataModel, base_info or nick is null, the name falls back to "", so the chat still
        // opens.
        RongImInit.instance.jumpToPrivateChatActivity(activity, activity.user_id, activity.dataModel?.base_info?.nick?:"")
    }
}
