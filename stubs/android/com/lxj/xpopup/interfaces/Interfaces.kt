// Stand-in for XPopup 2.4.x listener interfaces: the library is not served by any reachable registry.
package com.lxj.xpopup.interfaces

import android.content.Context
import android.widget.ImageView
import com.lxj.xpopup.core.ImageViewerPopupView
import java.io.File

fun interface OnConfirmListener { fun onConfirm() }

fun interface OnCancelListener { fun onCancel() }

/** Called when the image viewer pages to [position], so the caller can point it at a new source view. */
fun interface OnSrcViewUpdateListener { fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) }

/** Loads the viewer's images; the app supplies its own (Glide based). */
interface XPopupImageLoader {
    fun loadImage(position: Int, url: Any, imageView: ImageView)
    fun getImageFile(context: Context, uri: Any): File?
}
