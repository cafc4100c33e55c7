/*
 * Debounced click on an ImageButton that shows a report-or-block options popup. onDebouncedClick
 * builds a DiscoverOptionsPopView, relabels its two entries, and shows it through XPopup. It then
 * wires ReportUserAction to the sure button and BlockUserAction to the black button, and both act
 * on the activity's user_id.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import com.lxj.xpopup.XPopup
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.view.DiscoverOptionsPopView

class ReportOrBlockClickListener constructor(private val targetView: View, private val intervalMillis: Long, activity: UserDetailActivity) :
    View.OnClickListener {
    private val activity: UserDetailActivity

    init {
        this.activity = activity
    }

    // Repeat clicks within intervalMillis are ignored; checkable views always pass.
    override fun onClick(view: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currentTimeMillis
            onDebouncedClick(targetView as ImageButton)
        }
    }

    private fun onDebouncedClick(targetView: ImageButton) {
        val popupView = DiscoverOptionsPopView(activity)
        // The two labels read "report" and "block".
        popupView.deleteViewTitle("举报")
        popupView.blackViewTitle("拉黑")
        // The popup is destroyed on dismiss, so every accepted click builds a fresh one with its
        // own handlers.
        XPopup.Builder(activity).navigationBarColor(android.R.color.transparent).isDestroyOnDismiss(true).asCustom(popupView).show()

        // The handlers are assigned after show(), on the same popup instance.
        popupView.sureButtonBlock = ReportUserAction(activity)

        popupView.blackButtonBlock = BlockUserAction(activity)
    }

}
