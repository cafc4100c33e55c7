/*
 * Opens the VIP center screen through the router, passing no extras.
 */
package com.eltevo.hi.home.activity

import com.eltevo.hi.common.util.RouterUtil

internal object VipCenterAction : (() -> Unit) {
    override fun invoke() {
        RouterUtil.jumpPushActivity("/app/VipCenterActivity")
    }

}
