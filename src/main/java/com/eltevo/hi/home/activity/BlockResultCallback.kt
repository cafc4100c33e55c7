/*
 * Shared callback for the block request; it takes the result and does nothing with it.
 */
package com.eltevo.hi.home.activity

import com.eltevo.hi.mine.model.BaseResultModel

internal object BlockResultCallback : (BaseResultModel) -> Unit {
    override fun invoke(result: BaseResultModel) {

    }

}
