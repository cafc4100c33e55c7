/*
 * Bottom sheet offering up to three actions, where the delete and black rows appear only when
 * given a title. Callers set the titles through deleteViewTitle and blackViewTitle and assign the
 * three callbacks. initPopupContent then wires each row to its callback with an 800 ms tap gap and
 * dismisses the sheet after the callback runs. Row visibility is decided once there, from the
 * title strings held at that moment.
 */
package com.eltevo.hi.login.view

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class DiscoverOptionsPopView(context: Context) : BottomPopupView(context) {

    var sureButtonBlock: (() -> Unit)? = null
    var blackButtonBlock: (() -> Unit)? = null
    var cancelButtonBlock: (() -> Unit)? = null

    /**
     * An empty string hides the delete row and its divider. The value is read only in
     * initPopupContent, so changes made after that do not reach the view.
     */
    var deleteTitleStr = ""
    var blackTitleStr = ""

    fun deleteViewTitle(str: String) {
        deleteTitleStr = str
    }

    fun blackViewTitle(str: String) {
        blackTitleStr = str
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_view_bottom_delete
    }

    override fun initPopupContent() {
        super.initPopupContent()
        // Taps within 800 ms of the previous one are ignored
        val deleteView = findViewById<TextView>(R.id.deleteView)
        deleteView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - deleteView.lastClickTime > 800L || deleteView is Checkable) {
                deleteView.lastClickTime = currentTimeMillis
                // The callback runs first, then the sheet is dismissed whether or not a callback
                // was set.
                sureButtonBlock?.invoke()
                dismiss()
            }
        }

        val blackView = findViewById<TextView>(R.id.blackView)
        blackView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - blackView.lastClickTime > 800L || blackView is Checkable) {
                blackView.lastClickTime = currentTimeMillis
                blackButtonBlock?.invoke()
                dismiss()
            }
        }

        val cancelView = findViewById<TextView>(R.id.cancelView)
        cancelView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancelView.lastClickTime > 800L || cancelView is Checkable) {
                cancelView.lastClickTime = currentTimeMillis
                cancelButtonBlock?.invoke()
                dismiss()
            }
        }

        // A non-empty title shows the row with that text plus its divider line. An empty title
        // hides both with GONE, so they take no space.
        if (deleteTitleStr.isNotEmpty()) {
            findViewById<TextView>(R.id.deleteView).visibility = View.VISIBLE
            findViewById<View>(R.id.line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.deleteView).text = deleteTitleStr
        } else {
            findViewById<TextView>(R.id.deleteView).visibility = View.GONE
            findViewById<View>(R.id.line).visibility = View.GONE
        }

        // The same rule applies to the black row and blackLine, independently of the delete row,
        // so the sheet may show only the cancel row.
        if (blackTitleStr.isNotEmpty()) {
            findViewById<TextView>(R.id.blackView).visibility = View.VISIBLE
            findViewById<View>(R.id.blackLine).visibility = View.VISIBLE
            findViewById<TextView>(R.id.blackView).text = blackTitleStr
        } else {
            findViewById<TextView>(R.id.blackView).visibility = View.GONE
            findViewById<View>(R.id.blackLine).visibility = View.GONE
        }
    }

    /**
     * Only delegates to the base dismiss.
     */
    override fun dismiss() {
        super.dismiss()
    }

}
