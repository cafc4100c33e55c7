/*
 * Opens the report screen with a bundle that marks the source as "user" and sets from_id to the
 * activity's user_id.
 */
package com.eltevo.hi.home.activity

import android.os.Bundle
import com.eltevo.hi.common.util.RouterUtil

internal class ReportUserAction( private val activity: UserDetailActivity) : (() -> Unit) {
    override fun invoke() {
        val bundle = Bundle()
        bundle.putString("from", "user")
        bundle.putString("from_id", activity.user_id)
        RouterUtil.jumpPushActivity("/app/ReportActivity", bundle)
    }

}
