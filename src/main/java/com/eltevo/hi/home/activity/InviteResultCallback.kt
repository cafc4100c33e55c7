/*
 * Handles the reply to an invite request. It hides the loading view first in every case. On code
 * 200 it shows a success toast and hides inviteRealTextView. On any other code it shows the
 * server's msg.
 */
package com.eltevo.hi.home.activity

import android.view.View
import android.widget.TextView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.mine.model.BaseResultModel

internal class InviteResultCallback(private val activity: UserDetailActivity) : (BaseResultModel) -> Unit {
    override fun invoke(result: BaseResultModel) {
        ToastUtil.dismissLoadingView()
        if (result.code == 200) {
            ToastUtil.showCenter(activity, "邀请成功")
            activity.findViewById<TextView>(R.id.inviteRealTextView).visibility = View.GONE
        } else {
            ToastUtil.showCenter(activity, result.msg)
        }
    }

}
