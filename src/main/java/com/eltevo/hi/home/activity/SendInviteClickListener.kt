/*
 * Debounced click on a TextView that sends a contact invite for the shown user. The request map
 * holds type "contact" and the activity's user_id. The reply goes to InviteResultCallback, which
 * updates the same activity.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.lastClickTime

class SendInviteClickListener constructor(private val targetView: View, private val intervalMillis: Long, activity: UserDetailActivity) :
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
            // targetView must be a TextView or this cast throws.
            onDebouncedClick(targetView as TextView)
        }
    }

    private fun onDebouncedClick(targetView: TextView) {
        val map = mapOf("type" to "contact", "user_id" to activity.user_id)
        // A new callback is made per request, so each reply updates the activity it came from.
        RequestDataMine.postSendInvite(map, InviteResultCallback(activity))
    }
}
