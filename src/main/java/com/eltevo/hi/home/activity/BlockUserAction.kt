/*
 * Blocks the shown user by posting status "1" with the activity's user_id, then closes the screen
 * without waiting for the reply.
 */
package com.eltevo.hi.home.activity

import com.eltevo.hi.common.network.RequestDataMine

internal class BlockUserAction(  private val activity: UserDetailActivity) : (() -> Unit) {
    override fun invoke() {
        val map = mutableMapOf("status" to "1")

        map["user_id"] = activity.user_id
        RequestDataMine.postUserBlackSet(map, BlockResultCallback)
        activity.onBackPressed()
    }

}
