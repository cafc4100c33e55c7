/*
 * Supplies images to XPopup's viewer through Glide. loadImage shows a picture in an ImageView,
 * reloading bitmaps of 10 MiB or more at smaller dimensions. getImageFile fetches the file for a
 * source, using the same disk cache.
 */
package com.eltevo.hi.common.util

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

class ImageLoader : XPopupImageLoader {

    /**
     * Builds a fresh options object on each call, so the override() added for one reload does not
     * carry over to other requests.
     */
    private fun buildOptions(): RequestOptions {
        val options = RequestOptions()
        options.dontAnimate()
        options.dontTransform()
        options.skipMemoryCache(false)
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
        return options
    }

    override fun loadImage(position: Int, url: Any, imageView: ImageView) {
        Glide.with(imageView).load(url).apply(buildOptions())
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {

                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {

                    if (resource is BitmapDrawable) {

                        // downscale bitmaps larger than 10 MB
                        val size: Int = resource.bitmap.byteCount / (1024 * 1024 * 10)
                        // Integer division by 10 MiB: a 4000 by 3000 ARGB bitmap holds 48,000,000
                        // bytes, giving 4, so it is reloaded at 1000 by 750; under 10 MiB gives 0
                        // and the image is shown as is.
                        if (size >= 1) {
                            val width = resource.intrinsicWidth / size
                            val height = resource.intrinsicHeight / size

                            // Loads straight into the ImageView, not through this target, so the
                            // result is not size-checked again.
                            Glide.with(imageView).load(url)
                                .apply(buildOptions().override(width, height))
                                .into(imageView)

                        } else {
                            imageView.setImageDrawable(resource)
                        }
                    } else {
                        imageView.setImageDrawable(resource)
                    }


                }
            })
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        try {
            // get() blocks the calling thread until the file is ready; any failure is printed and
            // null is returned.
            return Glide.with(context)
                .downloadOnly()
                .load(uri)
                .submit()
                .get()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
