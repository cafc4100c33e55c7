/*
 * Bottom sheet with two text rows, each passing a tap to a callback the caller supplies. The
 * caller assigns sureButtonBlock and cancelButtonBlock, and initPopupContent wires the rows to
 * them. Each row enforces its own 800 ms gap between taps, stored per view through the
 * lastClickTime extension. Neither handler dismisses the sheet itself.
 */
package com.eltevo.hi.login.view

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class AvatarBottomPopView(context: Context) : BottomPopupView(context) {

    /**
     * Runs for taps on selectImageView; when null, an accepted tap only updates lastClickTime.
     */
    var sureButtonBlock: (() -> Unit)? = null
    var cancelButtonBlock: (() -> Unit)? = null

    override fun initPopupContent() {
        super.initPopupContent()

        // Taps within 800 ms of the previous one are ignored
        val selectImageView = findViewById<TextView>(R.id.selectImageView)
        selectImageView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: a tap at 1000 ms and then one at 1500 ms are 500 ms apart, so the second is
            // dropped and lastClickTime stays 1000; a tap at 1900 ms passes. A Checkable view
            // skips the gap test entirely.
            if (currentTimeMillis - selectImageView.lastClickTime > 800L || selectImageView is Checkable) {
                selectImageView.lastClickTime = currentTimeMillis
                sureButtonBlock?.invoke()
            }
        }

        val cancelView = findViewById<TextView>(R.id.cancelView)
        cancelView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancelView.lastClickTime > 800L || cancelView is Checkable) {
                cancelView.lastClickTime = currentTimeMillis
                cancelButtonBlock?.invoke()
            }
        }

    }

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_avatar_view
    }

}
