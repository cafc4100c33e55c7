/*
 * Shows a web page: the title extra becomes the toolbar title, and the url extra is loaded into
 * the WebView, whose WebViewClient keeps followed links inside it.
 */
package com.eltevo.hi.login.activity

import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.util.RouterPath
import kotlinx.android.synthetic.main.activity_webview.*

/**
 * H5页面：extras 中的 url 为地址，title 为标题
 */
@Route(path = RouterPath.activity_webview)
class WebviewActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_webview

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText(intent.extras?.getString("title") ?: "")
        // 在当前页面内打开链接
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.extras?.getString("url") ?: "")
    }
}
