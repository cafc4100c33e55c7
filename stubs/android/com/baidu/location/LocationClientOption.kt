// Stand-in for Baidu's LocationClientOption: the Baidu location SDK can't be had here. Holds the
// settings; the stand-in client honours none of them beyond keeping them.
package com.baidu.location

class LocationClientOption {
    enum class LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors, Fuzzy_Locating }

    var locationMode: LocationMode = LocationMode.Hight_Accuracy; private set
    var isNeedAddress = false; private set
    var isOpenGps = false; private set
    var wifiCacheTimeOut = 0; private set
    var isEnableSimulateGps = false; private set
    var scanSpan = 0; private set
    var coorType: String = "gcj02"; private set

    fun setLocationMode(mode: LocationMode) { locationMode = mode }
    fun setIsNeedAddress(need: Boolean) { isNeedAddress = need }
    fun setOpenGps(open: Boolean) { isOpenGps = open }
    fun setWifiCacheTimeOut(ms: Int) { wifiCacheTimeOut = ms }
    fun setEnableSimulateGps(enable: Boolean) { isEnableSimulateGps = enable }
    fun setScanSpan(ms: Int) { scanSpan = ms }
    fun setCoorType(type: String) { coorType = type }
}
