/*
 * Shares a web page through the chosen channel. getShareChannel maps the share menu's channel name
 * to a share platform name, and its answer goes straight into shareWebPage: a null answer shares
 * nothing, "copy" copies the link, and any other value goes to JShareInterface.share with title,
 * text, url and image.
 */
package com.eltevo.hi.push

import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.PlatActionListener
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.api.ShareParams
import cn.jiguang.share.qqmodel.QQ
import cn.jiguang.share.qqmodel.QZone
import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments
import com.eltevo.hi.common.util.AppUtil
import com.eltevo.hi.common.util.ToastUtil

/**
 * 分享：ShareBottomPopView 选中的渠道转为极光分享平台，网页分享或复制链接
 */
object JShareSdk {

    /**
     * "copy" is not a platform name. It stays as it is through getShareChannel so that
     * shareWebPage can spot it and copy the link instead.
     */
    private const val COPY = "copy"

    // "wechat", "wechat_zone", "qq", "qq_zone" or "copy"; any other channel has no platform.
    fun getShareChannel(channel: String?): String? = when (channel) {
        "wechat" -> Wechat.Name
        "wechat_zone" -> WechatMoments.Name
        "qq" -> QQ.Name
        "qq_zone" -> QZone.Name
        COPY -> COPY
        else -> null
    }

    fun shareWebPage(platform: String?, title: String, imageUrl: String, text: String, url: String) {
        // null is what getShareChannel gives for an unknown channel, so that case returns silently
        // with no toast.
        if (platform == null) return
        if (platform == COPY) {
            // Copying uses only the url; the title, text and image are dropped, and no toast is
            // shown here.
            AppUtil.copy(url)
            return
        }
        val params = ShareParams()
        params.shareType = Platform.SHARE_WEBPAGE
        params.title = title
        params.text = text
        params.url = url
        params.imageUrl = imageUrl
        // The callbacks toast on the application context because no activity is held. Success and
        // error each show one fixed message.
        JShareInterface.share(platform, params, object : PlatActionListener {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                ToastUtil.showCenter(AppUtil.appContext, "分享成功")
            }

            override fun onError(platform: Platform?, action: Int, errorCode: Int, error: Throwable?) {
                ToastUtil.showCenter(AppUtil.appContext, "分享失败")
            }

            // A cancelled share shows nothing.
            override fun onCancel(platform: Platform?, action: Int) {
            }
        })
    }
}
