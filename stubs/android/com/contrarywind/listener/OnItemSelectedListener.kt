// Stand-in for Android-PickerView's wheel selection listener: the library is not served by any reachable registry.
package com.contrarywind.listener

fun interface OnItemSelectedListener { fun onItemSelected(index: Int) }
