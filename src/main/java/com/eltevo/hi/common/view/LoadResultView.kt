/*
 * Shows a full-area placeholder for a failed or empty load. The layout is inflated into this
 * ConstraintLayout and its background is pushed below the title and action bars. Callers then
 * switch between an error state with a retry button and an empty state without one, or hide the
 * view.
 */
package com.eltevo.hi.common.view

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltevo.hi.R
import com.eltevo.hi.common.util.AppUtil
import com.eltevo.hi.common.util.lastClickTime

class LoadResultView(context: Context) : ConstraintLayout(context) {
    //region 初始化
    init {
        // Must run before refreshUI, because the view lookups there need the inflated children.
        inflate(context, R.layout.view_load_result, this)
        // 布局初始化
        refreshUI()
    }

    //endregion

    //region 暴露方法
    // 0.1 刷新相关控件布局
    private fun refreshUI() {
        // 获取标题栏和操作栏高度
        val topMargin = AppUtil.getTitleBarAndActionBarHeight()
        // The cast needs loadBgView's parent to be a ConstraintLayout, and the new margin only
        // takes effect once the params are set back on the view.
        val loadBgViewLayoutParams = findViewById<View>(R.id.loadBgView).layoutParams as LayoutParams
        loadBgViewLayoutParams.topMargin = topMargin
        findViewById<View>(R.id.loadBgView).layoutParams = loadBgViewLayoutParams
    }

    // 0.2 展示加载 - 加载失败
    fun showLoadResultWithError(
        title: String = "网络加载失败",
        content: String = "请检查您的网络重新加载",
        block: (() -> Unit)?
    ) {
        setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.loadResultImageView).setImageResource(R.mipmap.icon_0_wwl)
        findViewById<Button>(R.id.loadResultButton).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.loadReultTitleView).setText(title)
        findViewById<TextView>(R.id.loadReultContentView).setText(content)
        val loadResultButton = findViewById<Button>(R.id.loadResultButton)
        // Each call replaces the previous listener, so only the latest block runs. After it runs
        // the view hides itself, so a retry that fails again needs another call to show the error
        // state.
        loadResultButton.setOnClickListener {
            // 防止800毫秒内重复点击
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - loadResultButton.lastClickTime > 800 || loadResultButton is Checkable) {
                loadResultButton.lastClickTime = currentTimeMillis
                block?.invoke()
                dismissLoadResultView()
            }
        }
    }

    // 0.3 展示空结果
    fun showLoadResultWithEmpty(title: String?, content: String?) {
        setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.loadResultImageView).setImageResource(R.mipmap.icon_0_kzt)
        // GONE rather than INVISIBLE, so the button takes no space in the empty state; a null
        // title or content clears that text.
        findViewById<Button>(R.id.loadResultButton).setVisibility(View.GONE)
        findViewById<TextView>(R.id.loadReultTitleView).setText(title ?: "")
        findViewById<TextView>(R.id.loadReultContentView).setText(content ?: "")
    }

    // 0.4 隐藏加载结果视图
    fun dismissLoadResultView() {
        setVisibility(View.GONE)
    }
    //endregion
}
