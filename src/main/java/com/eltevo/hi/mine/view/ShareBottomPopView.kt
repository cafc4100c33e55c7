/*
 * A bottom popup offering share targets (WeChat, WeChat moments, QQ, QZone, copy) plus a cancel
 * button. Each share button records its target in `channel` and then calls `ShareButtonBlock`, so
 * the caller reads `channel` inside that callback to learn the choice. The four app targets first
 * ask JShareInterface whether the matching client is installed, and show a centred toast instead
 * if it is not. Every button goes through a click guard whose timestamp is shared with other views
 * that use `lastClickTime`.
 */
package com.eltevo.hi.mine.view

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import com.lxj.xpopup.core.BottomPopupView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime

class ShareBottomPopView(context: Context, val page: Int = 0) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.pop_view_bottom_share
    }

    override fun initPopupContent() {
        super.initPopupContent()

        // Only page 0 forces the copy button visible; for other pages it keeps whatever visibility
        // the layout gives it.
        if (page == 0) {
            findViewById<TextView>(R.id.btn_share_copy).visibility = VISIBLE
        }

        // The callback gets no argument, so `channel` must be assigned before it is invoked.
        findViewById<TextView>(R.id.btn_share_weixin).setPreventRepeatedClick {
            if (JShareInterface.isClientValid(Wechat.Name)) {
                channel = "wechat"
                ShareButtonBlock?.invoke()
            } else {
                ToastUtil.showCenter(context, "请先安装微信")
            }
        }

        findViewById<TextView>(R.id.btn_share_weixinquan).setPreventRepeatedClick {
            if (JShareInterface.isClientValid(Wechat.Name)) {
                channel = "wechat_zone"
                ShareButtonBlock?.invoke()
            } else {
                ToastUtil.showCenter(context, "请先安装微信")
            }
        }

        findViewById<TextView>(R.id.btn_share_qq).setPreventRepeatedClick {
            if (JShareInterface.isClientValid(QQ.Name)) {
                channel = "qq"
                ShareButtonBlock?.invoke()
            } else {
                ToastUtil.showCenter(context, "请先安装QQ")
            }
        }

        findViewById<TextView>(R.id.btn_share_qzone).setPreventRepeatedClick {
            if (JShareInterface.isClientValid(QZone.Name)) {
                channel = "qq_zone"
                ShareButtonBlock?.invoke()
            } else {
                ToastUtil.showCenter(context, "请先安装QQ")
            }
        }

        // Copy needs no installed client, so it skips the validity check.
        findViewById<TextView>(R.id.btn_share_copy).setPreventRepeatedClick {
            channel = "copy"
            ShareButtonBlock?.invoke()
        }

        // The popup does not dismiss itself here; closing is left to `cancelButtonBlock`.
        findViewById<TextView>(R.id.cancel).setPreventRepeatedClick {
            cancelButtonBlock?.invoke()
        }
    }

    /**
     * Null until the first share click, then holds the last chosen target, even after a later
     * cancel.
     */
    var channel: String? = null
    var ShareButtonBlock: (() -> Unit)? = null
    var cancelButtonBlock: (() -> Unit)? = null
}

// Ignores clicks within [time] ms of the previous one; checkable views always pass through
private inline fun <T : View> T.setPreventRepeatedClick(time: Long = 800, crossinline block: (T) -> Unit) {
    // `lastClickTime` is shared by every view using this guard, so a click in either popup can
    // suppress a click in the other.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // For example, a click at 1000 ms passes, one at 1500 ms is dropped (500 ≤ 800) without
        // moving the timestamp, and one at 1900 ms passes (900 > 800).
        if (currentTimeMillis - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}
