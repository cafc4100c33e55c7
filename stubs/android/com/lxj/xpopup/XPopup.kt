// Stand-in for XPopup 2.4.x (com.lxj.xpopup.XPopup): the library is not served by any reachable registry.
// The builder collects options and hands back popups that add themselves over the activity's content.
package com.lxj.xpopup

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

class XPopup private constructor() {
    class Builder(private val context: Context) {
        private val info = PopupInfo()

        /** The popup draws no navigation bar of its own, so the color is not used. */
        fun navigationBarColor(color: Int) = this
        fun isDestroyOnDismiss(destroy: Boolean) = apply { info.isDestroyOnDismiss = destroy }
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { info.dismissOnTouchOutside = dismiss }

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = info
            return popupView
        }

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelBtnText: CharSequence?, confirmBtnText: CharSequence?,
            confirmListener: OnConfirmListener?, cancelListener: OnCancelListener?, isHideCancel: Boolean,
            bindLayoutId: Int
        ): ConfirmPopupView {
            val v = ConfirmPopupView(context, bindLayoutId)
            v.setTitleContent(title, content)
            v.setCancelText(cancelBtnText)
            v.setConfirmText(confirmBtnText)
            v.setListener(confirmListener, cancelListener)
            v.isHideCancel = isHideCancel
            v.popupInfo = info
            return v
        }

        fun asImageViewer(
            srcView: ImageView?, currentPosition: Int, urls: List<Any>,
            srcViewUpdateListener: OnSrcViewUpdateListener?, imageLoader: XPopupImageLoader?
        ): ImageViewerPopupView {
            val v = ImageViewerPopupView(context)
            v.setSrcView(srcView, currentPosition)
            v.setImageUrls(urls)
            v.setSrcViewUpdateListener(srcViewUpdateListener)
            v.setXPopupImageLoader(imageLoader)
            v.popupInfo = info
            return v
        }
    }
}
