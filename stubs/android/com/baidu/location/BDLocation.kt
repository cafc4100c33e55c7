// Stand-in for Baidu's BDLocation: the Baidu location SDK and its servers can't be had here.
package com.baidu.location

class BDLocation {
    companion object {
        const val TypeNone = 0
        const val TypeGpsLocation = 61
        const val TypeCriteriaException = 62
        const val TypeNetWorkException = 63
        const val TypeOffLineLocation = 66
        const val TypeCacheLocation = 65
        const val TypeNetWorkLocation = 161
        const val TypeServerError = 167
    }

    var locType: Int = TypeNone
    var latitude: Double = Double.MIN_VALUE
    var longitude: Double = Double.MIN_VALUE
    var radius: Float = 0f
    var time: String? = null
    var country: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var street: String? = null
    var addrStr: String? = null
    var coorType: String? = null
}
