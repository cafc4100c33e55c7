/*
 * Bottom sheet with a three-column grid of options. The selection is shown as a slash-joined
 * string and returned through clickSureBlock on confirm. The adapter reports the selected items
 * through selectItemBlock, which rebuilds selectStr and the summary text, and refreshPopView
 * passes a model straight to the adapter. Confirm succeeds only with a non-empty selection;
 * otherwise a centered toast is shown and the sheet stays open.
 */
package com.eltevo.hi.login.view

import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.adapter.RegisterSelectOtherAdapter
import com.eltevo.hi.login.model.RegisterOtherItemModel

class RegisterSelectOtherPopView(context: Context) : BottomPopupView(context) {

    /**
     * Receives selectStr when confirm is tapped with a non-empty selection.
     */
    var clickSureBlock: ((String) -> Unit)? = null

    /**
     * Created on first access, so refreshPopView and initPopupContent work on the same adapter
     * instance.
     */
    private val otherAdapter by lazy {
        RegisterSelectOtherAdapter()
    }

    /**
     * Last joined selection; empty until the adapter first reports items, and empty again if it
     * reports none.
     */
    var selectStr: String = ""

    override fun getImplLayoutId(): Int {
        return R.layout.register_select_other_view
    }

    override fun initPopupContent() {
        super.initPopupContent()

        otherAdapter.context = context
        findViewById<RecyclerView>(R.id.otherRecyclerView).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.otherRecyclerView).adapter = otherAdapter

        // Each item is prefixed with a slash and the first slash is then cut off: items A and B
        // build /A/B, which is stored as A/B. An empty list leaves an empty string.
        otherAdapter.selectItemBlock = {
            var str = ""
            for (item in it) {
                str += "/$item"
            }
            if (str.isNotEmpty()) {
                str = str.substring(1)
            }

            selectStr = str
            findViewById<TextView>(R.id.otherContentView).text = selectStr
        }

        // Taps within 800 ms of the previous one are ignored
        val cancelTextView = findViewById<TextView>(R.id.cancelTextView)
        cancelTextView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - cancelTextView.lastClickTime > 800L || cancelTextView is Checkable) {
                cancelTextView.lastClickTime = currentTimeMillis
                dismiss()
            }
        }

        val sureTextView = findViewById<TextView>(R.id.sureTextView)
        sureTextView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - sureTextView.lastClickTime > 800L || sureTextView is Checkable) {
                sureTextView.lastClickTime = currentTimeMillis
                // An empty selection blocks confirm: the toast is shown and dismiss is not called.
                if (selectStr.isNotEmpty()) {
                    clickSureBlock?.invoke(selectStr)
                    dismiss()
                } else {
                    ToastUtil.showCenter(context, "请选择期望的对象类型")
                }
            }
        }
    }

    /**
     * Passes the model to the adapter, which performs the refresh.
     */
    fun refreshPopView(useModel: RegisterOtherItemModel) {
        otherAdapter.refreshPopView(useModel)
    }

    override fun dismiss() {
        super.dismiss()
    }

}
