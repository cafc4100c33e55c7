/*
 * A bottom popup with a comment text field, a send button and a tap area above them. The host sets
 * clickButtonBlock to receive the typed text when send is tapped, and calls clearEditText to empty
 * the field afterwards; tapping the top area closes the popup. Click listeners are attached in
 * onShow, so the views are looked up only once the popup is displayed.
 */
package com.eltevo.hi.dynamic.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime

class DynamicBottomView: BottomPopupView {

    constructor(context: Context): super(context)

    override fun getImplLayoutId(): Int {
        return R.layout.dynamic_bottom_view
    }

    override fun onShow() {
        super.onShow()
        // Both listeners ignore repeated taps within 800 ms
        val sendButton = findViewById<Button>(R.id.sendButton)
        sendButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // With the last accepted tap at 1000 ms, a tap at 1500 ms is dropped and one at 1900
            // ms passes; a Checkable view skips the time check.
            if (currentTimeMillis - sendButton.lastClickTime > 800L || sendButton is Checkable) {
                sendButton.lastClickTime = currentTimeMillis
                clickButtonBlock?.let {
                    // The text is read at tap time and the field is not cleared here; nothing
                    // happens if no block is set.
                    var content = findViewById<EditText>(R.id.cmtEditText).text.toString()
                    it(content)
                }
            }
        }
        val topView = findViewById<View>(R.id.cmtBottomTopView)
        topView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - topView.lastClickTime > 800L || topView is Checkable) {
                topView.lastClickTime = currentTimeMillis
                dismiss()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    var clickButtonBlock: ((String) -> Unit)? = null

    fun clearEditText() {
        findViewById<EditText>(R.id.cmtEditText).setText(null)
    }
}
