// Stand-in for XPopupExt 0.0.8 CommonPickerListener: the library is not served by any reachable registry.
package com.lxj.xpopupext.listener

interface CommonPickerListener {
    fun onItemSelected(index: Int, data: String)
    fun onCancel()
}
