/*
 * Wraps ARouter navigation to app pages by route path, with optional string, Bundle or
 * request-code arguments. jump sends web URLs to the in-app web view page and other strings to
 * ARouter. jumpToMain and jumpWebView build their Bundles and go through jumpWithBundle. The
 * user-detail jump first asks the server through LoginRequestData and, on code 80000, shows
 * ToastUtil's VIP popup instead of navigating.
 */
package com.eltevo.hi.common.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.eltevo.hi.common.network.LoginRequestData

/**
 * 跳转统一管理
 */
object RouterUtil {

    //路由跳转通用方法
    fun jumpPushActivity(url: String) {
        ARouter.getInstance().build(url).navigation()
    }

    //路由跳转通用方法
    fun jumpPushActivity(url: String, bundle: Bundle) {
        ARouter.getInstance().build(url).with(bundle).navigation()
    }

    //路由跳转通用方法
    fun jumpPushActivity(url: String, key: String, value: String) {
        ARouter.getInstance().build(url).withString(key, value).navigation()
    }

    //跳转到用户详情（跳转前校验查看权限，不足时提示开通会员）
    fun junPushDetailActivity(userId: String, context: Context? = ActivityManager.instance.isShowActivity) {
        // The context default, ActivityManager.instance.isShowActivity, is read at each call
        // rather than once.
        val param = mapOf(
            "type" to "view",
            "user_id" to userId
        )
        LoginRequestData.postUserVoteCheck(param) {
            // Only code 80000 blocks the jump; any other code opens UserDetailActivity with
            // user_id.
            if (it.code == 80000) {
                // The prompt is a popup and needs the caller's activity, not the application
                // context. Without one, neither the prompt nor the page is shown.
                if (context != null) {
                    ToastUtil.showStartVipView(context, it.msg, null)
                }
            } else {
                jumpPushActivity("/app/UserDetailActivity", "user_id", userId)
            }
        }
    }

    //路由跳转通用方法（跳转并带返回场景）
    fun jumpPushActivity(url: String, key: String, value: String, activity: Activity, requestCode: Int) {
        // The result returns to activity's onActivityResult under requestCode.
        ARouter.getInstance().build(url).withString(key, value).navigation(activity, requestCode)
    }

    //路由跳转Bundle
    fun jumpWithBundle(url: String, bundle: Bundle) {
        ARouter.getInstance().build(url).with(bundle).navigation()
    }

    //路由跳转主界面
    fun jumpToMain(tab: Int = 0) = jumpWithBundle(
        "/app/MainActivity", bundleOf("tabIndex" to tab)
    )

    //路由跳转到H5
    fun jumpWebView(url: String, title: String? = "") = jumpWithBundle(
        "/app/WebviewActivity", bundleOf(
            "url" to url, "title" to title
        )
    )

    /**
     *  根据url打开应用/H5
     */
    fun jump(url: String) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            jumpWebView(url)
        } else {
            ARouter.getInstance().build(url).navigation()
        }
    }
}
