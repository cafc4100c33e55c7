// Stand-in for Baidu's BDLocation: the Baidu location SDK and its servers can't be had here.
package com.baidu.location

class BDLocation {
    companion object {
        const val TypeNone = 0
        const val TypeGpsLocation = 61
        const val TypeNetWorkLocation = 161
    }

    var locType: Int = TypeNone
    var latitude: Double = Double.MIN_VALUE
    var longitude: Double = Double.MIN_VALUE
    var city: String? = null
    var district: String? = null
    var street: String? = null
}
