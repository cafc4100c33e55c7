/*
 * Shows toasts, one shared loading dialog and a VIP-upgrade confirm popup. Toast and loading calls
 * post their work to a main-looper handler, so they can be called from any thread.
 * showStartVipView is not posted and runs on the caller's thread. loadingDialog is the state
 * shared by showLoadingView, which replaces it, and dismissLoadingView, which hides it.
 */
package com.eltevo.hi.common.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication

object ToastUtil {

    private val handler = Handler(Looper.getMainLooper())
    var loadingDialog: LoadingDialog? = null
    private val appContext: Context?
        get() {
            return BaseApplication.context
        }

    // 短文本
    fun short(context: Context, text: String) {
        handler.post {
            // The context argument is unused; the toast is built from the application context.
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show()
        }
    }

    // 自定义文本
    fun showCenter(context: Context?, text: String) {
        // A null context returns without showing anything.
        if (context == null) return

        handler.post {
            val contentToast = Toast(context) // 实例化Toast
            contentToast.setGravity(Gravity.CENTER, 0, 0) // 设置文本出现在屏幕中的位置
            val view = LayoutInflater.from(context).inflate(R.layout.toast_gravity_center, null) // 自定义Toast视图布局
            view.findViewById<TextView>(R.id.tv_toast_message)
                .text = text // 获取布局中的R.id.tv_toast_message控件并向其中添加显示字符串
            contentToast.view = view // 将完成显示字符串添加的view添加到Toast中
            contentToast.duration = Toast.LENGTH_SHORT // 设置Toast的持续显示时间
            contentToast.show() // Toast显示
        }
    }

    //加载中
    fun showLoadingView(context: Context?) {
        if (context == null) return
        handler.post {
            // Any earlier dialog is dismissed before the field is overwritten; otherwise it would
            // stay on screen with nothing left to dismiss it.
            loadingDialog?.dismiss()
            loadingDialog = LoadingDialog(context)
            loadingDialog?.show()
        }
    }

    //取消Loading Toast
    fun dismissLoadingView() {
        handler.post {
            // The field keeps the dismissed dialog, so repeated calls dismiss the same one again.
            loadingDialog?.dismiss()
        }
    }

    /**
     * > "显示开通vip对话框"
     *
     * 该函数显示一个带有“取消”和“开通”按钮的确认对话框
     *
     * @param context 上下文
     * @param content 显示在对话框中的字符串
     * @param block 单击取消时执行的尾随 lambda
     * @param sureBlock 单击肯定时执行的尾随 lambda
     */
    fun showStartVipView(
        context: Context, content: String?, block: (() -> Unit)?, sureBlock: (() -> Unit)? = null
    ) {
            // Only null falls back to the default text; an empty string is shown as is.
            val s = content ?: "您当日权益数量已用完\n钱可以解决世界上99%的问题"
            XPopup.Builder(context)
                .navigationBarColor(android.R.color.transparent)
                .isDestroyOnDismiss(false)
                .dismissOnTouchOutside(false)
                .asConfirm("提示", s, "取消", "开通", {
                    // The confirm button opens the VIP center and then runs sureBlock; the cancel
                    // button runs block, and touches outside do not close the popup.
                    RouterUtil.jumpPushActivity("/app/VipCenterActivity")
                    sureBlock?.invoke()
                }, { block?.invoke() }, false, R.layout.show_vip_view).show()
    }
}
