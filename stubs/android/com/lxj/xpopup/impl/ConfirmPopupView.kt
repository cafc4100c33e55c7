// Stand-in for XPopup 2.4.x ConfirmPopupView: the library is not served by any reachable registry.
// Shows the bound layout (ids tv_title, tv_content, tv_cancel, tv_confirm) or a plain built-in one.
package com.lxj.xpopup.impl

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * Fills the title, content and two button texts. It hides the title when it is empty and hides
 * cancel when isHideCancel is set, and either button calls its listener and then dismisses. With
 * bindLayoutId 0 this stub builds a plain white layout in code, not the library's styled built-in
 * one. With a bound layout it looks up the four views by resource name in the app's package.
 */
@SuppressLint("ViewConstructor")
open class ConfirmPopupView(context: Context, private val bindLayoutId: Int) : CenterPopupView(context) {
    var title: CharSequence? = null
    var content: CharSequence? = null
    var cancelText: CharSequence? = null
    var confirmText: CharSequence? = null
    var isHideCancel = false
    private var confirmListener: OnConfirmListener? = null
    private var cancelListener: OnCancelListener? = null
    var tvTitle: TextView? = null; private set
    var tvContent: TextView? = null; private set
    var tvCancel: TextView? = null; private set
    var tvConfirm: TextView? = null; private set

    fun setTitleContent(title: CharSequence?, content: CharSequence?) = apply { this.title = title; this.content = content }
    fun setCancelText(text: CharSequence?) = apply { cancelText = text }
    fun setConfirmText(text: CharSequence?) = apply { confirmText = text }
    fun setListener(confirm: OnConfirmListener?, cancel: OnCancelListener?) = apply { confirmListener = confirm; cancelListener = cancel }

    override fun getImplLayoutId(): Int = bindLayoutId

    override fun createContentView(): View {
        val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        fun tv() = TextView(context).apply { gravity = Gravity.CENTER; setPadding(24, 24, 24, 24) }
        tvTitle = tv().also { box.addView(it) }
        tvContent = tv().also { box.addView(it) }
        val row = LinearLayout(context)
        tvCancel = tv().also { row.addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        tvConfirm = tv().also { row.addView(it, LinearLayout.LayoutParams(0, -2, 1f)) }
        box.addView(row)
        return box
    }

    private fun find(name: String): TextView? =
        findViewById(resources.getIdentifier(name, "id", context.packageName))

    override fun initPopupContent() {
        super.initPopupContent()
        if (bindLayoutId != 0) {
            tvTitle = find("tv_title"); tvContent = find("tv_content")
            tvCancel = find("tv_cancel"); tvConfirm = find("tv_confirm")
        }
        tvTitle?.apply { text = title; visibility = if (title.isNullOrEmpty()) GONE else VISIBLE }
        tvContent?.text = content
        tvCancel?.apply {
            text = if (cancelText.isNullOrEmpty()) "取消" else cancelText
            visibility = if (isHideCancel) GONE else VISIBLE
            setOnClickListener { cancelListener?.onCancel(); dismiss() }
        }
        tvConfirm?.apply {
            text = if (confirmText.isNullOrEmpty()) "确定" else confirmText
            setOnClickListener { confirmListener?.onConfirm(); dismiss() }
        }
    }
}
