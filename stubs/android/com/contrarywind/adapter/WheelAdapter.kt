// Stand-in for Android-PickerView's WheelView adapter interface: the library is not served by any reachable registry.
package com.contrarywind.adapter

interface WheelAdapter<T> {
    fun getItemsCount(): Int
    fun getItem(index: Int): T
}
