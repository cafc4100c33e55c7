// Stand-in for XPopup 2.4.x ImageViewerPopupView: the library is not served by any reachable registry.
// A full-screen ViewPager of the urls, each loaded by the XPopupImageLoader; tapping an image closes it.
package com.lxj.xpopup.core

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.lxj.xpopup.interfaces.XPopupImageLoader

/**
 * Shows the urls full screen on black in a ViewPager: each page is a plain ImageView filled by the
 * XPopupImageLoader, and a "n/total" indicator and the update listener follow each page change.
 * Unlike the library, pages here don't zoom, and srcView is only stored, so no open or close
 * animation starts from it.
 */
@SuppressLint("ViewConstructor")
open class ImageViewerPopupView(context: Context) : BasePopupView(context) {
    var urls: List<Any> = emptyList(); private set
    var position = 0; private set
    var srcView: ImageView? = null; private set
    private var updateListener: OnSrcViewUpdateListener? = null
    private var loader: XPopupImageLoader? = null
    lateinit var pager: ViewPager; private set
    private lateinit var indicator: TextView

    init { setBackgroundColor(Color.BLACK) }

    fun setSrcView(srcView: ImageView?, position: Int) = apply { this.srcView = srcView; this.position = position }
    fun setImageUrls(urls: List<Any>) = apply { this.urls = urls }
    fun setSrcViewUpdateListener(l: OnSrcViewUpdateListener?) = apply { updateListener = l }
    fun setXPopupImageLoader(l: XPopupImageLoader?) = apply { loader = l }
    fun updateSrcView(srcView: ImageView?) { this.srcView = srcView }

    override fun createContentView(): View {
        val box = FrameLayout(context)
        pager = ViewPager(context).apply { id = generateViewId() }
        box.addView(pager, -1, -1)
        indicator = TextView(context).apply { setTextColor(Color.WHITE); setPadding(0, 0, 0, 48) }
        box.addView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        box.layoutParams = LayoutParams(-1, -1)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = urls.size
            override fun isViewFromObject(v: View, o: Any) = v === o
            override fun instantiateItem(c: ViewGroup, i: Int): Any {
                val iv = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
                loader?.loadImage(i, urls[i], iv)
                iv.setOnClickListener { dismiss() }
                c.addView(iv, -1, -1)
                return iv
            }
            override fun destroyItem(c: ViewGroup, i: Int, o: Any) = c.removeView(o as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(i: Int) {
                position = i
                showIndicator()
                updateListener?.onSrcViewUpdate(this@ImageViewerPopupView, i)
            }
        })
        return box
    }

    private fun showIndicator() { indicator.text = if (urls.size > 1) "${position + 1}/${urls.size}" else "" }

    override fun onCreate() {
        super.onCreate()
        pager.setCurrentItem(position.coerceIn(0, maxOf(0, urls.size - 1)), false)
        showIndicator()
    }
}
