/*
 * Dismisses the popup it was built with, each time it is invoked.
 */
package com.eltevo.hi.home.activity

import com.lxj.xpopup.core.BasePopupView

internal class DismissPopupAction( private val popupView: BasePopupView) : (() -> Unit) {
    override fun invoke() {
        popupView.dismiss()
    }

}
