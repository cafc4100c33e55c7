/*
 * A bottom popup that shows a user's WeChat and QQ contacts, masked with asterisks unless the
 * model says they are unlocked. A confirm button runs `sureButtonBlock` and then closes the popup.
 * `dataModel` is read only when the content is initialised, so it must be set before the popup is
 * shown. If it is null, the texts and the button keep their layout defaults.
 */
package com.eltevo.hi.mine.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.home.model.UserDetailContactModel

class UnlockContactBottomPopView(context: Context) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_view_bottom_unlock
    }

    override fun initPopupContent() {
        super.initPopupContent()

        dataModel?.let {
            if (it.unlock) {
                // INVISIBLE hides the confirm button but keeps its space in the layout.
                findViewById<Button>(R.id.sure).visibility = INVISIBLE
                // A null contact is shown as an empty text.
                findViewById<TextView>(R.id.contact_wechat).text = it.wechat ?: ""
                findViewById<TextView>(R.id.contact_qq).text = it.qq ?: ""
            } else {
                findViewById<Button>(R.id.sure).visibility = VISIBLE
                findViewById<TextView>(R.id.contact_wechat).text = "**********"
                findViewById<TextView>(R.id.contact_qq).text = "**********"
            }
        }

        // The callback runs before `dismiss`, so it still sees the popup open.
        findViewById<Button>(R.id.sure).setPreventRepeatedClick {
            sureButtonBlock?.invoke()
            this.dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    var sureButtonBlock: (() -> Unit)? = null
    /**
     * Changing this after initialisation does not refresh the displayed texts.
     */
    var dataModel: UserDetailContactModel? = null
}

// Ignores clicks within [time] ms of the previous one; checkable views always pass through
private inline fun <T : View> T.setPreventRepeatedClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Button is not Checkable, so the confirm button is always subject to the 800 ms guard,
        // which uses the same timestamp as the share popup.
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
