// Stand-in for XPopupExt 0.0.8 ArrayWheelAdapter: the library is not served by any reachable registry.
package com.lxj.xpopupext.adapter

import com.contrarywind.adapter.WheelAdapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount() = items.size
    override fun getItem(index: Int): T = items[index]
}
