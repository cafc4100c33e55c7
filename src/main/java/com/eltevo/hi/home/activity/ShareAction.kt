/*
 * Shares the activity's share_info as a web page on the channel picked in the bottom popup, then
 * dismisses the popup. The channel is read when invoked, not when the action is built. Every
 * channel gets the url.qq link.
 */
package com.eltevo.hi.home.activity

import com.lxj.xpopup.core.BasePopupView
import com.eltevo.hi.mine.view.ShareBottomPopView
import com.eltevo.hi.push.JShareSdk

internal class ShareAction( private val bottomPopView: ShareBottomPopView, private val activity: UserDetailActivity, private val popupView: BasePopupView) : (() -> Unit) {
    override fun invoke() {
        val platform = bottomPopView.channel
        JShareSdk.shareWebPage(
            JShareSdk.getShareChannel(platform),
            activity.share_info.title,
            activity.share_info.avatar,
            activity.share_info.text,
            activity.share_info.url.qq
        )
        popupView.dismiss()

    }

}
