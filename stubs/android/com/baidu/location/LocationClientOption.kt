// Stand-in for Baidu's LocationClientOption: the Baidu location SDK can't be had here. The stand-in
// client honours only isNeedAddress; the other settings are accepted and dropped.
package com.baidu.location

class LocationClientOption {
    enum class LocationMode { Hight_Accuracy }

    var isNeedAddress = false; private set

    fun setLocationMode(mode: LocationMode) {}
    fun setIsNeedAddress(need: Boolean) { isNeedAddress = need }
    fun setOpenGps(open: Boolean) {}
    fun setWifiCacheTimeOut(ms: Int) {}
    fun setEnableSimulateGps(enable: Boolean) {}
    fun setScanSpan(ms: Int) {}
}
